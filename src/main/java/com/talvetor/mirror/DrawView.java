/*
 * Custom view that lays a photo into a template of pattern layers and lets the user pan it by
 * dragging. setPhoto scales the photo to the canvas width and keeps an unfiltered and a filtered
 * copy; rebuildLayers gives each layer a LayerProcessor over the filtered copy. onDraw asks every
 * processor for its bitmap at the current offset, stacks them on an off-screen bitmap and scales
 * that to the view. applyFilter replaces the filtered copy, on a background thread for named
 * filters, and setPattern swaps the template and resizes the canvas.
 */
package com.talvetor.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.talvetor.gesture.detector.GestureHandler;
import com.talvetor.utils.DisplayUtils;
import com.talvetor.filters.Filter;
import com.talvetor.mirror.pattern.PatternLayer;
import com.talvetor.mirror.pattern.PatternTemplate;
import com.talvetor.progress.ProcessListener;

import java.util.HashMap;
import java.util.Map;

public class DrawView extends View {
    /**
     * Static, so shared by every DrawView; onMeasure sets them and touch mapping and dstRect read
     * them.
     */
    private static int viewWidth, viewHeight;

    private Canvas offscreenCanvas;
    /**
     * photo is the bitmap passed to setPhoto, originalBitmap its copy scaled to the canvas width,
     * and filteredBitmap the filtered copy that every LayerProcessor reads.
     */
    private Bitmap photo;
    private Bitmap workBitmap;
    private Bitmap filteredBitmap;
    private Paint strokePaint;
    private Paint bitmapPaint;
    private PatternTemplate template;
    private GestureHandler gestureHandler;
    private PatternLayer selectedLayer;

    /**
     * srcRect spans the whole work bitmap and dstRect the measured view, so onDraw scales one onto
     * the other.
     */
    private Rect srcRect;
    private Rect dstRect;
    private ViewParent parentView;
    private Bitmap originalBitmap;

    private ProcessListener processListener;
    private Map<PatternLayer, LayerProcessor> layerProcessors = new HashMap<PatternLayer, LayerProcessor>();
    /**
     * Accumulated drag distance, starting at 200 on x; DragListener keeps it under half the canvas
     * size.
     */
    private float panX = 200;
    private float panY = 0;
    /**
     * initView replaces 720 with the screen width and derives the height from the template's
     * aspect.
     */
    private int canvasWidth = 720;
    private int canvasHeight = canvasWidth;
    private int offsetX = 0;
    private int offsetY = 0;

    public DrawView(Context context) {
        super(context);
        // Skipped in the layout editor; onDraw returns early there because offscreenCanvas would
        // still be null.
        if(!isInEditMode()) {
            initView(context);
        }
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            initView(context);
        }
    }

    public void setProcessListener(ProcessListener l) {
        this.processListener = l;
    }

    /**
     * Each bitmap is recycled in its own try so one failure does not skip the rest, and each field
     * is nulled afterwards.
     */
    public void recycleBitmaps() {
        try {
            if(workBitmap != null) {
                workBitmap.recycle();
                workBitmap = null;
            }
        } catch (Exception e) {
        }
        try {
            if(filteredBitmap != null) {
                filteredBitmap.recycle();
                filteredBitmap = null;
            }
        } catch (Exception e) {
        }

        try {
            if(photo != null ) {
                photo.recycle();
                photo = null;
            }
        } catch (Exception e) {
        }

        try {
            if(originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        } catch (Exception e) {
        }
    }

    public void setPattern(PatternTemplate p) {
        this.template = p;
        // Integer math keeps the width and follows the template's aspect: 1080 wide with a 2x3
        // template gives 1080*3/2 = 1620.
        canvasHeight = canvasWidth * p.height / p.width;
        srcRect = new Rect(0, 0, canvasWidth, canvasHeight);

        try {
            workBitmap.recycle();
            workBitmap = null;
        } catch (Exception e) {
        }
        workBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        offscreenCanvas = new Canvas(workBitmap);

        // Processors are rebuilt for the new layers, and requestLayout makes onMeasure fit the
        // view to the new aspect.
        rebuildLayers();
        requestLayout();
    }

    private void rebuildLayers() {
        Log.d("DrawView","process");
        for (LayerProcessor processor : layerProcessors.values()) {
            processor.release();
        }
        layerProcessors.clear();
        for (PatternLayer l : template.layers) {
            // Before setPhoto there is no filtered bitmap, so the map stays empty; onDraw reads it
            // only once photo is set.
            if (filteredBitmap != null) {
                LayerProcessor processor = new LayerProcessor(l, filteredBitmap);
                layerProcessors.put(l, processor);
            }
        }
    }

    public void applyFilter(final String asset) {
        // "none" restores an unfiltered copy synchronously and does not notify processListener.
        if("none".equals(asset)) {
            try {
                filteredBitmap.recycle();
                filteredBitmap = null;
            } catch (Exception e) {
            }
            filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            rebuildLayers();
            invalidate();
        } else {
            if(processListener != null) {
                processListener.onProcessStart();
            }
            Log.d("DrawView", "mProgressDialog show " + asset);
            // Filtering runs off the UI thread; the context must be an Activity for the cast below
            // to succeed.
            Thread t = new Thread() {
                public void run() {
                    final Bitmap filtered = Filter.loadTemplate(getContext(), asset + ".json").apply(originalBitmap);

                    // The bitmap and the layers that onDraw reads are swapped on the UI thread.
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                filteredBitmap.recycle();
                                filteredBitmap = null;
                            } catch (Exception e) {
                            }
                            filteredBitmap = filtered;
                            // Processors must be rebuilt because they were created over the
                            // previous bitmap.
                            rebuildLayers();
                            invalidate();
                            if(processListener != null) {
                                processListener.onProcessEnd();
                            }
                        }
                    });

                }
            };
            // Daemon, so a running filter job does not keep the VM alive at exit.
            t.setDaemon(true);
            t.start();
        }
    }

    public void setPhoto(Bitmap bm) {
        photo = bm;
        // Scaled to canvasWidth with the photo's aspect kept: a 3000x2000 photo on a 1080 canvas
        // becomes 1080x720. The photo width must be above zero.
        originalBitmap = Bitmap.createScaledBitmap(photo, canvasWidth, photo.getHeight() * canvasWidth / photo.getWidth(), false);
        Log.d("DrawView","orgPhoto "+originalBitmap.getWidth()+","+originalBitmap.getHeight()+" photo "+photo.getWidth()+","+photo.getHeight());
        // A separate mutable copy, so originalBitmap stays the source for later applyFilter calls.
        filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // No invalidate here, so the new photo appears on the next redraw.
        rebuildLayers();
    }

    public void initView(Context context) {
        template = PatternTemplate.load(context, "2-01.json");
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);

        gestureHandler = new GestureHandler(context, new DragListener());

        setFocusable(true);
        setFocusableInTouchMode(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        // viewWidth and viewHeight may still be 0 here; onMeasure resizes dstRect later.
        dstRect = new Rect(0, 0, viewWidth, viewHeight);
        canvasWidth = DisplayUtils.getScreenWidth(getContext());
        canvasHeight = canvasWidth * template.height / template.width;
        srcRect = new Rect(0, 0, canvasWidth, canvasHeight);

        workBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        offscreenCanvas = new Canvas(workBitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // If the canvas is relatively wider than the space, keep the width and shrink the height,
        // else the reverse; a 1080x810 canvas in 1000x1500 gives 1000x750.
        if ((float) canvasWidth / canvasHeight > (float) width / height) {
            height = canvasHeight * width / canvasWidth;
            setMeasuredDimension(width, height);
        } else {
            height = getMeasuredHeight();
            width = height * canvasWidth / canvasHeight;
            setMeasuredDimension(width, height);
        }

        viewWidth = width;
        viewHeight = height;
        if(dstRect != null) {
            dstRect.right = viewWidth;
            dstRect.bottom = viewHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) return;

        // Cleared every frame so moved layers leave no trace and uncovered areas stay transparent
        // for getSaveBitmap's crop.
        offscreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Needs a processor for every layer, which holds once setPhoto has rebuilt the layers over
        // a non-null filtered bitmap.
        if(photo != null) {
            for (PatternLayer l : template.layers) {
                LayerProcessor processor = layerProcessors.get(l);
                // The offset is pushed before the bitmap is taken, so each frame uses the latest
                // drag.
                processor.setOffset(offsetX, offsetY);

                Bitmap processed = processor.getBitmap();
                offscreenCanvas.drawBitmap(processed, canvasWidth * l.left * l.width / template.width, canvasHeight * l.top * l.height / template.height, bitmapPaint);
            }
        }
        canvas.drawBitmap(workBitmap, srcRect, dstRect, bitmapPaint);
    }

    /**
     * Crops to the box of pixels whose alpha is above zero, both edges included. If every pixel
     * is transparent, MIN_VALUE - MAX_VALUE + 1 wraps to 2, so a 2x2 bitmap comes back.
     */
    public Bitmap getSaveBitmap() {
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;

        // Every pixel is read with getPixel, so cost grows with canvasWidth times canvasHeight.
        for (int x = 0; x < canvasWidth; x++) {
            for (int y = 0; y < canvasHeight; y++) {
                int color = workBitmap.getPixel(x, y);
                if (Color.alpha(color) > 0) {
                    minY = (y < minY) ? y : minY;
                    maxY = (y > maxY) ? y : maxY;

                    minX = (x < minX)? x : minX;
                    maxX = (x > maxX)? x : maxX;
                }
            }
        }

        // Both edges count: opaque pixels from x 10 to 109 give width 100.
        Bitmap saveBitmap = Bitmap.createBitmap(maxX-minX+1, maxY-minY+1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saveBitmap);
        // Drawing at the negated corner, e.g. -10, moves the box to the new bitmap's origin so
        // only the box remains.
        canvas.drawBitmap(workBitmap, minX*-1, minY*-1 ,strokePaint);
        return saveBitmap;
    }

    /**
     * Keeps a scrolling parent from taking over the gesture; it runs on every event, not just
     * ACTION_DOWN.
     */
    private void disallowParentIntercept() {
        parentView = getParent();
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        disallowParentIntercept();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Maps view pixels to canvas pixels: with viewWidth 540 and canvasWidth 1080, x 100
            // becomes 200. Needs onMeasure to have set a nonzero size.
            x = x * canvasWidth / viewWidth;
            y = canvasHeight * y / viewHeight;
            Log.d("DrawView", "ACTION_DOWN " + x + "," + y);

            //check which layer touched by x/y
            //select the layer whose bounds contain the point
            selectedLayer = null;
            for (PatternLayer l : template.layers) {
                int left = canvasWidth * l.left * l.width / template.width;
                int right = canvasWidth * l.width * l.width / template.width +  left;
                int top = canvasHeight * l.top * l.height / template.height;
                int bottom = canvasHeight * l.height * l.height / template.height + top;
                Log.d("DrawView", "picture bound = " + left +","+right+":"+top+","+bottom);
                // Left and top edges are excluded, right and bottom included, and the first
                // matching layer in template order wins.
                if(x > left && x <= right) {
                    if(y > top && y <= bottom) {
                        selectedLayer = l;
                        break;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        // Every event, ACTION_DOWN included, reaches the gesture handler that drives DragListener.
        gestureHandler.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private class DragListener extends GestureHandler.GestureListener {

        @Override
        public boolean onDrag(GestureHandler h) {
            PointF d = h.getFocusDelta();
            panX += d.x;
            panY += d.y;

            // A step is kept only while the new pan stays under half the canvas (integer-divided)
            // on both axes; otherwise its delta is subtracted again. With canvasWidth 1080 the
            // limit is 540, so panX 530 plus 20 returns to 530. When either axis is negative, only
            // that upper bound is tested.
            if(panX < 0.0f || panY < 0.0f) {
                if(panX < canvasWidth/2 && panY < canvasHeight/2) {
                    applyOffset((int)panX, (int)panY);
                } else {
                    panX -= d.x;
                    panY -= d.y;
                }
            } else {
                if(Math.abs(panX) < canvasWidth/2 && Math.abs(panY) < canvasHeight/2) {
                    applyOffset((int)panX, (int)panY);
                } else {
                    panX -= d.x;
                    panY -= d.y;
                }
            }
            return true;
        }

    }

    /**
     * Only axes the template allows to scroll take the new value; the redraw then hands the offset
     * to each processor.
     */
    private void applyOffset(int x, int y) {
        if (template.horizontalScroll) {
            offsetX = x;
        }
        if (template.verticalScroll) {
            offsetY = y;
        }
        requestLayout();
        invalidate();
    }

}

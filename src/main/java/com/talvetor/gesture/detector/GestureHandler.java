/*
 * Turns raw touch events into focus-point drags. Every event recomputes the mean of the live
 * pointers. A move reports the change since the last event through GestureListener.onDrag, and any
 * other action just resets the focus.
 */
package com.talvetor.gesture.detector;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point, the mean of the pointers on the screen, and reports each move of it as
 * a drag.
 */
public class GestureHandler {

    private final GestureListener listener;
    private final PointF focus = new PointF();
    private final PointF focusDelta = new PointF();

    public GestureHandler(Context context, GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A pointer that is going up no longer counts in the focus.
        int skipped = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Example: pointers at (100,200) and (300,400) give focus (200,300); if the second moves
        // to (340,400), the focus becomes (220,300) and the delta (20,0).
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipped) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // Reports the event as unhandled when no pointer is left to average.
        if (count == 0) {
            return false;
        }
        float x = sumX / count;
        float y = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            focusDelta.set(x - focus.x, y - focus.y);
            focus.set(x, y);
            return listener.onDrag(this);
        }
        // Down, or a pointer added or lifted: the focus starts again here without a move.
        focus.set(x, y);
        // Zeroing the delta keeps the focus from jumping when a finger is added or lifted
        // mid-gesture.
        focusDelta.set(0, 0);
        return true;
    }

    /**
     * The same PointF is overwritten on each event, so its value holds only until the next one.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    public static class GestureListener {
        public boolean onDrag(GestureHandler h) {
            return false;
        }
    }
}

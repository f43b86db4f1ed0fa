/*
 * Lets the user pick a photo, a filter and a pattern, and save the result. onCreate wires the
 * buttons, two spinners and the ad list. The picked photo arrives in onActivityResult, is decoded
 * and handed to DrawView, and only then does hasPhoto let filter, pattern and save choices reach
 * the view. onDestroy recycles the view's bitmaps.
 */
package com.talvetor.mirror;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.talvetor.ads.AdItem;
import com.talvetor.ads.AdsAdapter;
import com.talvetor.ads.AdsManager;
import com.talvetor.filters.Filter;
import com.talvetor.filters.FilterAppContext;
import com.talvetor.mirror.pattern.PatternTemplate;
import com.talvetor.progress.AnimatedProgressDialog;
import com.talvetor.progress.ProcessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the photo picker's reply.
     */
    static final int PICK_PHOTO = 1;

    private DrawView drawView;
    private RecyclerView adsView;
    private ProgressDialog progressDialog;
    /**
     * Set only after a photo was decoded and given to drawView; until then filter, pattern and
     * save actions are ignored.
     */
    private boolean hasPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and before Filter.list, so the filter code has the application
        // context first.
        FilterAppContext.getInstance().init(getApplicationContext());
        setContentView(R.layout.activity_main);

        drawView = findViewById(R.id.draw_view);
        drawView.setProcessListener(new ProcessListener() {
            @Override
            public void onProcessStart() {
                // A new dialog is created for every process start and dismissed at the matching
                // end.
                progressDialog = AnimatedProgressDialog.create(MainActivity.this);
                progressDialog.show();
            }

            @Override
            public void onProcessEnd() {
                progressDialog.dismiss();
            }
        });

        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that can return an image may answer; the reply comes back through
                // onActivityResult with PICK_PHOTO.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPhoto) {
                    save();
                }
            }
        });

        List<String> filters = new ArrayList<String>();
        // "none" always sits at position 0, ahead of the names Filter.list returns, and is passed
        // to applyFilter like any other name.
        filters.add("none");
        filters.addAll(Filter.list(this));
        setChooser(R.id.filters, filters, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (hasPhoto) {
                    // A Spinner reports its first item when laid out; without a photo that report
                    // is dropped here.
                    drawView.applyFilter((String) parent.getItemAtPosition(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> patterns = new ArrayList<String>();
        try {
            // The choices are the file names found in the patterns assets folder; if listing
            // fails, the spinner stays empty and the failure is logged.
            patterns.addAll(Arrays.asList(getAssets().list(PatternTemplate.FOLDER)));
        } catch (Exception e) {
            Log.w("MainActivity", "patterns", e);
        }
        setChooser(R.id.patterns, patterns, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (hasPhoto) {
                    // PatternTemplate.load wraps any read or parse failure in
                    // IllegalArgumentException, which this callback does not catch.
                    drawView.setPattern(PatternTemplate.load(MainActivity.this, (String) parent.getItemAtPosition(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adsView = findViewById(R.id.ads);
        adsView.setLayoutManager(new LinearLayoutManager(this));
        AdsManager adsManager = AdsManager.getInstance(getApplicationContext());
        adsManager.setListener(new AdsManager.AdsListener() {
            @Override
            public void onAdsLoaded(List<AdItem> ads) {
                // Replaces the list's adapter with one for the loaded ads each time they arrive.
                adsView.setAdapter(new AdsAdapter(MainActivity.this, ads));
            }
        });
        adsManager.loadAds();
    }

    private void setChooser(int id, List<String> names, AdapterView.OnItemSelectedListener listener) {
        Spinner spinner = findViewById(id);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setOnItemSelectedListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker and a reply without data.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap photo = BitmapFactory.decodeStream(in);
            in.close();
            drawView.setPhoto(photo);
            hasPhoto = true;
            drawView.invalidate();
        } catch (Exception e) {
            Log.w("MainActivity", "photo " + data.getData(), e);
        }
    }

    private void save() {
        // Saved in the app's own external pictures folder, named by the current time in
        // milliseconds.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mirror-" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect on the output.
            drawView.getSaveBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(this, getString(R.string.saved, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.w("MainActivity", "save " + file, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are freed before super.onDestroy tears the activity down.
        drawView.recycleBitmaps();
        super.onDestroy();
    }
}

/*
 * Loads a list of house ads and delivers it to a single AdsListener, keeping the list in memory
 * for the life of the shared instance. loadAds answers from the in-memory list when it already
 * holds entries, otherwise from an ads.json cache on external storage if that file is under a week
 * old, and otherwise from the ad server through loadFromNetwork. The network path writes the raw
 * response to the same cache file and then parses it, skipping this app's own package. Both
 * parsers build each AdItem the same way and derive its banner address from adsServerUrl and the
 * package name. Set the listener before calling loadAds, because the in-memory and cache paths
 * call it synchronously.
 */
package com.talvetor.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import com.talvetor.utils.DisplayUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdsManager {

    public static int maxAds = 30;
    /** The house-ad server: the list is its ads.php, each banner its <package>/banner.png. */
    public static String adsServerUrl = "http://ads.example/ads/";
    /**
     * Three minutes: 1000 ms times 60 times 3 gives 180000 ms.
     */
    public static int refreshIntervalMs = 1000 * 60 * 3;
    /**
     * Shared by both load paths; the network path clears it up front and refills it only on the
     * main thread, and the listener receives this same list object rather than a copy.
     */
    List<AdItem> ads = new LinkedList<AdItem>();
    private static AdsManager instance;
    /**
     * Used only to check that each entry's date field parses; the parsed value is discarded, and a
     * ParseException drops that entry through the per-entry catch.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Context context;
    private AdsListener listener;

    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    /**
     * Lazily creates one shared instance; later calls return it and ignore their context argument,
     * so the first caller's context is the one kept.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * Empties the list first, so until the response arrives a call to loadAds finds no entries and
     * tries the cache or the network again. The AsyncTask's background thread only builds and
     * enqueues the OkHttp call; the response then arrives on an OkHttp thread, and the task itself
     * always returns null.
     */
    private void loadFromNetwork() {
        ads.clear();
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                URL url = null;
                try {
                    // The language code selects which ads the server returns, and the appended
                    // current time makes every request URL distinct.
                    url = new URL(adsServerUrl + "ads.php?lang="+Locale.getDefault().getLanguage()+"&"+System.currentTimeMillis());
                    Log.d("AdsManager", "url=" + url);

                    try {
                        OkHttpClient client = new OkHttpClient();

                        Request request = new Request.Builder().url(url).build();

                        client.newCall(request).enqueue(new Callback() {
                            // request failed
                            @Override
                            public void onFailure(Call call, IOException e1) {
                                e1.printStackTrace();
                                Log.d("AdsManager", "onFailure ", e1);
                            }

                            // response received: cache it and parse the ad list
                            @Override
                            public void onResponse(Call call, Response response)
                                    throws IOException {
                                // The body is read and logged even for an error status; a
                                // non-success status then ends here without writing the cache or
                                // notifying the listener.
                                String jsonStr = response.body().string();
                                Log.d("AdsManager", "jsonStr=" + jsonStr);
                                if (!response.isSuccessful()) {
                                    return;
                                }

                                // The raw text is cached before it is parsed, so a body that is
                                // not valid JSON is still saved; a later cache read then fails to
                                // parse and falls back to the network.
                                if (DisplayUtils.isExternalStorageWritable()) {
                                    File folder = new File(Environment.getExternalStorageDirectory()
                                            + File.separator + "Android" + File.separator + "data"
                                            + File.separator + context.getPackageName());
                                    // If the folder cannot be made, the FileWriter below throws
                                    // and its catch only logs it, so parsing still goes ahead.
                                    folder.mkdirs();

                                    File adsFile = new File(folder
                                            , "ads.json");
                                    try (BufferedWriter bufferedWriter = new BufferedWriter(
                                            new FileWriter(adsFile))) {
                                        bufferedWriter.write(jsonStr);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }


                                try {
                                    JSONArray ja = new JSONArray(jsonStr);

                                    if (ja != null) {
                                        // Filled on this worker thread, then handed to the main
                                        // thread, where the list and the listener are used.
                                        final List<AdItem> loaded = new LinkedList<AdItem>();
                                        // An entry missing any of the four fields, or with an
                                        // unparsable date, throws inside its own try and is
                                        // skipped without stopping the loop.
                                        for (int j = 0; j < ja.length(); j++) {
                                            try {
                                                JSONObject jo = ja.getJSONObject(j);
                                                String packageName = jo.getString("package");
                                                String name = jo.getString("name");
                                                String description = jo.getString("description");
                                                String date = jo.getString("date");
                                                DATE_FORMAT.parse(date);

                                                // The app never advertises itself: an entry whose
                                                // package equals this app's package is dropped.
                                                if (!packageName.equals(context.getPackageName())) {
                                                    AdItem adItem = new AdItem();
                                                    adItem.packageName = packageName;
                                                    adItem.name = name;
                                                    adItem.description = description;
                                                    // For a package com.example.app the banner address
                                                    // is adsServerUrl followed by
                                                    // com.example.app/banner.png.
                                                    adItem.bannerUrl = adsServerUrl+packageName+"/banner.png";
                                                    loaded.add(adItem);
                                                }

                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        // Posting to the main looper makes the list update and the
                                        // listener call happen on the UI thread, where the
                                        // listener may touch views.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ads.addAll(loaded);
                                                if (listener != null) {
                                                    listener.onAdsLoaded(ads);
                                                }
                                            }
                                        });
                                    }

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AdsManager", "Error converting result " + e.toString());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w("AdsManager", "url=" + url, e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
            }
        }.execute();
    }

    public void loadAds() {

        // A non-empty in-memory list is delivered immediately and synchronously, with no file or
        // network access.
        if (ads != null && !ads.isEmpty()) {
            if (listener != null) {
                listener.onAdsLoaded(ads);
            }
        } else if (DisplayUtils.isExternalStorageWritable()) {
            // The cache path is the external storage root followed by Android/data/<this
            // package>/ads.json, the same file the network path writes. A file modified six days
            // ago is fresh and read here; one modified eight days ago falls through to
            // loadFromNetwork.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data"
                    + File.separator + context.getPackageName());
            File adsFile = new File(folder
                    , "ads.json");

            Log.d("AdsManager", "adsFile=" + adsFile+","+adsFile.exists()+":"+adsFile.lastModified()+":"+(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS));


            // the cached list is used for up to seven days
            if (adsFile.exists() && adsFile.lastModified() > System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS) {
                // Load from file
                Log.d("AdsManager", "Load from file");

                FileInputStream inputStream = null;

                try {
                    // If the file has vanished since the exists check, the FileNotFoundException
                    // is only logged and the listener is not called.
                    inputStream = new FileInputStream(adsFile);

                    try {
                        FileChannel fc = inputStream.getChannel();
                        // Maps the whole file read-only and decodes it with the platform default
                        // charset, the same charset FileWriter used when saving it.
                        MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                        String jsonStr = Charset.defaultCharset().decode(bb).toString();

                        JSONArray ja = new JSONArray(jsonStr);

                        if (ja != null) {

                            // Entries are appended to ads, which is empty whenever this branch
                            // runs, and the same per-entry rules as the network parse apply.
                            for (int j = 0; j < ja.length(); j++) {
                                try {
                                    JSONObject jo = ja.getJSONObject(j);
                                    String packageName = jo.getString("package");
                                    String name = jo.getString("name");
                                    String description = jo.getString("description");
                                    String date = jo.getString("date");
                                    DATE_FORMAT.parse(date);

                                    if (!packageName.equals(context.getPackageName())) {
                                        AdItem adItem = new AdItem();
                                        adItem.packageName = packageName;
                                        adItem.name = name;
                                        adItem.description = description;
                                        adItem.bannerUrl = adsServerUrl+packageName+"/banner.png";
                                        ads.add(adItem);
                                    }

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // Called synchronously on the caller's thread, even when every entry
                            // was skipped and the list is empty.
                            if (listener != null) {
                                listener.onAdsLoaded(ads);
                            }
                        }

                    } catch (JSONException | IOException e1) {
                        e1.printStackTrace();
                        // An unreadable or malformed cache file falls back to a network load.
                        loadFromNetwork();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the stream in finally also releases the channel obtained from it.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            } else {
                loadFromNetwork();
            }
        } else {
            // Without writable external storage there is no cache to read, so every call that
            // finds the list empty goes to the network.
            loadFromNetwork();
        }
    }

    /**
     * Receives the manager's own list; on the network path the call arrives on the main thread.
     */
    public interface AdsListener {
        void onAdsLoaded(List<AdItem> ads);
    }
}

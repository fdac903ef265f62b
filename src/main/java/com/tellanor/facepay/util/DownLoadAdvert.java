/*
 * Runs as a Thread. After start, it downloads each URL in turn with a single OkHttpClient and
 * saves each body under wowoVideo in external storage, named after the text after the last slash.
 * A failed URL is logged and skipped, and the rest still download. When the loop ends, one
 * MessageEvent is posted on EventBus with Consts.TAG_WooAdvert and a done/total count, such as
 * "2/3".
 */
package com.tellanor.facepay.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the advert files into <external storage>/wowoVideo/, then posts "tag_wooadvert".
 */
public class DownLoadAdvert extends Thread {
    private static final String TAG = "DownLoadAdvert";
    private final List<String> urls;

    public DownLoadAdvert(Context context, List<String> urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/wowoVideo/");
        // mkdirs does nothing when the folder already exists, so later runs reuse it.
        dir.mkdirs();
        OkHttpClient client = new OkHttpClient();
        int done = 0;
        for (String url : urls) {
            // A URL ending in /ad/b.mp4 gives b.mp4; a repeated name overwrites the earlier file.
            File file = new File(dir, url.substring(url.lastIndexOf("/") + 1).trim());
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx reply is turned into an exception, so it lands in the catch and is
                    // not counted in done.
                    throw new IOException("HTTP " + response.code());
                }
                save(response.body().byteStream(), file);
                done++;
            } catch (Exception e) {
                Log.e(TAG, url + " " + e);
            }
        }
        EventBus.getDefault().post(new MessageEvent(Consts.TAG_WooAdvert, done + "/" + urls.size()));
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Only the output stream is closed here; the
     * input is closed along with the response.
     */
    static void save(InputStream is, File file) throws IOException {
        try (OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
    }
}

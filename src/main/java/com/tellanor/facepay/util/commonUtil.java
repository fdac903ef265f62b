/*
 * Small helpers for network state, the cache, text files on external storage, media duration,
 * number checks and recursive deletion. saveToSDCard and readTextFile share one path rule through
 * textFile. The two deletion helpers call each other to clear a tree depth-first.
 */
package com.tellanor.facepay.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class commonUtil {

    /**
     * Saved texts sit beside, not inside, wowoVideo, which the advert code empties.
     */
    private static File textFile(String name) {
        // E.g. the name "json" maps to wowoText/json.txt on external storage.
        return new File(Environment.getExternalStorageDirectory() + "/wowoText/", name + ".txt");
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Empties the app's cache on logout; the "settings" preferences stay.
     */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    public static void saveToSDCard(String name, String text) {
        File file = textFile(name);
        file.getParentFile().mkdirs();
        // FileOutputStream truncates, so a shorter text fully replaces a longer one; write errors
        // are only printed.
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readTextFile(String name) {
        File file = textFile(name);
        // A missing file has length 0, but opening it below throws FileNotFoundException, which
        // makes the method return "".
        byte[] data = new byte[(int) file.length()];
        try (InputStream is = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked for, so it loops until the array is full.
            while (read < data.length) {
                read += is.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The media's duration in ms, 0 when it can't be read.
     */
    public static Integer getRingDuring(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A NumberFormatException from a non-numeric value and an IllegalArgumentException
            // from a bad path are both RuntimeExceptions and give 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNumeric(String str) {
        // Digits with an optional fraction: "12" and "12.50" pass, while "-1", ".5", "1." and ""
        // fail.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    public static void disableShowInput(EditText editText) {
        // The field can still take focus and input, but focus no longer opens the soft keyboard.
        editText.setShowSoftInputOnFocus(false);
    }

    public static void deleteDirWihtFile(File file) {
        // Children go first because File.delete fails on a non-empty directory.
        deleteChildren(file);
        file.delete();
    }

    /**
     * Deletes everything inside dir and keeps dir itself; nothing happens when dir is missing or a
     * plain file.
     */
    public static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteDirWihtFile(child);
            }
        }
    }
}

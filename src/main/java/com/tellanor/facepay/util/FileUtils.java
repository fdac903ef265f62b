/*
 * Opens the playlist files in one fixed folder on external storage. Writing creates the folder and
 * truncates the file, reading throws FileNotFoundException when the file is missing, and callers
 * close the streams.
 */
package com.tellanor.facepay.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The advert playlist files under <external storage>/imageVideo/.
 */
public class FileUtils {
    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "imageVideo");
    }

    public static OutputStream writeSdCardXml(String name) throws FileNotFoundException {
        File dir = dir();
        // mkdirs returns false when the folder already exists; that result is ignored.
        dir.mkdirs();
        return new FileOutputStream(new File(dir, name));
    }

    public static InputStream readSdCardXml(String name) throws FileNotFoundException {
        return new FileInputStream(new File(dir(), name));
    }
}

// Stand-in for com.tencent.mars.xlog.Log (Tencent Mars xlog, a file-appending logger not served by a
// registry): the calls the app makes, forwarded to android.util.Log (logcat).
package com.tencent.mars.xlog;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    /**
     * xlog flushes and closes its log file here. Lines go straight to logcat in this stand-in, so
     * there is no file to close.
     */
    public static void appenderClose() {
    }
}

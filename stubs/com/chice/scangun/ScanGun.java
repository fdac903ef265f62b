// Stand-in for com.chice.scangun.ScanGun (a barcode-scanner key reader, not served by a registry).
// A scanner types a code as a fast run of key-downs ended by ENTER. Key-downs are collected while
// each arrives within the max key interval (by KeyEvent.getEventTime()) of the one before; a slower
// key starts a new run, so ordinary typing is not taken for a scan. ENTER closing a run hands the
// collected characters to the listener.
package com.chice.scangun;

import android.view.KeyEvent;

public class ScanGun {
    private static int maxKeysInterval = 50;

    private final ScanGunCallBack callBack;
    private final StringBuilder code = new StringBuilder();
    private long lastKeyTime = 0;

    public interface ScanGunCallBack {
        void onScanFinish(String scanResult);
    }

    public ScanGun(ScanGunCallBack callBack) {
        this.callBack = callBack;
    }

    /** Longest gap in milliseconds between two keys of one scan. */
    public static void setMaxKeysInterval(int interval) {
        maxKeysInterval = interval;
    }

    /**
     * Takes one key-down. Returns true when the key belongs to a scan in progress, that is it came
     * fast after the previous key (the first key of a run cannot be told from typing, so it returns
     * false but is still collected).
     */
    public boolean isMaybeScanning(int keyCode, KeyEvent event) {
        long time = event.getEventTime();
        boolean fast = code.length() > 0 && time - lastKeyTime <= maxKeysInterval;
        if (!fast) {
            code.setLength(0);
        }
        lastKeyTime = time;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!fast) {
                return false;
            }
            String result = code.toString();
            code.setLength(0);
            callBack.onScanFinish(result);
            return true;
        }
        int c = event.getUnicodeChar();
        if (c != 0) {
            code.append((char) c);
        }
        return fast;
    }
}

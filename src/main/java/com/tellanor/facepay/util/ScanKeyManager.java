/*
 * Collects the characters of one scan into a buffer and hands the buffer to the listener when
 * ENTER arrives. Shift state is kept across events, so letters typed between shift down and shift
 * up become capitals.
 */
package com.tellanor.facepay.util;

import android.view.KeyEvent;

/**
 * Turns the key events of a barcode scanner (it types the code, shift for capitals, then ENTER)
 * into one code per scan.
 */
public class ScanKeyManager {
    private final OnScanValueListener listener;
    private final StringBuilder buffer = new StringBuilder();
    private boolean shift;

    public interface OnScanValueListener {
        void onScanValue(String value);
    }

    public ScanKeyManager(OnScanValueListener listener) {
        this.listener = listener;
    }

    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            // Shift down sets the flag and shift up clears it. E.g. SHIFT down, A, SHIFT up, 1,
            // ENTER yields "A1".
            shift = event.getAction() == KeyEvent.ACTION_DOWN;
            return;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // An ENTER with nothing buffered is ignored, so no empty code reaches the listener.
            if (buffer.length() > 0) {
                String code = buffer.toString();
                // Cleared before the callback, so the next scan starts empty even if the listener
                // throws.
                buffer.setLength(0);
                listener.onScanValue(code);
            }
            return;
        }
        char c = keyToChar(keyCode, event);
        if (c != 0) {
            buffer.append(c);
        }
    }

    private char keyToChar(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return (char) ((shift ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A);
        }
        // Other keys go through the key map; keys without a character give 0 and are dropped.
        return (char) event.getUnicodeChar(shift ? KeyEvent.META_SHIFT_ON : 0);
    }
}

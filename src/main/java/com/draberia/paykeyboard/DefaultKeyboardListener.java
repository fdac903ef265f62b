package com.draberia.paykeyboard;

/**
 * Callbacks of a PayKeyboard. They arrive on the keyboard's own thread, not the main thread.
 * Every body is empty, so a screen overrides only what it uses.
 */
public class DefaultKeyboardListener {

    /** The keyboard was released with PayKeyboard.release(). */
    public void onRelease() {
    }

    /** The keyboard is open and sending. */
    public void onAvailable() {
    }

    /** Opening or reading the keyboard failed; it is closed. */
    public void onException(Exception e) {
    }

    /** The keyboard asks to pay; answer with request.setResult. */
    public void onPay(IPayRequest request) {
    }

    /** The keyboard's display now shows this text. */
    public void onDisplayUpdate(String content) {
    }

    public void onKeyDown(int keyCode, String keyName) {
    }

    public void onKeyUp(int keyCode, String keyName) {
    }
}

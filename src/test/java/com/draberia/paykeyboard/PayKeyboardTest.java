/*
 * Drives the pay keyboard through a fake USB device. After the keyboard reports it is available,
 * the test feeds five CRLF-ended lines and checks that each becomes the matching listener call, in
 * order. It also checks that approving the pay request sends A:1 back. Events go into a blocking
 * queue, so the test waits for each one instead of assuming synchronous delivery.
 */
package com.draberia.paykeyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tellanor.facepay.FakeUsb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayKeyboardTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void keyboardLinesBecomeKeyDisplayAndPayCallbacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device is attached with the keyboard's own vendor and product IDs and with
        // permission granted, so the keyboard recognizes it.
        FakeUsb.attach(context, PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        PayKeyboard keyboard = PayKeyboard.get(context);
        keyboard.setBaudRate(9600);
        keyboard.setListener(new DefaultKeyboardListener() {
            @Override
            public void onAvailable() {
                events.add("available");
            }

            @Override
            public void onKeyDown(int keyCode, String keyName) {
                events.add("down " + keyCode + " " + keyName);
            }

            @Override
            public void onKeyUp(int keyCode, String keyName) {
                events.add("up " + keyCode + " " + keyName);
            }

            @Override
            public void onDisplayUpdate(String content) {
                events.add("display " + content);
            }

            @Override
            public void onPay(IPayRequest request) {
                events.add("pay");
                request.setResult(true);
            }
        });
        keyboard.open();
        assertEquals("available", next());

        ShadowUsbDeviceConnection device = FakeUsb.deviceSide(keyboard);
        // K: is a key down, U: a key up, D: the display text and P: a pay request with its amount,
        // as the asserts below expect.
        device.writeIncomingData("K:7\r\nU:7\r\nD:12.50\r\nK:PAY\r\nP:12.50\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals("down 7 7", next());
        assertEquals("up 7 7", next());
        assertEquals("display 12.50", next());
        // The key name PAY arrives as key code 19.
        assertEquals("down 19 PAY", next());
        assertEquals("pay", next());
        // Four bytes, the length of the expected "A:1\n".
        byte[] answer = new byte[4];
        device.readOutgoingData(answer);
        assertEquals("A:1\n", new String(answer, StandardCharsets.US_ASCII));
        keyboard.release();
    }

    private String next() throws InterruptedException {
        // Returns null after 5 s, so a missing event fails the assert instead of hanging the test.
        return events.poll(5, TimeUnit.SECONDS);
    }
}

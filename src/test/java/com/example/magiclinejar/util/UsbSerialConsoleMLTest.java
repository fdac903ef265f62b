/*
 * Checks the magic line console end to end over a fake PL2303 device. A framed packet written by
 * the device must reach the listener as its JSON text, and closePic must send an answer framed the
 * same way.
 */
package com.example.magiclinejar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.magiclinejar.driver.Pl2303SerialDriverML;
import com.tellanor.facepay.Await;
import com.tellanor.facepay.FakeUsb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialConsoleMLTest {

    @Test
    public void packetFromMagicLineReachesListenerAsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeUsb.attach(context, Pl2303SerialDriverML.VENDOR_PROLIFIC, Pl2303SerialDriverML.PRODUCT_PL2303);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        UsbSerialConsoleML console = new UsbSerialConsoleML(context);
        console.setMagicLineListener(new UsbSerialConsoleML.MagicLineListener() {
            @Override
            public void DataChange(String data) {
                received.add(data);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The device list is read on an AsyncTask whose result opens the port on the main looper.
        Await.until(() -> UsbSerialConsoleML.mSerialIoManager != null);

        // The payload is JSON whose content field holds more JSON as a string, so the listener
        // must pass the text through unchanged.
        String json = "{\"content\":\"{\\\"totalAmount\\\":\\\"12.50\\\"}\"}";
        FakeUsb.deviceSide(UsbSerialConsoleML.sPort).writeIncomingData(FakeUsb.magicLinePacket(json));
        assertEquals(json, received.poll(5, TimeUnit.SECONDS));
        // Non-ASCII text, so the frame's length field, which magicLinePacket counts in UTF-8
        // bytes, differs from the character count.
        String answer = "{\"content\":\"{\\\"result\\\":\\\"支付成功\\\"}\"}";
        console.closePic(answer);
        // Compares, byte for byte, everything sent since the port opened.
        assertArrayEquals(FakeUsb.magicLinePacket(answer), FakeUsb.sent(FakeUsb.deviceSide(UsbSerialConsoleML.sPort)));
        console.closeMagic();
    }
}

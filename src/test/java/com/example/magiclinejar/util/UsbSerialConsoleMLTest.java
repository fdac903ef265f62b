package com.example.magiclinejar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.magiclinejar.driver.Pl2303SerialDriverML;
import com.tellanor.facepay.FakeUsb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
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
        for (int i = 0; i < 500 && UsbSerialConsoleML.mSerialIoManager == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String json = "{\"content\":\"{\\\"totalAmount\\\":\\\"12.50\\\"}\"}";
        FakeUsb.deviceSide(UsbSerialConsoleML.sPort).writeIncomingData(packet(json));
        assertEquals(json, received.poll(5, TimeUnit.SECONDS));
        String answer = "{\"content\":\"{\\\"result\\\":\\\"支付成功\\\"}\"}";
        console.closePic(answer);
        InputStream sent = FakeUsb.deviceSide(UsbSerialConsoleML.sPort).getOutgoingDataStream();
        assertArrayEquals(packet(answer), sent.readNBytes(sent.available()));
        console.closeMagic();
    }

    /** A tiny-app packet as the magic line sends it: head, length, 20 64 2A 40, payload, sum, tail. */
    private static byte[] packet(String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(payload.length + 16);
        packet.put(new byte[]{(byte) 0xDF, 0x20, 0x19, 0x01}).putInt(payload.length + 4)
                .put(new byte[]{0x20, UsbSerialConsoleML.COMMAND_TINY_APP, 0x2A, 0x40}).put(payload);
        byte sum = 0;
        for (int i = 0; i < packet.position(); i++) {
            sum += packet.get(i);
        }
        packet.put(sum).put(new byte[]{(byte) 0xFD, (byte) 0x91, 0x02});
        return packet.array();
    }
}

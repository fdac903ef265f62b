package com.tellanor.facepay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.example.magiclinejar.util.UsbSerialConsoleML;

import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Fake USB serial devices for Robolectric: attach one, then talk to it through the connection
 * the app opened (writeIncomingData / readOutgoingData).
 */
public final class FakeUsb {

    private FakeUsb() {
    }

    /**
     * Attaches a device with one interface holding a bulk IN (0x81) and a bulk OUT (0x02)
     * endpoint, and grants the app permission for it. The endpoints' packet size is 1 byte: the
     * app reads one packet per UsbRequest and ShadowUsbRequest returns only once that buffer is
     * full, so with 1-byte packets the fake device can send any number of bytes.
     */
    public static UsbDevice attach(Context context, int vendorId, int productId) {
        UsbInterface usbInterface = ReflectionHelpers.callConstructor(UsbInterface.class,
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "serial"),
                ClassParameter.from(int.class, UsbConstants.USB_CLASS_VENDOR_SPEC),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        usbInterface.setEndpoints(new Parcelable[]{bulkEndpoint(0x81), bulkEndpoint(0x02)});
        UsbConfiguration configuration = ReflectionHelpers.callConstructor(UsbConfiguration.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(String.class, "config"),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 50));
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, String.format("/dev/bus/usb/001/%04x%04x", vendorId, productId)),
                ClassParameter.from(int.class, vendorId), ClassParameter.from(int.class, productId),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "fake"), ClassParameter.from(String.class, "fake serial"),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(IUsbSerialReader.class, new IUsbSerialReader.Default()),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // true: the app is granted permission for the device (ShadowUsbManager.grantPermission).
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** The device side of the connection kept in owner's field "connection". */
    public static ShadowUsbDeviceConnection deviceSide(Object owner) {
        return shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(owner, "connection"));
    }

    /** The pay keyboard kept in screen's field "keyboard", once it reads from its device. */
    public static <T> T payKeyboard(Object screen) {
        Await.until(() -> ReflectionHelpers.getField(screen, "keyboard") != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "keyboard"), "request") != null);
        return ReflectionHelpers.getField(screen, "keyboard");
    }

    /** What the app has sent to the device since last asked. */
    public static byte[] sent(ShadowUsbDeviceConnection device) {
        try {
            InputStream in = device.getOutgoingDataStream();
            return in.readNBytes(in.available());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A tiny-app packet as the magic line sends it: head, length, 20 64 2A 40, payload, sum, tail. */
    public static byte[] magicLinePacket(String text) {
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

    private static UsbEndpoint bulkEndpoint(int address) {
        return ReflectionHelpers.callConstructor(UsbEndpoint.class,
                ClassParameter.from(int.class, address),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_BULK),
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 0));
    }
}

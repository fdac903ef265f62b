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

import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

    private static UsbEndpoint bulkEndpoint(int address) {
        return ReflectionHelpers.callConstructor(UsbEndpoint.class,
                ClassParameter.from(int.class, address),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_BULK),
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 0));
    }
}

package com.example.magiclinejar.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the attached USB serial bridges this package has a driver for: the PL2303 of the magic
 * line.
 */
public class UsbSerialProberML {

    public static UsbSerialProberML getDefaultProber() {
        return new UsbSerialProberML();
    }

    public List<UsbSerialDriverML> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriverML> drivers = new ArrayList<UsbSerialDriverML>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == Pl2303SerialDriverML.VENDOR_PROLIFIC
                    && device.getProductId() == Pl2303SerialDriverML.PRODUCT_PL2303) {
                drivers.add(new Pl2303SerialDriverML(device));
            }
        }
        return drivers;
    }
}

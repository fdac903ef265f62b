package com.example.magiclinejar.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A USB serial bridge chip and its ports.
 */
public interface UsbSerialDriverML {

    UsbDevice getDevice();

    List<UsbSerialPortML> getPorts();
}

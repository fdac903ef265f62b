package com.example.magiclinejar.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a UsbSerialDriverML.
 */
public interface UsbSerialPortML {

    UsbSerialDriverML getDriver();

    /** Claims the port on an opened connection to the driver's device. */
    void open(UsbDeviceConnection connection) throws IOException;

    /**
     * Sets the line: baud rate, data bits (5 to 8), stop bits (1 or 2), parity (0 none, 1 odd,
     * 2 even, 3 mark, 4 space).
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Waits for the next packet from the device and copies it into dest; returns its length. */
    int read(byte[] dest) throws IOException;

    /** Sends src; returns the number of bytes sent. A timeout of 0 waits without limit. */
    int write(byte[] src, int timeoutMillis) throws IOException;

    void close() throws IOException;
}

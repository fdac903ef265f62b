/*
 * Drives a USB serial bridge that has one port. getPorts returns the same Pl2303Port on every
 * call. A caller opens that port on a UsbDeviceConnection it opened itself, then uses
 * setParameters, read and write, and finally close. open claims interface 0, picks its bulk
 * endpoints, runs the INIT control transfers in order, and prepares one UsbRequest and one
 * packet-sized buffer that every read reuses. close releases all of this and sets the connection
 * to null, after which read and close throw IOException.
 */
package com.example.magiclinejar.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Driver for the Prolific PL2303 USB serial bridge (vendor 0x067B, product 0x2303) in the magic
 * line. Its one port is the bulk IN and bulk OUT endpoint of the device's first interface; reads
 * go through a UsbRequest, one packet at a time.
 */
public class Pl2303SerialDriverML implements UsbSerialDriverML {

    public static final int VENDOR_PROLIFIC = 0x067B;
    public static final int PRODUCT_PL2303 = 0x2303;

    /**
     * Milliseconds for the control transfers in open and setParameters; write takes its timeout
     * from the caller instead.
     */
    private static final int TIMEOUT = 1000;
    /**
     * A VENDOR_READ step in open expects one byte back from the device, while a VENDOR_WRITE step
     * sends no data.
     */
    private static final int VENDOR_READ = 0xC0;
    private static final int VENDOR_WRITE = 0x40;
    // The PL2303's start-up sequence, vendor request 1 each: {request type, value, index}.
    private static final int[][] INIT = {
            {VENDOR_READ, 0x8484, 0}, {VENDOR_WRITE, 0x0404, 0}, {VENDOR_READ, 0x8484, 0},
            {VENDOR_READ, 0x8383, 0}, {VENDOR_READ, 0x8484, 0}, {VENDOR_WRITE, 0x0404, 1},
            {VENDOR_READ, 0x8484, 0}, {VENDOR_READ, 0x8383, 0}, {VENDOR_WRITE, 0, 1},
            {VENDOR_WRITE, 1, 0}, {VENDOR_WRITE, 2, 0x44}};

    private final UsbDevice mDevice;
    /**
     * Only one port object exists per driver, so every list from getPorts shares its connection
     * and buffers.
     */
    private final UsbSerialPortML mPort = new Pl2303Port();

    public Pl2303SerialDriverML(UsbDevice device) {
        mDevice = device;
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPortML> getPorts() {
        return Collections.singletonList(mPort);
    }

    @Override
    public String toString() {
        return "PL2303 " + mDevice.getDeviceName();
    }

    class Pl2303Port implements UsbSerialPortML {

        /**
         * These are set by open; close puts connection and readRequest back to null, and read and
         * close check connection for that.
         */
        private UsbDeviceConnection connection;
        private UsbInterface usbInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private UsbRequest readRequest;
        private ByteBuffer readBuffer;

        @Override
        public UsbSerialDriverML getDriver() {
            return Pl2303SerialDriverML.this;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            this.connection = connection;
            // Only the first interface is used; passing true to claimInterface forces any kernel
            // driver off it.
            usbInterface = mDevice.getInterface(0);
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim PL2303 interface");
            }
            // Non-bulk endpoints are skipped; if several bulk endpoints share a direction, the
            // last one found wins.
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        readEndpoint = endpoint;
                    } else {
                        writeEndpoint = endpoint;
                    }
                }
            }
            // One byte is shared by all steps; the answers of read steps are only checked for
            // length and then discarded.
            byte[] buffer = new byte[1];
            for (int[] step : INIT) {
                // controlTransfer returns the byte count or a negative value, so a read step fails
                // on an error or an empty reply, and a write step (length 0) fails only on a
                // negative result.
                int length = step[0] == VENDOR_READ ? 1 : 0;
                if (connection.controlTransfer(step[0], 1, step[1], step[2], buffer, length, TIMEOUT) < length) {
                    throw new IOException("PL2303 start-up failed");
                }
            }
            // This single request is bound to the IN endpoint and is queued again by each read.
            readRequest = new UsbRequest();
            if (!readRequest.initialize(connection, readEndpoint)) {
                throw new IOException("Could not read from PL2303");
            }
            // The buffer holds one maximum-size packet, so a read never returns more than that,
            // for example 64 bytes.
            readBuffer = ByteBuffer.allocate(readEndpoint.getMaxPacketSize());
        }

        /**
         * Example: 9600 is 0x2580, giving bytes 80 25 00 00, then 0 for one stop bit (any value
         * but 2 gives 0), then parity and data bits unchanged.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // SET_LINE_REQUEST: baud rate (little-endian), stop bits (0 = 1, 2 = 2), parity, data bits.
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                    (byte) (baudRate >> 24), (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
            // Anything other than all seven bytes accepted counts as failure.
            if (connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, TIMEOUT) != lineCoding.length) {
                throw new IOException("Setting PL2303 line failed");
            }
        }

        @Override
        public int read(byte[] dest) throws IOException {
            // The fields are read once into locals so that the null check and the transfer in this
            // call use the same objects.
            UsbDeviceConnection connection = this.connection;
            UsbRequest request = readRequest;
            if (connection == null) {
                throw new IOException("PL2303 port closed");
            }
            ByteBuffer buffer = readBuffer;
            buffer.clear();
            // The request asks for at most min(dest.length, packet size) bytes, for example 64
            // when dest has 4096. requestWait blocks until some request completes, and a different
            // request completing counts as failure.
            if (!request.queue(buffer, Math.min(dest.length, buffer.capacity()))
                    || connection.requestWait() != request) {
                throw new IOException("PL2303 read failed");
            }
            // After completion the buffer position is the number of bytes received; they are
            // copied to the start of dest.
            int length = buffer.position();
            System.arraycopy(buffer.array(), 0, dest, 0, length);
            return length;
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            // The result is whatever bulkTransfer reports, which may be fewer than src.length;
            // only a negative result becomes an exception.
            int length = connection.bulkTransfer(writeEndpoint, src, src.length, timeoutMillis);
            if (length < 0) {
                throw new IOException("PL2303 write failed");
            }
            return length;
        }

        @Override
        public void close() throws IOException {
            // Calling close a second time throws rather than doing nothing.
            if (connection == null) {
                throw new IOException("PL2303 port already closed");
            }
            // The read request is closed before the interface is released and the connection is
            // closed.
            if (readRequest != null) {
                readRequest.close();
            }
            connection.releaseInterface(usbInterface);
            connection.close();
            // With the connection set to null, any later read fails with "port closed".
            connection = null;
            readRequest = null;
        }
    }
}

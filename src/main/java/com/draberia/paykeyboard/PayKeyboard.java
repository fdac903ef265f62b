package com.draberia.paykeyboard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The pay keyboard: a key pad with an amount display, attached as a USB serial device (CDC ACM,
 * vendor 0x0483 product 0x5740, the virtual COM port of its STM32 controller). The line runs at
 * the baud rate given to setBaudRate, 8 data bits, no parity, 1 stop bit.
 * <p>
 * Wire format, both ways: ASCII lines ending in '\n' (a '\r' before it is dropped).
 * <pre>
 * keyboard to app
 *   K:&lt;name&gt;        key pressed          onKeyDown(code, name)
 *   U:&lt;name&gt;        key released         onKeyUp(code, name)
 *   D:&lt;text&gt;        display shows text   onDisplayUpdate(text), e.g. D:12.50
 *   P:&lt;amount&gt;      pay the amount shown onPay(request), e.g. P:12.50
 * app to keyboard
 *   A:1 or A:0      answer to the last P line (IPayRequest.setResult(true or false))
 *   S:&lt;sign&gt;,&lt;value&gt; set indicator sign of the display to value (updateSign)
 *   C               clear the keyboard's amount and display (reset)
 * </pre>
 * Key names are those of KEY_NAMES; a key's code is its index there ("0".."9" are 0..9, "PAY" is
 * 19). Other lines are ignored.
 * <p>
 * open() opens the device on the keyboard's own thread, which then calls onAvailable and reads;
 * all callbacks come on that thread. An I/O failure closes the keyboard and calls onException.
 */
public class PayKeyboard {

    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5740;
    static final String[] KEY_NAMES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            ".", "+", "-", "*", "/", "=", "Backspace", "ESC", "OPT", "PAY", "REFUND"};

    private static final String TAG = "KeyboardSDK";
    private static final String ACTION_USB_PERMISSION = "com.draberia.paykeyboard.USB_PERMISSION";
    private static final int TIMEOUT = 1000;

    private final UsbManager manager;
    private final UsbDevice device;
    private int baudRate = 9600;
    private DefaultKeyboardListener listener = new DefaultKeyboardListener();
    private UsbDeviceConnection connection;
    private UsbEndpoint in;
    private UsbEndpoint out;
    private UsbRequest request;
    private volatile boolean released;

    private PayKeyboard(UsbManager manager, UsbDevice device) {
        this.manager = manager;
        this.device = device;
    }

    /**
     * The attached keyboard, or null when none is attached. Without USB permission this asks for
     * it and returns null; the screen tries again when it resumes after the permission dialog.
     */
    public static PayKeyboard get(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        try {
            UsbDevice device = find(manager);
            if (!manager.hasPermission(device)) {
                Log.i(TAG, "asking for permission to use the keyboard");
                manager.requestPermission(device,
                        PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0));
                return null;
            }
            return new PayKeyboard(manager, device);
        } catch (NoAvailableKeyboard e) {
            return null;
        }
    }

    public static USBDetector getDetector(Context context) {
        return new USBDetector(context);
    }

    private static UsbDevice find(UsbManager manager) throws NoAvailableKeyboard {
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == VENDOR_ID && device.getProductId() == PRODUCT_ID)
                return device;
        }
        throw new NoAvailableKeyboard();
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setListener(DefaultKeyboardListener listener) {
        this.listener = listener;
    }

    public void open() {
        new Thread(this::run, "PayKeyboard").start();
    }

    /** Clears the keyboard's amount and display. */
    public void reset() {
        write("C");
    }

    public void release() {
        released = true;
        close();
        listener.onRelease();
    }

    public boolean isReleased() {
        return released;
    }

    /** Sets indicator sign of the keyboard's display to value. */
    public void updateSign(int sign, int value) {
        write("S:" + sign + "," + value);
    }

    private void run() {
        try {
            connect();
            listener.onAvailable();
            read();
        } catch (IOException e) {
            if (released)
                return;
            Log.e(TAG, "keyboard failed", e);
            released = true;
            close();
            listener.onException(e);
        }
    }

    /** Opens the device, claims the interface with the bulk endpoints and sets the line. */
    private void connect() throws IOException {
        connection = manager.openDevice(device);
        if (connection == null)
            throw new IOException("cannot open " + device.getDeviceName());
        UsbInterface data = null;
        for (int i = 0; i < device.getInterfaceCount() && data == null; i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                    continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                    in = endpoint;
                else
                    out = endpoint;
            }
            if (in != null && out != null)
                data = usbInterface;
        }
        if (data == null || !connection.claimInterface(data, true))
            throw new IOException("no usable interface on " + device.getDeviceName());
        // CDC SET_LINE_CODING to the control interface: baud rate (little-endian), 1 stop bit,
        // no parity, 8 data bits.
        byte[] line = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                (byte) (baudRate >> 24), 0, 0, 8};
        if (connection.controlTransfer(0x21, 0x20, 0, 0, line, line.length, TIMEOUT) < 0)
            throw new IOException("cannot set baud rate " + baudRate);
        request = new UsbRequest();
        if (!request.initialize(connection, in))
            throw new IOException("cannot read from " + device.getDeviceName());
        Log.i(TAG, "keyboard open at " + baudRate);
    }

    /** Reads one packet at a time and hands on each complete line. */
    private void read() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(in.getMaxPacketSize());
        StringBuilder line = new StringBuilder();
        while (!released) {
            buffer.clear();
            if (!request.queue(buffer, buffer.capacity()) || connection.requestWait() != request)
                throw new IOException("keyboard read failed");
            for (int i = 0; i < buffer.position(); i++) {
                char c = (char) (buffer.get(i) & 0xff);
                if (c == '\n') {
                    onLine(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append(c);
                }
            }
        }
    }

    private void onLine(String line) {
        String value = line.length() > 2 ? line.substring(2) : "";
        if (line.startsWith("K:")) {
            listener.onKeyDown(Arrays.asList(KEY_NAMES).indexOf(value), value);
        } else if (line.startsWith("U:")) {
            listener.onKeyUp(Arrays.asList(KEY_NAMES).indexOf(value), value);
        } else if (line.startsWith("D:")) {
            listener.onDisplayUpdate(value);
        } else if (line.startsWith("P:")) {
            listener.onPay(result -> write(result ? "A:1" : "A:0"));
        } else {
            Log.w(TAG, "ignored line: " + line);
        }
    }

    private synchronized void write(String line) {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.US_ASCII);
        if (connection.bulkTransfer(out, bytes, bytes.length, TIMEOUT) < 0)
            Log.e(TAG, "cannot send " + line);
    }

    private void close() {
        if (request != null)
            request.close();
        if (connection != null)
            connection.close();
    }
}

// Stand-in for com.lvrenyang.io.USBPrinting (lvrenyang printer SDK, not served by a registry): a
// printer connection over USB. Open claims the interface holding the device's bulk OUT endpoint,
// and every Write is one bulkTransfer to that endpoint. The callback runs on the main looper: OnOpen
// or OnOpenFailed after Open, and OnClose when a transfer fails, which also closes the connection.
package com.lvrenyang.io;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.lvrenyang.io.base.IO;
import com.lvrenyang.io.base.IOCallBack;

public class USBPrinting extends IO {
    private static final int TRANSFER_TIMEOUT = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IOCallBack callBack;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private boolean opened = false;

    public void SetCallBack(IOCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Opens device. A connection that is already open is released first, without OnClose.
     */
    public synchronized void Open(UsbManager usbManager, UsbDevice usbDevice, Context context) {
        if (opened) {
            release();
        }
        UsbInterface foundInterface = null;
        UsbEndpoint foundEndpoint = null;
        for (int i = 0; i < usbDevice.getInterfaceCount() && foundEndpoint == null; i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint endpoint = intf.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    foundInterface = intf;
                    foundEndpoint = endpoint;
                    break;
                }
            }
        }
        UsbDeviceConnection newConnection = foundEndpoint == null ? null : usbManager.openDevice(usbDevice);
        if (newConnection != null && newConnection.claimInterface(foundInterface, true)) {
            connection = newConnection;
            usbInterface = foundInterface;
            outEndpoint = foundEndpoint;
            opened = true;
            post(() -> callBack.OnOpen());
        } else {
            if (newConnection != null) {
                newConnection.close();
            }
            post(() -> callBack.OnOpenFailed());
        }
    }

    @Override
    public synchronized boolean IsOpened() {
        return opened;
    }

    @Override
    public synchronized int Write(byte[] buffer, int offset, int count) {
        if (!opened) {
            return -1;
        }
        int sent = connection.bulkTransfer(outEndpoint, buffer, offset, count, TRANSFER_TIMEOUT);
        if (sent < 0) {
            release();
            post(() -> callBack.OnClose());
        }
        return sent;
    }

    private void release() {
        connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;
        usbInterface = null;
        outEndpoint = null;
        opened = false;
    }

    private void post(Runnable call) {
        mainHandler.post(() -> {
            if (callBack != null) {
                call.run();
            }
        });
    }
}

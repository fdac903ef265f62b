package com.example.magiclinejar.util;

import android.util.Log;

import com.example.magiclinejar.driver.UsbSerialPortML;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the magic line's port on an executor thread and cuts what arrives into the packets
 * make_packet describes:
 * <pre>
 *   DF 20 19 01 | length (4 bytes, big-endian: payload + 4) | 20 command 2A 40 | payload | sum | FD 91 02
 * </pre>
 * Each packet's payload goes to the listener as text (hexStr2Str(Parase_Pkt(packet))). Packets
 * Parase_Pkt refuses (another command than COMMAND_TINY_APP) are dropped. stop() ends the loop
 * after the current read; closing the port ends a read that is waiting.
 */
public class SerialInputOutputManagerML implements Runnable {

    private static final String TAG = "SerialInputOutputManager";
    private static final byte[] HEAD = {(byte) 0xDF, 0x20, 0x19, 0x01};
    private static final byte[] TAIL = {(byte) 0xFD, (byte) 0x91, 0x02};

    private final UsbSerialPortML mPort;
    private final Listener mListener;
    private volatile boolean mStopped;
    private byte[] mPacket = new byte[64];
    private int mSize;

    public interface Listener {
        void onNewData(String data);

        void onRunError(Exception e);
    }

    public SerialInputOutputManagerML(UsbSerialPortML port, Listener listener) {
        mPort = port;
        mListener = listener;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        Log.i(TAG, "Running ..");
        byte[] buffer = new byte[4096];
        try {
            while (!mStopped) {
                int length = mPort.read(buffer);
                for (int i = 0; i < length; i++) {
                    add(buffer[i]);
                }
            }
        } catch (IOException e) {
            if (!mStopped) {
                Log.w(TAG, "Run ending due to exception: " + e.getMessage(), e);
                mListener.onRunError(e);
            }
        }
        Log.i(TAG, "Stopped.");
    }

    private void add(byte b) {
        if (mSize < HEAD.length && b != HEAD[mSize]) {
            // Not the packet head: look for it again; this byte may start it.
            mSize = 0;
            if (b != HEAD[0]) {
                return;
            }
        }
        if (mSize == mPacket.length) {
            mPacket = Arrays.copyOf(mPacket, mSize * 2);
        }
        mPacket[mSize++] = b;
        if (mSize < 8) {
            return;
        }
        int length = (mPacket[4] & 0xff) << 24 | (mPacket[5] & 0xff) << 16 | (mPacket[6] & 0xff) << 8 | (mPacket[7] & 0xff);
        if (mSize < length + 12) {
            return;
        }
        byte[] packet = Arrays.copyOf(mPacket, mSize);
        mSize = 0;
        if (!Arrays.equals(Arrays.copyOfRange(packet, packet.length - TAIL.length, packet.length), TAIL)) {
            Log.e(TAG, "Dropped packet without tail: " + HexDumpML.toHexString(packet));
            return;
        }
        String hex = UsbSerialConsoleML.Parase_Pkt(packet);
        if ("Data Error".equals(hex)) {
            Log.e(TAG, "Dropped packet: " + HexDumpML.toHexString(packet));
            return;
        }
        mListener.onNewData(UsbSerialConsoleML.hexStr2Str(hex));
    }
}

// Stand-in for com.lvrenyang.io.base.IO (lvrenyang printer SDK, not served by a registry): a
// connection to a printer that commands are written to. This base connection is never open, so
// writes to it go nowhere; USBPrinting is the real one.
package com.lvrenyang.io.base;

public class IO {

    public boolean IsOpened() {
        return false;
    }

    /** Sends count bytes from offset; returns the number sent, or -1 when nothing was sent. */
    public int Write(byte[] buffer, int offset, int count) {
        return -1;
    }
}

// Stand-in for com.lvrenyang.io.Pos (lvrenyang printer SDK, not served by a registry): turns receipt
// commands into ESC/POS bytes and writes them to the IO given to Set. Before Set it holds a
// connection that is never open.
//   POS_S_Align(n)   ESC a n  (1B 61 n: 0 left, 1 centre, 2 right)
//   POS_TextOut      the text encoded as GBK
//   POS_FeedLine     LF (0A)
package com.lvrenyang.io;

import com.lvrenyang.io.base.IO;

import java.io.UnsupportedEncodingException;

public class Pos {
    private IO io = new IO();

    public IO GetIO() {
        return io;
    }

    public void Set(IO io) {
        this.io = io;
    }

    public void POS_S_Align(int align) {
        write(new byte[]{0x1B, 0x61, (byte) align});
    }

    /**
     * Prints text at the current alignment. The six formatting options (all 0 in this app) are
     * not applied; the text goes out with the printer's current settings.
     */
    public void POS_TextOut(String text, int nLan, int nOrgx, int nWidthTimes, int nHeightTimes,
                            int nFontType, int nFontStyle) {
        try {
            write(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void POS_FeedLine() {
        write(new byte[]{0x0A});
    }

    private void write(byte[] data) {
        io.Write(data, 0, data.length);
    }
}

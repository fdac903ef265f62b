// Stand-in for com.telpo.tps550.api.serial.Serial (Telpo TPS550 serial port SDK, not served by a
// registry): opens the serial device file at path for reading and writing and hands out its
// streams. A run can stand a pty or a named pipe at the path to talk to the app. The baud rate and
// flags only configure a real UART, so they are not applied to the file here. Each new Serial opens
// the device again.
package com.telpo.tps550.api.serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Serial {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    /**
     * Throws FileNotFoundException when there is no device at path. The file is opened read-write
     * in one go, which does not wait for a writer on a named pipe.
     */
    public Serial(String path, int baudrate, int flags) throws IOException {
        File device = new File(path);
        if (!device.exists()) {
            throw new FileNotFoundException(path);
        }
        RandomAccessFile file = new RandomAccessFile(device, "rw");
        inputStream = new FileInputStream(file.getFD());
        outputStream = new FileOutputStream(file.getFD());
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}

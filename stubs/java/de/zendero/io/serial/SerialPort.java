/*
 * Stand-in for de.zendero.io.serial.SerialPort of the native device library (serial ports through
 * JNI), which is not to be had. Only the members the project uses; it finds no devices and every
 * port operation fails with an IOException.
 */
package de.zendero.io.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private static final String UNAVAILABLE = "native serial library not available";

    public SerialPort(String name) {
    }

    public static String[] getSerialDevices() throws IOException {
        return new String[0];
    }

    public void setSerialPortParams(int baud, int databits, int stopbits, int parity) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public void setFlowControlMode(int flowcontrol) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public void setRTS(boolean rts) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public void setDTR(boolean dtr) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public void open() throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public void close() throws IOException {
    }

    public InputStream getInputStream() throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(UNAVAILABLE);
    }
}

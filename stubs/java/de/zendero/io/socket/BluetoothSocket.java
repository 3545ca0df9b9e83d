/*
 * Stand-in for de.zendero.io.socket.BluetoothSocket of the native device library (RFCOMM sockets
 * through JNI), which is not to be had. Only the members the project uses; with no native stack
 * every connection attempt fails with an IOException and no local adapter is found.
 */
package de.zendero.io.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothSocket {
    static final String UNAVAILABLE = "native Bluetooth library not available";

    public BluetoothSocket(int hcidevice, boolean blockingIO) {
    }

    /**
     * @return 0 when the native stack runs; here never
     */
    public static int getBluetoothStack() {
        return -1;
    }

    /**
     * @return an invalid address, as no adapter is found
     */
    public static BluetoothSocketAddress getLocalMacAddress(int hcidevice) {
        return new BluetoothSocketAddress(null);
    }

    public void connect(BluetoothSocketAddress address, int channel) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public BluetoothSocketAddress getRemoteMacAddress() {
        return new BluetoothSocketAddress(null);
    }

    public InputStream getInputStream() throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public void close() throws IOException {
    }
}

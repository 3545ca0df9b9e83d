/*
 * Stand-in for de.zendero.io.socket.BluetoothServerSocket of the native device library (an
 * RFCOMM server socket through JNI), which is not to be had. Only the members the project uses;
 * binding fails with an IOException, as there is no native stack.
 */
package de.zendero.io.socket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothServerSocket {
    private boolean blockingIO;
    private boolean closed = false;

    public BluetoothServerSocket(int hcidevice, boolean blockingIO) {
        this.blockingIO = blockingIO;
    }

    public static BluetoothSocketAddress getLocalMacAddress(int hcidevice) {
        return BluetoothSocket.getLocalMacAddress(hcidevice);
    }

    public static int getBluetoothDeviceCount() {
        return 0;
    }

    public void bind(int channel, int backlog) throws IOException {
        throw new IOException(BluetoothSocket.UNAVAILABLE);
    }

    public void registerService(UUID uuid) throws IOException {
        throw new IOException(BluetoothSocket.UNAVAILABLE);
    }

    public boolean isServiceRegistered() {
        return false;
    }

    public void unregisterService() throws IOException {
    }

    public void setDefaultPin(String pin) throws IOException {
        throw new IOException(BluetoothSocket.UNAVAILABLE);
    }

    public BluetoothSocket accept() throws IOException {
        throw new IOException(BluetoothSocket.UNAVAILABLE);
    }

    public void close() throws IOException {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isBound() {
        return false;
    }

    public int getChannel() {
        return 0;
    }

    public BluetoothSocketAddress getLocalMacAddress() {
        return new BluetoothSocketAddress(null);
    }

    public String getLastError() {
        return BluetoothSocket.UNAVAILABLE;
    }

    public void setBlockingIO(boolean blockingIO) {
        this.blockingIO = blockingIO;
    }

    public boolean isBlockingIO() {
        return blockingIO;
    }
}

/*
 * Serves Bluetooth stream connections on a JSE stack. initialize binds a BluetoothServerSocket on
 * the configured adapter and channel, registers a service UUID derived from the channel, sets an
 * optional pairing PIN and starts a daemon watcher thread. The watcher polls
 * BluetoothSocket.getBluetoothStack() and closes the socket when it reports a nonzero value.
 * acceptConnection then sees the closed socket, waits for the stack to report 0 again and rebinds.
 * The socket and watcher fields are shared between the accepting thread, the watcher and stop.
 */
package de.zendero.core.com.bluetooth;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;
import de.zendero.io.socket.BluetoothServerSocket;
import de.zendero.io.socket.BluetoothSocket;
import de.zendero.io.socket.BluetoothSocketAddress;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JseBluetoothServer extends AbstractServer implements Configurable {

	private final static Logger log = Logger.getLogger(JseBluetoothServer.class);
	
	/**
	 * Guards socket creation. initSocket uses tryLock, so a caller that finds the lock held skips
	 * creation instead of waiting.
	 */
	private Lock initializeLock = new ReentrantLock();
	protected static final int BLUETOOTH_WATCHER_SLEEP = 5000;
	
	private int connections;
	private int device;
	private int chan;
	private BluetoothServerSocket socket = null;
	/**
	 * Volatile because the watcher thread reads it on each loop to decide whether it is still
	 * current, while stop and initialize replace it from other threads.
	 */
	private volatile Thread watcher = null;
	private boolean io;
	private String pin;
	
	public JseBluetoothServer(int hcidevice, int channel, int backlog, boolean blockingIO, String paringPin) {
		chan = channel;
		device = hcidevice;
		connections = backlog;
		io = blockingIO;
		pin = paringPin;
	}
	
	public JseBluetoothServer() {
		this(1);
	}

	public JseBluetoothServer(int channel) {
		this(0, channel);
	}

	public JseBluetoothServer(int hcidevice, int channel) {
		this(hcidevice, channel, 1);
	}

	public JseBluetoothServer(int hcidevice, int channel, int backlog) {
		this(hcidevice, channel, backlog, true);
	}
	
	public JseBluetoothServer(int hcidevice, int channel, int backlog, boolean blockingIO) {
		this(hcidevice, channel, backlog, blockingIO, null);
	}
	
	public void configure(Configuration conf) throws ConfigurationException {
		chan = conf.getInt("channel", chan);
		// This is read after "channel", so a "port" value wins when both are present.
		chan = conf.getInt("port", chan);
		pin = conf.getString("pin", pin);
	}
	
	public void initialize() throws IOException {
		// Socket first, then watcher. Each initialize starts a new watcher and retires the
		// previous one.
		initSocket();
		initBluetoothWatcher();
	}

	private UUID getUUID() {
		// Example: channel 3 formats as "00000003" and replaces the first group, giving
		// 00000003-0000-1000-8000-00805F9B34FB; channel 255 gives "000000ff".
		String channel = String.format("%08x", chan);
		String uuidString = "00000000-0000-1000-8000-00805F9B34FB".replace("00000000", channel);
		return UUID.fromString(uuidString);
	}
	
	private void initSocket() throws IOException{
		if (socket == null || socket.isClosed()) {
			if (initializeLock.tryLock()) {
				try {
					socket = new BluetoothServerSocket(device, io);
					socket.bind(chan, connections);
					socket.registerService(getUUID());
					if (pin != null) {
						socket.setDefaultPin(pin);
					}
				} finally {
					initializeLock.unlock();
				}
			}
		}
	}
	
	public Connection acceptConnection() throws IOException {
		BluetoothSocket client = null;
		while (client == null) {
			try {
				// check if socket is valid and not closed
				if (socket == null || socket.isClosed()) {
					throw new IOException("Socket is null or closed, maybe the device has been removed.");
				}
				client = socket.accept();
			} catch (IOException ex) {
				client = null;
				// A closed or missing socket means the watcher or an earlier pass closed it. This
				// waits until the stack reports 0 (or an interrupt arrives), then rebinds and
				// loops back to accept.
				if (socket == null || socket.isClosed()) {
					// socket has been closed, wait for driver
					waitForNativeDriver();
					log.info("Bluetooth stick found again!");
					initSocket();
				} else {
					// With a nonzero stack status the socket is closed here, so the next pass
					// throws, takes the branch above and waits for recovery. With status 0 the
					// error goes to the caller.
					if (BluetoothSocket.getBluetoothStack() != 0) {
						// stick has been removed, stop socket
						socket.close();
					} else {
						// throw this error and let instance recreate
						throw ex;
					}
				}
			}
		}
		return new JseBluetoothConnection(client, client.getRemoteMacAddress().getMacAddressString(null));
	}

	public void close() {
		try {
			if (socket != null && !socket.isClosed()) {
				if (socket.isServiceRegistered()) {
					try {
						socket.unregisterService();
					} catch (IOException e) {
						log.info("Could not unregister Bluetooth service", e);
					}
				}
				socket.close();
			}
		} catch (IOException e) {
			log.info("failed to close socket", e);
		}
	}
	
	public int getChannel() {
		return socket.getChannel();
	}
	
	public BluetoothSocketAddress getLocalMacAddress() {
		return socket.getLocalMacAddress();
	}
	
	public static BluetoothSocketAddress getLocalMacAddress(int hcidevice) {
		return BluetoothServerSocket.getLocalMacAddress(hcidevice);
	}
	
	public static int getBluetoothDeviceCount() {
		return BluetoothServerSocket.getBluetoothDeviceCount();
	}
	
	public boolean isClosed() {
		return socket.isClosed();
	}

	public boolean isBound() {
		return socket.isBound();
	}

	public String getLastError()  {
		return socket.getLastError();
	}
	
	public void setBlockingIO(boolean block){
		socket.setBlockingIO(block);
	}
	
	public boolean isBlockingIO(){
		return socket.isBlockingIO();
	}
	
	public void setDefaultPin(String pairingPin) throws IOException{
		pin = pairingPin;
		socket.setDefaultPin(pairingPin);
	}
	
	public URL getServerUrl() {
		URL url = null;
		// Before initialize, the address is read from the adapter, and any failure leaves the
		// result null. Afterwards, the bound socket's address is used. Both cases use the
		// configured channel.
		if (socket == null) {
			try {
				url = new URL("btspp", JseBluetoothInfo.getLocalAddress(device), chan);
			} catch (Exception e) {
				// no local address available, url stays null
			}
		} else {
			url = new URL("btspp", socket.getLocalMacAddress().getMacAddressString(null).toLowerCase(), chan);
		}
		return url;
	}

	public  synchronized void stop() {
		super.stop();
		// Clearing the field before interrupting ends the watcher's loop, since that loop only
		// runs while watcher still refers to it. The interrupt cuts short the watcher's current
		// sleep.
		Thread w = watcher;
		watcher = null;
		if (w != null) {
			w.interrupt();
		}
		close();
	}

	/**
	 * Blocks until getBluetoothStack() returns 0, checking every BLUETOOTH_WATCHER_SLEEP milliseconds.
	 * Returns early when interrupted.
	 */
	protected void waitForNativeDriver() {
		while (true) {
			int stack = BluetoothSocket.getBluetoothStack();
			if (stack == 0) {
				return;
			}
			try {
				Thread.sleep(BLUETOOTH_WATCHER_SLEEP);
			} catch (InterruptedException e) {
				return;
			}
		}
	}


	/**
	 * Initializes a watcher thread that calls getBluetoothStack() every BLUETOOTH_WATCHER_SLEEP milliseconds to
	 * find a device errors of communication stick.<br>
	 */
	private void initBluetoothWatcher() {
		Thread bt = new Thread() {
			/**
			 * @see java.lang.Thread#run()
			 */
			public void run() {
				// Polling starts only after the driver first reports 0. The loop ends when stop()
				// is called or a later initialize() call replaces this watcher.
				waitForNativeDriver();
				while (watcher == this) {
					int stack = BluetoothSocket.getBluetoothStack();
					try {
						Thread.sleep(BLUETOOTH_WATCHER_SLEEP);
						// The status read before the sleep decides the close after it. Only an
						// open socket is closed, so a removal that was already handled is not
						// closed again.
						if (stack != 0 && socket != null && !socket.isClosed()) {
							log.info("Bluetooth stick has been removed!");
							JseBluetoothServer.this.close();
						}
					} catch (InterruptedException ex) {
						// the loop condition decides whether to continue
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}
		};
		bt.setName("BluetoothWatcher");
		bt.setDaemon(true);
		// The new watcher is published before the old one is interrupted, so the old loop sees it
		// is no longer current and exits.
		Thread old = watcher;
		watcher = bt;
		if (old != null) {
			old.interrupt();
		}
		bt.start();
	}

	public String toString() {
		return "btspp://:" + chan;
	}
	
}

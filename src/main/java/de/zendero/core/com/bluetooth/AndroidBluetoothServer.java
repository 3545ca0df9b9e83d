package de.zendero.core.com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.DefaultConnection;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.util.UUID;

/**
 * A Bluetooth RFCOMM server for Android.
 */
public class AndroidBluetoothServer extends AbstractServer {

	/** The Constant BLUETOOTH_PROTOCOL_START. */
	private static final String BLUETOOTH_PROTOCOL_START = "btspp://localhost:";

	/** The log. */
	private static final Logger log = Logger.getLogger(AndroidBluetoothServer.class);

	/** The server. */
	private BluetoothServerSocket server;

	/**
	 * Instantiates a new android bluetooth server.
	 * 
	 * @param id
	 *            the id
	 */
	public AndroidBluetoothServer(String id) {
		log.debug("starting jsr82 server with id " + id);
		this.server = null;
		this.uuid = null;
		// Any other form leaves uuid null, and that null is passed unchanged to the listen call;
		// text after the prefix that is not a UUID makes UUID.fromString throw
		// IllegalArgumentException.
		if (id.startsWith(BLUETOOTH_PROTOCOL_START)) {
			this.uuid = UUID.fromString(id.substring(BLUETOOTH_PROTOCOL_START.length()));
		}
	}

	/** The adapter. */
	private BluetoothAdapter adapter;

	/** The uuid. */
	private UUID uuid;



	/*
	 * (non-Javadoc)
	 * @see de.zendero.core.com.AbstractServer#acceptConnection()
	 */
	@Override
	protected Connection acceptConnection() throws IOException {

		if (this.server == null) {
			this.initialize();
		}

		// Blocks until a remote device connects or the listening socket is closed.
		final BluetoothSocket connection = this.server.accept();

		// The remote device's MAC address becomes the address of the returned connection.
		final String remoteMAC = connection.getRemoteDevice().getAddress();

		try {
			return new DefaultConnection(connection.getInputStream(), connection.getOutputStream(), remoteMAC) {
				@Override
				public void close() {
					super.close();
					try {
						connection.close();
					} catch (IOException e) {
						// ignore. will be closed here
					}
				}
			};
		} catch (Exception e) {
			throw new IOException("failed to open bluetooth connection: " + e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see de.zendero.core.com.AbstractServer#stop()
	 */
	@Override
	public void stop() {
		super.stop();
		if (this.server != null) {
			try {
				// Closing the listening socket makes a blocked accept throw, which ends a pending
				// acceptConnection.
				this.server.close();
			} catch (IOException e) {
				AndroidBluetoothServer.log.warn("failed to close server", e);
			}
		}
	}

	@Override
	protected void initialize() throws IOException {
		if (server == null) {
			// Prepares a looper on the calling thread; Android throws if that thread already has
			// one.
			Looper.prepare();
			this.adapter = BluetoothAdapter.getDefaultAdapter();
			this.server = this.adapter.listenUsingRfcommWithServiceRecord("BlueIDServer", this.uuid);
		}
	}

}

/*
 * Android Bluetooth device driver that takes its activity from the application configuration's
 * "androidContext" entry. Every adapter call runs as a task on the shared Bluetooth executor,
 * which has a single thread, so calls are serialised and each caller blocks until its task
 * finishes or times out. start detects an emulator and asks the user to enable Bluetooth.
 * getDeviceStatus reads the emulator flag that start sets, so it queries the real adapter only
 * while start has not flagged an emulator.
 */
package de.zendero.core.com.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.device.Device;
import de.zendero.core.util.device.DeviceDriver;
import de.zendero.core.util.device.DeviceException;
import de.zendero.core.util.device.DeviceStatus;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

/**
 * A bluetooth driver for android.
 */
public class AndroidBluetoothDriver implements DeviceDriver {

	/** The log. */
	private static final Logger log = Logger.getLogger(AndroidBluetoothDriver.class);

	/** The activity. */
	private Activity activity;

	/** Unique Identification Number for the Request Bluetooth. */
	private static final int REQUEST_ENABLE_BT = 2;

	/** felag that indicates if we run an emulator. */
	private boolean isEmulator;

	/**
	 * Instantiates a new android bluetooth driver.
	 */
	public AndroidBluetoothDriver() {
		final ApplicationManager manager = ApplicationManager.getInstance();
		// The cast throws ClassCastException if the entry is not an Activity; a missing entry
		// leaves activity null, and start then fails when it uses it.
		this.activity = (Activity) manager.getApplicationConfiguration().getObject("androidContext");
	}

	/* (non-Javadoc)
	 * @see de.zendero.core.util.device.DeviceDriver#getDevice()
	 */
	public Device getDevice() {
		return Device.BLUETOOTH;
	}
	/* (non-Javadoc)
	 * @see de.zendero.core.util.device.DeviceDriver#isDeviceAvailable()
	 */
	public boolean isDeviceAvailable() {
		final BluetoothAdapter bluetoothAdapter = AndroidBluetoothTaskExecutorService.submit(new BluetoothTask<BluetoothAdapter, RuntimeException>() {
			@Override
			public BluetoothAdapter call() {
				return BluetoothAdapter.getDefaultAdapter();
			}
		});
		// The executor returns null on timeout or interruption, so those cases also report the
		// device as unavailable.
		return bluetoothAdapter != null;
	}

	/* (non-Javadoc)
	 * @see de.zendero.core.util.device.DeviceDriver#start()
	 */
	public void start() throws DeviceException {
		AndroidBluetoothTaskExecutorService.submit(new BluetoothTask<Object, DeviceException>() {
			@Override
			public Object call() throws DeviceException {
				final TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				final String deviceId = telephonyManager.getDeviceId();
				// A missing device id or the all-zero id marks an emulator; nothing clears the
				// flag afterwards, so it stays set for this driver's lifetime.
				if (deviceId == null || deviceId.equals("000000000000000")) {
					isEmulator = true;
				}
				final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter == null) {
					throw new DeviceException("No Bluetooth device found");
				} else if (mBluetoothAdapter.isEnabled()) {
				} else {
					final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// The enable request is only launched; this task does not wait for the user's
					// answer.
					activity.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

					ApplicationManager.getInstance().getApplicationConfiguration().getObject("activityResult");
				}
				return null;
			}
		});
	}

	/* (non-Javadoc)
	 * @see de.zendero.core.util.device.DeviceDriver#stop()
	 */
	public void stop() throws DeviceException {
	}

	/* (non-Javadoc)
	 * @see de.zendero.core.util.device.DeviceDriver#getDeviceStatus()
	 */
	public DeviceStatus getDeviceStatus() {

		final DeviceStatus retVal = AndroidBluetoothTaskExecutorService.submit(new BluetoothTask<DeviceStatus, RuntimeException>() {
			@Override
			public DeviceStatus call() {
				DeviceStatus status = null;

				// In an emulator an available status with a fixed address is returned without
				// touching the adapter.
				if (isEmulator) {
					status = new DeviceStatus(true, "AABBCCDDEEFF");
					return status;
				}
				final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter != null) {
					String addressStr = mBluetoothAdapter.getAddress();
					if (addressStr != null) {
						// Colons are stripped and the rest must parse as a hexadecimal long, e.g.
						// "00:1A:7D:DA:71:13" becomes "001A7DDA7113"; an unparseable value is
						// logged, replaced with twelve zeros and still reported as available.
						addressStr = StringUtils.replace(addressStr, ":", "");

						try {
							Long.parseLong(addressStr.toUpperCase(), 16);
						} catch (NumberFormatException e) {
							log.error(addressStr + " is not a valid Bluetooth address! returning 000000000000", e);
							addressStr = "000000000000";
						}
						status = new DeviceStatus(true, addressStr);
						return status;
					}
				}
				// No adapter, or an adapter without an address, yields an unavailable status.
				status = new DeviceStatus(false);
				return status;
			}
		});
		// Null when the Bluetooth task timed out or was interrupted.
		return retVal;
	}

}

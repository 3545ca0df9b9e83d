/*
 * Supplies Android device and environment details: build data, locale, app properties from the
 * application configuration, and a hardware identifier. platformRequest and getDeviceId read the
 * Context stored as "androidContext" in that configuration, so it must be set before they run.
 * getHwCharacteristic tries the Bluetooth address first, which btMac caches after a valid read,
 * then the telephony device id, then an empty string.
 */
package de.zendero.util.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import de.zendero.core.util.Platform;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.device.Device;
import de.zendero.core.util.device.DeviceHandler;
import de.zendero.core.util.device.DeviceStatus;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.io.File;
import java.util.Locale;

public class AndroidPlatform implements Platform {
	/**
	 * A private logger instance
	 */
	private static final Logger log = Logger.getLogger(AndroidPlatform.class);

	// private bt mac
	private String btMac = null;

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.zendero.core.util.Platform#platformRequest(java.lang.String)
	 */
	public void platformRequest(String url) {
		// start android spezific intend
		Context context = (Context) ApplicationManager.getInstance().getApplicationConfiguration()
				.getObject("androidContext");
		// The Context opens the URL with a view intent, so the system chooses the app that handles
		// it.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(myIntent);
	}

	public String getFileSeperator() {
		return File.separator;
	}

	public String getBrand() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOS() {
		return System.getProperty("os.name");
	}

	/**
	 * Getting the SDK version of the android system
	 */
	public int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	// get app property
	public String getAppProperty(String property) {
		Configuration applicationConfiguration = ApplicationManager.getInstance().getApplicationConfiguration();
		// Gives null when no configuration is loaded, and null as the default for a missing key.
		return applicationConfiguration != null ? applicationConfiguration.getString(property, null) : null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.zendero.core.util.Platform#getHwCharacteristic()
	 */
	@Override
	public String getHwCharacteristic() {
		// Fallback order is Bluetooth address, then device id, then empty string.
		String hwChar = getBluetoothMac();

		if (hwChar == null) {
			hwChar = getDeviceId();
		}

		// Ensures callers never receive null.
		if (hwChar == null) {
			hwChar = "";
		}

		return hwChar;
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.Platform#getBluetoothMac()
	 */
	public String getBluetoothMac() {

		// A cached address skips starting Bluetooth again; only valid addresses stay cached.
		if (!StringUtils.isEmpty(this.btMac)) {
			return this.btMac;
		}

		try {
			DeviceHandler dev = DeviceHandler.getInstance();
			if (dev.isDeviceSupported(Device.BLUETOOTH) && dev.isDeviceAvailable(Device.BLUETOOTH)) {
				// Bluetooth is started so its status can report running and give an address.
				dev.startDevice(Device.BLUETOOTH);
				DeviceStatus DevStat = dev.getDeviceStatus(Device.BLUETOOTH);
				if (DevStat.isRunning()) {
					this.btMac = DevStat.getDeviceAddress();
				} else {
					AndroidPlatform.log.info("bluetooth not running");
				}
			} else {
				AndroidPlatform.log.info("bluetooth not supported or not available");
			}
		} catch (Throwable ex) {
			// Any Throwable is logged and falls through to the check below, so the method returns
			// null instead of throwing.
			AndroidPlatform.log.error("failed to initialize bluetooth", ex);
		}

		// Empty or all-zero addresses count as missing and are reset to null, so the next call
		// tries the device again.
		if (StringUtils.isEmpty(this.btMac) || "000000000000".equals(this.btMac)) {
			AndroidPlatform.log.info("Failed to get bt mac address");
			this.btMac = null;
		}

		// return bt mac
		return this.btMac;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see de.zendero.core.util.Platform#waitSystemReady()
	 */
	public void waitSystemReady() {
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.Platform#getMemoryStrategy()
	 */
	public int getMemoryStrategy() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.Platform#getLocale()
	 */
	public String getLocale() {
		// Only the language part is used, e.g. "de" for a German-in-Germany locale; "en" replaces
		// a null value.
		String locale = java.util.Locale.getDefault().getLanguage();
		if (locale == null) {
			locale = "en";
		}
		return locale;
	}

	/**
	 * Getting the device id
	 */
	private String getDeviceId() {
		// Requires the "androidContext" entry; a null id from the telephony service is handled by
		// getHwCharacteristic.
		TelephonyManager telephonyManager = (TelephonyManager) ((Context) ApplicationManager.getInstance()
				.getApplicationConfiguration().getObject("androidContext"))
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
}

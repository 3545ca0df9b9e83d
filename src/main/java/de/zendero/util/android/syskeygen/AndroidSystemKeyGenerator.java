package de.zendero.util.android.syskeygen;

import android.content.Context;
import android.telephony.TelephonyManager;

import de.zendero.core.crypto.digest.Digest;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.syskeygen.SystemKeyGenerator;

/**
 * Implements a system key generation in the Android edition.
 *
 * This implementation uses the device id of the phone and the property <CODE>PermID</CODE>,
 * the same inputs the client uses for the password of its database key store. The context is
 * taken from the application configuration ("androidContext").
 */
public class AndroidSystemKeyGenerator extends SystemKeyGenerator {

	/**
	 * {@inheritDoc}
	 * <BR><B>Note:</B> use 16 bytes as encoding key
	 */
	public Key generateSystemKey() {
		// The inputs are hashed in a fixed order: device id, PermID. A missing input is left out
		// and recorded as an error, but a key is still returned.
		Digest d = DigestFactory.getInstance("SHA-1").createDigest();

		Context context = (Context) ApplicationManager.getInstance().getApplicationConfiguration()
				.getObject("androidContext", null);
		String deviceId = null;
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}
		if (deviceId != null) d.update(deviceId.getBytes());
		else errors.addElement(new Integer(SystemKeyGenerator.IMEI));

		byte[] permid = createPermissionBytes();
		if (permid.length > 0) d.update(permid);
		else errors.addElement(new Integer(SystemKeyGenerator.PERM_ID));

		// SHA-1 yields 20 bytes; only the first 16 are kept.
		byte[] k = new byte[16];
		System.arraycopy(d.digest(), 0, k, 0, k.length);
		return new SymmetricKey(k);
	}

}

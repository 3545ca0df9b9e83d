package de.zendero.core.com.pairing;

/**
 * This class is a default implemtntation of a PairingManager Factory.
 *
 */
public class DefaultPairingManagerFactory extends PairingManagerFactory {

	/**
	 * Indicates whether this device is paired or not
	 */
	private boolean devicePaired = false;

	/**
	 * Indicates whether this PairingManager is available or not
	 */
	private boolean pairingManagerAvailable = false;

	@Override
	public boolean isDevicePaired(String mac) {
		// The mac is ignored. The result is only the flag set through setDevicePaired(), which is
		// false until then.
		return devicePaired;
	}

	@Override
	public boolean isPairingManagerAvailable() {
		// False until setPairingManagerAvailable(true) is called.
		return pairingManagerAvailable;
	}

	/**
	 * @param devicePaired
	 *            the devicePaired to set
	 */
	public void setDevicePaired(boolean devicePaired) {
		this.devicePaired = devicePaired;
	}

	/**
	 * @param pairingManagerAvailable
	 *            the pairingManagerAvailable to set
	 */
	public void setPairingManagerAvailable(boolean pairingManagerAvailable) {
		this.pairingManagerAvailable = pairingManagerAvailable;
	}

}

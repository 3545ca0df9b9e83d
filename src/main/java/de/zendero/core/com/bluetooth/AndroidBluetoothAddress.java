package de.zendero.core.com.bluetooth;

/**
 * A Bluetooth address that is extracted from a Bluetooth MAC address.
 */
public class AndroidBluetoothAddress {
	
	/** The length of MAC bytes. */
	private static final int MACLEN = 6;
	/** This is the value for a byte if every bit is set (1). */
	private static final int ALL_ON = 0xFF;
	
	/** A six-byte long Bluetooth address. */
	private byte[] mac;
	
	/** Specifies if the address is valid or not. */
	private boolean valid;
	
	/**
	 * Instantiates a new blue tooth address with a string which represents a Bluetooth address.
	 * 
	 * @param id String which is not <code>null<code> and has the form <b>XX(:|-)XX(:|-)XX(:|-)XX(:|-)XX(:|-)XX</b>. <code>:</code> and <code>-</code> are optional.
	 */
	public AndroidBluetoothAddress(String id) {
		char colon = ':';
		char dash = '-';
		int i;

		if (id == null) {
			throw new NullPointerException();
		}
		// Separators are stripped wherever they occur, so mixed or misplaced ':' and '-' are
		// accepted as long as twelve characters remain.
		id = removeChar(id, colon);
		id = removeChar(id, dash);
		// A wrong length marks the address invalid instead of throwing. mac stays null and
		// getAddress returns null.
		if (id.length() != 2 * MACLEN) {
			valid = false;
			return;
		}

		try {
			mac = new byte[MACLEN];
			for (i = 0; i < MACLEN; ++i) {
				// Stored in reverse: "AA:BB:CC:DD:EE:FF" gives mac[5] = 0xAA and mac[0] = 0xFF.
				mac[5 - i] = Integer.valueOf(id.substring(i * 2, i * 2 + 2), 16).byteValue();
			}
		} catch (NumberFormatException e) {
			// A non-hex pair also leaves the address invalid instead of throwing.
			valid = false;
			return;
		}

		valid = true;
	}
	
	/**
	 * Removes the char.
	 * 
	 * @param s
	 *            the s
	 * @param c
	 *            the c
	 * @return the string
	 */
	private static String removeChar(String s, char c) {
		String r = "";
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != c) {
				r += s.charAt(i);
			}
		}
		return r;
	}
	
	/**
	 * Returns the string which represents this Bluetooth address.
	 * 
	 * @return the Address of this BluetoothAddress 
	 */
	public String getAddress() {
		String ret = null;
		String colon = ":";

		if (isValid()) {
			ret = "";
			// Walks backwards to undo the reversed storage, so "aa-bb-cc-dd-ee-ff" comes out as
			// "AA:BB:CC:DD:EE:FF".
			for (int i = MACLEN - 1; i > -1; --i) {
				ret += byteToHex(mac[i]) + colon;
			}

			ret = ret.substring(0, ret.length() - colon.length()).toUpperCase();
		}

		return ret;
	}
	
	/**
	 * indicates whether this MAC is valid or not.
	 * 
	 * @return <code>true</code> if this BluetoothAddress is valid otherwise <code>false</code>
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Byte to hex.
	 * 
	 * @param b
	 *            the b
	 * @return the string
	 */
	private static String byteToHex(byte b) {
		// Masking stops sign extension, so (byte)0xAA gives "aa" and not "ffffffaa". Single digits
		// are padded, so 0x0A gives "0a".
		String retval = Integer.toHexString(b & ALL_ON);
		if (retval.length() == 0) {
			retval = "00";
		} else if (retval.length() == 1) {
			retval = "0" + retval;
		} else if (retval.length() > 2) {
			retval = retval.substring(0, 2);
		}
		return retval;
	}
	
}

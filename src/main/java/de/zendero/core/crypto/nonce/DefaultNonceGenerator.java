package de.zendero.core.crypto.nonce;

import java.security.SecureRandom;

public class DefaultNonceGenerator implements NonceGenerator {
	/** the length of the nonce in bytes */
	private static final int NONCE_LENGTH = 20;
	/** a random generator */
	private static final SecureRandom RND = new SecureRandom();
	/**
	 * @see de.zendero.core.crypto.nonce.NonceGenerator#generateNonce()
	 */
	public byte[] generateNonce() {
		byte[] nonce = new byte[NONCE_LENGTH];
		RND.nextBytes(nonce);
		return nonce;
	}
	/**
	 * @see de.zendero.core.crypto.nonce.NonceGenerator#getNonceLength()
	 */
	public int getNonceLength() {
		return NONCE_LENGTH;
	}
}

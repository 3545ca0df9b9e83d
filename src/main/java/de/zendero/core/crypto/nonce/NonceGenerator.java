package de.zendero.core.crypto.nonce;

/**
 * Capsulates methods and data to generate a nonce (a random challenge for a 
 * cryptographic protocol, used to prevent replay attacks) and to get 
 * informations about it.
 */
public interface NonceGenerator {
	/**
	 * Creates a challenge.
	 * @return a challenge
	 */
	public byte[] generateNonce();
	/**
	 * Gets the length in bytes of the challenges.
	 * @return the length of a challenge
	 */
	public int getNonceLength();
}

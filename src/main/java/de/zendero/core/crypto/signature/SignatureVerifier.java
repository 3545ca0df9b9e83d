package de.zendero.core.crypto.signature;

/**
 * Signature verification.
 */
public interface SignatureVerifier {
	/**
	 * The signature length which is provided as an input to this
	 * verification.
	 * @return
	 * the signature length
	 */
	public int getSignatureLength();
    /**
     * Verifies the signature of the data with the verification key.
     * @param data
     * @param signature
     * @return
     * <tt>true</tt> if the signature could be verified,<br />
     * <tt>false</tt> otherwise
     * @throws SignatureException 
     * in case of an exception to be asumed as negative verification
     */
    public boolean verify(byte[] data, byte[] signature) throws SignatureException;
}

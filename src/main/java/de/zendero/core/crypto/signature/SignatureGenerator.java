package de.zendero.core.crypto.signature;

/**
 * Signature generation.
 */
public interface SignatureGenerator {
    /**
     * Signs the data with the signature key.
     * @param data
     * the data to sign
     * @return
     * the signature
     * @throws SignatureException
     * when the signature could not be generated
     */
    public byte[] sign(byte[] data) throws SignatureException;
}

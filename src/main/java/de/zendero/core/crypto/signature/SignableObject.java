package de.zendero.core.crypto.signature;

import de.zendero.core.util.io.ObjectOutputStream;

import java.io.IOException;

/**
 * Operations to read and write the signable data plus algorithm and signature.
 */
public interface SignableObject {
    /**
     * Gets the signature algorithm.
     * @return the signature algorithm
     */
    public String getSignatureAlgorithm();
    /**
     * Gets the signature
     * @return the signature
     */
    public byte[] getSignature();
    /**
     * Writes all the objects data to be signed.
     * @param out
     * the output stream
     * @throws IOException
     * if the stream failed
     */
    public void writeSignableData(ObjectOutputStream out) throws IOException;
    /**
     * Sets the signature algorithm.
     * @param signatureAlgorithm
     * the signature algorithm
     */
    public void setSignatureAlgorithm(String signatureAlgorithm);
    /**
     * Sets the signature
     * @param signature
     * the signature
     */
    public void setSignature(byte[] signature);
}

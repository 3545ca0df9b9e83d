package de.zendero.provider.crypto.jca.digest;

import de.zendero.core.crypto.CryptoException;
import de.zendero.core.crypto.digest.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A {@link Digest} over the JCA MessageDigest of the given name, e.g. "SHA-1".
 */
public class ShaDigest implements Digest {

  private final MessageDigest messageDigest;

  /**
   * @param algorithm the JCA name of the digest
   * @throws CryptoException if the runtime has no such digest
   */
  public ShaDigest(String algorithm) {
    try {
      this.messageDigest = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException ex) {
      throw new CryptoException("digest not available: " + algorithm, ex);
    }
  }

  public void update(byte input) {
    this.messageDigest.update(input);
  }

  public void update(byte[] input) {
    this.messageDigest.update(input);
  }

  public void update(byte[] input, int offset, int length) {
    this.messageDigest.update(input, offset, length);
  }

  /**
   * Returns the hash of everything fed in since the last digest or reset, and starts over.
   */
  public byte[] digest() {
    return this.messageDigest.digest();
  }

  public void reset() {
    this.messageDigest.reset();
  }
}

package de.zendero.provider.crypto.jca.key;

import de.zendero.core.crypto.key.EncodedKey;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.PublicKey;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * This is an implementation of a private key based on the
 * JCA RSAPrivateCrtKey.
 *
 * @see PrivateKey
 */
public class RSAPrivateKey implements PrivateKey {

  /**
   * The private JCA Key.
   */
  private RSAPrivateCrtKey privateKey;

  /**
   * Constructor for a private key based on a JCA key.
   *
   * @param privateKey A RSAPrivateCrtKey based key.
   */
  public RSAPrivateKey(RSAPrivateCrtKey privateKey) {
    this.privateKey = privateKey;
  }

  /**
   * Constructor for a private key based on PKCS#8 DER bytes.
   *
   * @param privateKey byte encoded private key
   */
  public RSAPrivateKey(byte[] privateKey) {
    // Parse failures become unchecked exceptions, so this constructor never yields a key without
    // parsed content.
    try {
      this.privateKey = RSAPrivateCrtKeyGenerator.generate(privateKey);
    } catch (NoSuchAlgorithmException ex) {
      throw new RuntimeException("No KeyFactory for RSA found. ", ex);
    } catch (InvalidKeySpecException ex) {
      throw new RuntimeException("Constitution of private key is invalid. ", ex);
    }
  }

  /**
   * Method returns the rounded bitsizes of this keypair. Please not the result is not accurate. It is the modulus size rounded down to a multiple of 512 bits.
   */
  public int getStrength() {
    // toByteArray adds a sign byte when the top bit is set. For a 1024-bit modulus that gives 129
    // bytes: 129 - 1 = 128, and 128 * 8 = 1024. A 2048-bit modulus gives 257 bytes and results in
    // 2048.
    byte[] modulusBa = this.privateKey.getModulus().toByteArray();
    return (modulusBa.length - (modulusBa.length % 64)) * 8;

  }

  /**
   * @see de.zendero.core.crypto.key.Key#getEncoded()
   */


  public byte[] getEncoded() {
    return this.privateKey.getEncoded();
  }


  public EncodedKey getEncodedKey() {
    return new EncodedKey(getEncoded(), getAlgorithm());
  }


  public String getAlgorithm() {
    return "RSA";
  }


  public Object getNativeKey() {
    return this.privateKey;
  }

  /**
   * @see AsymmetricKey#getPublicKey()
   */


  public PublicKey getPublicKey() {
    // Only the modulus and public exponent are needed, so the public key can be rebuilt from the
    // private key alone.
    RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(this.privateKey.getModulus(), this.privateKey.getPublicExponent());
    try {
      return new RSAPublicKey(KeyFactory.getInstance("RSA").generatePublic(rsaPublicKeySpec));
    } catch (Exception ex) {
      throw new RuntimeException("failed to create public key", ex);
    }
  }
}

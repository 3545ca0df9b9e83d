package de.zendero.provider.crypto.jca.key;

import de.zendero.core.crypto.key.EncodedKey;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.util.log.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * This is an implementation of a public key based on the
 * JCA PublicKey.
 *
 * @see PublicKey
 */
public class RSAPublicKey implements PublicKey {

  static Class rsaPublicKeyClass;

  /**
   * The class is looked up by name once and cached; a failed lookup surfaces as
   * NoClassDefFoundError.
   */
  private static final Logger log = Logger.getLogger(rsaPublicKeyClass == null ? (rsaPublicKeyClass = classForName("de.zendero.provider.crypto.jca.key.RSAPublicKey")) : rsaPublicKeyClass);

  /**
   * The JCA Object.
   */
  private java.security.PublicKey publicKey;

  /**
   * Constructor for the JCA based Key.
   *
   * @param bcKeyParameter A JCA public key.
   */
  public RSAPublicKey(java.security.PublicKey bcKeyParameter) {
    // The key is stored as given, without checking that it is an RSA key.
    this.publicKey = bcKeyParameter;
  }

  /**
   * Constructor based on X509 bytes.
   */
  public RSAPublicKey(byte[] encoded) {
    this(new X509EncodedKeySpec(encoded));
  }

  /**
   * Constructor based on public key components.
   *
   * @param modulus the public modulus
   * @param exponent the public exponent
   */
  public RSAPublicKey(byte[] modulus, byte[] exponent) {
    // Both arrays are read as signed two's complement. A modulus whose top bit is set needs a
    // leading zero byte, or it is read as negative.
    this(new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent)));
  }

  /**
   * Constructor for a public key based on a key spec
   *
   * @param spec A KeySpec based key.
   */
  protected RSAPublicKey(KeySpec spec) {
    // On failure the error is logged and an unchecked exception is thrown.
    try {
      this.publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
    } catch (NoSuchAlgorithmException ex) {
      this.log.error("No KeyFactory for RSA found. ", ex);
      throw new IllegalStateException("No KeyFactory for RSA found.", ex);
    } catch (InvalidKeySpecException ex) {
      this.log.error("Constitution of private key is invalid. ", ex);
      throw new IllegalArgumentException("Constitution of public key is invalid.", ex);
    }
  }

  /**
   * @see de.zendero.core.crypto.key.Key#getEncoded()
   */


  public byte[] getEncoded() {
    return this.publicKey.getEncoded();
  }

  /**
   * @see de.zendero.core.crypto.key.Key#getEncodedKey()
   */


  public EncodedKey getEncodedKey() {
    return new EncodedKey(getEncoded(), getAlgorithm());
  }

  /**
   * @see de.zendero.core.crypto.key.Key#getAlgorithm()
   */


  public String getAlgorithm() {
    return "RSA";
  }

  /**
   * @see de.zendero.core.crypto.key.Key#getNativeKey()
   */


  public Object getNativeKey() {
    return this.publicKey;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

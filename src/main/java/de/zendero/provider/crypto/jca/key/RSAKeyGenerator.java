package de.zendero.provider.crypto.jca.key;

import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGeneratorException;
import de.zendero.core.crypto.key.KeyPair;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.util.log.Logger;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * This is a implementation of the java security key generation.
 *
 * @see AsymmetricKeyGenerator
 */
public class RSAKeyGenerator extends AsymmetricKeyGenerator {

  static Class rsaKeyGeneratorClass;

  /**
   * The class is looked up by name once and cached; a failed lookup surfaces as
   * NoClassDefFoundError.
   */
  private static final Logger log = Logger.getLogger(rsaKeyGeneratorClass == null ? (rsaKeyGeneratorClass = classForName("de.zendero.provider.crypto.jca.key.RSAKeyGenerator")) : rsaKeyGeneratorClass);


  /**
   * The default strength.
   */
  public static final int DEFAULT_STRENGTH = 1024;

  private int strength = DEFAULT_STRENGTH;

  private static final SecureRandom RND;

  static {
    RND = new SecureRandom();
  }


  /**
   * @see AsymmetricKeyGenerator#generateKeyPair()
   */

  public KeyPair generateKeyPair() {
    java.security.KeyPair keypair = null;
    KeyPair keypairToReturn = null;
    try {
      // If no RSA provider exists, the error is only logged and this method returns null.
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
      keyPairGenerator.initialize(strength, RND);
      keypair = keyPairGenerator.generateKeyPair();
      PublicKey publicKey = new RSAPublicKey(keypair.getPublic());
      // The cast expects the provider to produce CRT private keys; any other private key type
      // throws ClassCastException.
      PrivateKey privateKey = new RSAPrivateKey((RSAPrivateCrtKey) keypair.getPrivate());
      keypairToReturn = new KeyPair(publicKey, privateKey);
    } catch (NoSuchAlgorithmException ex) {
      this.log.error("NoSuchAlgorithmException", ex);
    }
    return keypairToReturn;
  }

  /**
   * Sets the strength of the generated keys.
   *
   * @param strength the new strength
   */

  public void initialize(int strength) throws KeyGeneratorException {
    // Only stored here; the value takes effect at the next generateKeyPair call.
    this.strength = strength;
  }

  /**
   * Generate a private key.
   *
   * @see KeyGenerator#generateKey()
   */

  public Key generateKey() throws KeyGeneratorException {
    // Generates a whole pair and returns just the private half; the public half is discarded.
    return generateKeyPair().getPrivateKey();
  }

  /**
   * Decodes the given bytes and returns a RSA Private-/PublicKey dependend on it's seeming type.
   *
   * @see KeyGenerator#decodeKey(byte[])
   */

  public Key decodeKey(byte[] encoded) throws KeyGeneratorException {
    // DER keys start with a SEQUENCE tag (0x30). An empty array throws
    // ArrayIndexOutOfBoundsException before this check can reject it.
    if (encoded[0] != 0x30) {
      throw new KeyGeneratorException("not a valid rsa key!");
    }
    // A two-byte long-form length (0x82) followed by an INTEGER tag at index 4 marks the PKCS#8
    // version field. Anything else, including short-form lengths, is treated as an X.509 public
    // key.
    if (encoded[1] == ((byte) 0x82) &&
            encoded[4] == 0x02) {
      return new RSAPrivateKey(encoded);
    } else {
      return new RSAPublicKey(encoded);
    }
  }

  /**
   * Decodes the given bytes containing an RSA Private Key to a RSA Keypair.
   *
   * @see KeyGenerator#decodeKeyPair(byte[])
   */

  public KeyPair decodeKeyPair(byte[] encoded) throws KeyGeneratorException {
    // Throws ClassCastException if the bytes were classified as a public key.
    RSAPrivateKey privateKey = (RSAPrivateKey) decodeKey(encoded);
    PublicKey publicKey = privateKey.getPublicKey();
    return new KeyPair(publicKey, privateKey);
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

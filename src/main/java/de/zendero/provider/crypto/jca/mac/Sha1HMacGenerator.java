package de.zendero.provider.crypto.jca.mac;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.mac.AutomaticMacInputStream;
import de.zendero.core.crypto.mac.AutomaticMacOutputStream;
import de.zendero.core.crypto.mac.MacGenerator;
import de.zendero.core.util.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class generates HMAC/SHA1 hashes.<br>
 * <br>
 * <br>
 * <span style="color:red">PLEASE BE AWARE:<br>
 * The instances of this class are not thread-safe!!<br>
 * So if you share an instance, be sure that you sychronize the functions you are using.<br>
 * A synchronized over {@link #generateMac(byte[])} and {@link #generateMac(byte[], int, int)} is already provided.</span><br>
 *
 *
 * @see MacGenerator
 */
public class Sha1HMacGenerator implements MacGenerator {

  static Class sha1HMacGeneratorClass;

  /**
   * The class is looked up by name once and cached; a failed lookup surfaces as
   * NoClassDefFoundError.
   */
  private static final Logger log = Logger.getLogger(sha1HMacGeneratorClass == null ? (sha1HMacGeneratorClass = classForName("de.zendero.provider.crypto.jca.mac.Sha1HMacGenerator")) : sha1HMacGeneratorClass);

  /**
   * The underlying javax.crypto.Mac.
   */
  private Mac mac;

  /**
   * Constructs a new Sha1HMacGenerator for the given key.
   *
   * @param key the secret key for this MAC
   */
  public Sha1HMacGenerator(Key key) {
    this.mac = createMac(key);
  }

  /**
   * Creates a Mac based upon the given key.
   *
   * @param key the secret key for the MAC
   * @return Mac
   */
  private static Mac createMac(Key key) {
    // If the algorithm is missing or the key is rejected, this returns null. The error is only
    // logged, and any later MAC call throws NullPointerException.
    Mac mac = null;
    try {
      mac = Mac.getInstance("HmacSHA1");
      // Only the raw key bytes reach HMAC; the algorithm name on the spec is not used in the HMAC
      // computation.
      mac.init(new SecretKeySpec(key.getEncoded(), "AES"));
    } catch (InvalidKeyException ex) {
      log.error("InvalidKeyException", ex);
    } catch (NoSuchAlgorithmException ex) {
      log.error("NoSuchAlgorithmException", ex);
    }
    return mac;
  }


  /**
   * This generator generates synchronized Mac-Values.
   *
   * @see MacGenerator#generateMac(byte[])
   */

  public synchronized byte[] generateMac(byte[] bytes) {
    // A null array throws NullPointerException here.
    return generateMac(bytes, 0, bytes.length);
  }

  /**
   * This generator generates synchronized Mac-Values.
   *
   * @see MacGenerator#generateMac(byte[], int, int)
   */

  public synchronized byte[] generateMac(byte[] bytes, int offset, int length) {
    // The reset discards anything fed in earlier through update, so each result covers only the
    // given range. The nested update call re-enters the same monitor, which is allowed because
    // Java monitors are reentrant.
    mac.reset();
    update(bytes, offset, length);
    return mac.doFinal();
  }


  /**
   * This generator updates the Mac-Value synchronized.
   *
   * @see MacGenerator#update(byte[])
   */

  public synchronized void update(byte[] bytes) {
    // Data accumulates across calls until doFinal, which returns the 20-byte HMAC and resets the
    // Mac for the next message.
    this.mac.update(bytes, 0, bytes.length);
  }

  /**
   * This generator updates the Mac-Value synchronized.
   *
   * @see MacGenerator#update(byte[], int, int)
   */

  public synchronized void update(byte[] bytes, int offset, int length) {
    this.mac.update(bytes, offset, length);
  }

  /**
   * This generator finishes the Mac-Value synchronized.
   *
   * @see MacGenerator#doFinal()
   */

  public synchronized byte[] doFinal() {
    return this.mac.doFinal();
  }


  /**
   * @see MacGenerator#getAutomaticMacOutputStream(java.io.OutputStream)
   */

  public OutputStream getAutomaticMacOutputStream(OutputStream out) {
    // The stream drives this same instance, so mixing direct calls with stream use corrupts the
    // running MAC.
    return new AutomaticMacOutputStream(out, this, null);
  }


  /**
   * @see MacGenerator#getAutomaticMacInputStream(java.io.InputStream)
   */

  public InputStream getAutomaticMacInputStream(InputStream in) {
    return new AutomaticMacInputStream(in, this, null);
  }


  /**
   * @see MacGenerator#getAutomaticMacOutputStream(java.io.OutputStream, byte[])
   */

  public OutputStream getAutomaticMacOutputStream(OutputStream out, byte[] additionalBytes) {
    return new AutomaticMacOutputStream(out, this, additionalBytes);
  }


  /**
   * @see MacGenerator#getAutomaticMacInputStream(java.io.InputStream, byte[])
   */

  public InputStream getAutomaticMacInputStream(InputStream in, byte[] additionalBytes) {
    return new AutomaticMacInputStream(in, this, additionalBytes);
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

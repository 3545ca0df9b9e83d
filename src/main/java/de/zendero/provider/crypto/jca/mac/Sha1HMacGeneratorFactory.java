/*
 * Supplies HMAC/SHA1 MAC generators under that method name, building a new Sha1HMacGenerator for
 * each key it is given.
 */
package de.zendero.provider.crypto.jca.mac;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.mac.MacGenerator;
import de.zendero.core.crypto.mac.MacGeneratorFactory;

public class Sha1HMacGeneratorFactory extends MacGeneratorFactory {
  /**
   * @see MacGeneratorFactory#getMethodName()
   */

  public String getMethodName() {
    return "HMAC/SHA1";
  }

  public MacGenerator getMacGenerator(Key key) {
    // A new instance per call gives each caller its own Mac state, so interleaved updates from
    // different callers never mix.
    return new Sha1HMacGenerator(key);
  }
}

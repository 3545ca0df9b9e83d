package de.zendero.provider.crypto.jca.digest;

import de.zendero.core.crypto.digest.Digest;
import de.zendero.core.crypto.digest.DigestFactory;

/**
 * This class is a JCA based SHA-1 implementation of the {@link de.zendero.core.crypto.digest.DigestFactory}.
 *
 * @see de.zendero.core.crypto.digest.DigestFactory
 */
public class Sha1DigestFactory extends DigestFactory {

  /**
   * This is the identifier, that is used to decide, what digest class is needed.
   */
  private static final String IDENTIFIER = "SHA-1";


  /**
   * @see DigestFactory#createDigest()
   */


  public Digest createDigest() {
    // Each call returns a new digest, so callers never share digest state.
    return new ShaDigest(IDENTIFIER);
  }

  /**
   * @see DigestFactory#getMethodName()
   */


  public String getMethodName() {
    return IDENTIFIER;
  }


  @Override
  public int getDigestLength() {
    // SHA-1 output is 160 bits, i.e. 20 bytes; keep this in step with IDENTIFIER.
    return 20;
  }
}

package de.zendero.provider.crypto.jca.key;

import org.bouncycastle.asn1.ASN1Integer;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility to create RSAPrivatCrtKeys from a PKCS#8 DER encoded RSA private key.
 *
 */
public class RSAPrivateCrtKeyGenerator {

  /**
   * Creates a RSAPrivateCrtKey from a PKCS#8 DER encoded RSA private key.
   *
   * @param keyBytes the key bytes
   * @return a RSAPrivateCrtKey
   * @throws NoSuchAlgorithmException if no RSA KeyFactory is available
   * @throws InvalidKeySpecException if the bytes cannot be parsed into a key
   */
  public static RSAPrivateCrtKey generate(byte[] keyBytes)
          throws NoSuchAlgorithmException, InvalidKeySpecException {

    RSAPrivateCrtKeySpec pkcs8KeySpec = null;


    ASN1Structure struct;
    try {
      // The outer structure must expose the wrapped key as bigPayload, which is parsed a second
      // time to reach the key's integers.
      struct = ASN1Util.analyze(keyBytes);
    } catch (IOException e) {
      throw new InvalidKeySpecException("failed to parse data", e);
    }
    if (struct.bigPayload == null) {
      throw new InvalidKeySpecException("data payload must not be null");
    } else {
      try {
        struct = ASN1Util.analyze(struct.bigPayload);
      } catch (IOException e) {
        throw new InvalidKeySpecException("failed to parse data payload", e);
      }
    }

    if (struct.derIntegers == null) {
      throw new InvalidKeySpecException("DER integers must not be null");
    } else if (struct.derIntegers.size() < 9) {
      throw new InvalidKeySpecException("9 integer parameters required, but only found " + struct.derIntegers.size());
    }

    List derIntegers = struct.derIntegers;
    List params = new ArrayList();

    // the first integer is the version, the following ones are the key components
    for (int param = 1; param < derIntegers.size(); ++param) {
      params.add(((ASN1Integer) derIntegers.get(param)).getValue());
    }

    // Argument order follows RSAPrivateCrtKeySpec: modulus, public exponent, private exponent, p,
    // q, dP, dQ, then the CRT coefficient.
    pkcs8KeySpec = new RSAPrivateCrtKeySpec((BigInteger) params.get(0), (BigInteger) params.get(1), (BigInteger) params.get(2), (BigInteger) params.get(3), (BigInteger) params.get(4), (BigInteger) params.get(5), (BigInteger) params.get(6), (BigInteger) params.get(7));

    /* get RSAPrivateCrtKey object */
    KeyFactory keyFactory;
    keyFactory = KeyFactory.getInstance("RSA");
    // The cast holds for the standard RSA KeyFactory given a CRT spec.
    return (RSAPrivateCrtKey) keyFactory.generatePrivate(pkcs8KeySpec);


  }
}

package de.zendero.provider.crypto.jca.key;

import java.util.List;

/**
 * The parts of one DER encoded SEQUENCE that the key code reads, see ASN1Util.
 */
public class ASN1Structure {

  /**
   * The content of the OCTET STRING in the sequence, or null if there is none.
   */
  public byte[] bigPayload;

  /**
   * The INTEGERs of the sequence in order, as ASN1Integer, or null if there are none.
   */
  public List derIntegers;
}

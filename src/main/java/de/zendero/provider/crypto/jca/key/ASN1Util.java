package de.zendero.provider.crypto.jca.key;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Reads the top level of a DER encoded SEQUENCE.
 */
public class ASN1Util {

  /**
   * Collects the INTEGERs and the OCTET STRING directly inside the SEQUENCE; other elements are
   * skipped. For a PKCS#8 private key this gives the version and, as bigPayload, the wrapped
   * PKCS#1 key, whose own SEQUENCE holds the nine key integers.
   *
   * @param data the DER bytes
   * @return the structure
   * @throws IOException if the data is no DER encoded SEQUENCE
   */
  public static ASN1Structure analyze(byte[] data) throws IOException {
    ASN1Primitive object;
    try {
      object = new ASN1InputStream(data).readObject();
    } catch (RuntimeException ex) {
      throw new IOException("invalid DER data: " + ex.getMessage());
    }
    if (!(object instanceof ASN1Sequence)) {
      throw new IOException("DER data is no sequence");
    }
    ASN1Structure struct = new ASN1Structure();
    Enumeration elements = ((ASN1Sequence) object).getObjects();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ASN1Integer) {
        if (struct.derIntegers == null) {
          struct.derIntegers = new ArrayList();
        }
        struct.derIntegers.add((ASN1Integer) element);
      } else if (element instanceof ASN1OctetString) {
        struct.bigPayload = ((ASN1OctetString) element).getOctets();
      }
    }
    return struct;
  }
}

package de.zendero.org.bouncycastle.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * An ASN.1 INTEGER; the BouncyCastle ASN1Integer under the name the key code uses.
 */
public class DERInteger extends ASN1Integer {

    public DERInteger(BigInteger value) {
        super(value);
    }
}

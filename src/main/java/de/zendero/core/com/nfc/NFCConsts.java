package de.zendero.core.com.nfc;

/**
 * Contains some constants for NFC communication.
 */
public class NFCConsts {

    /**
     * Packet length in NFCIP, in bytes.
     */
    public static final int NFCIP_PACKET_LENGTH = 50;

    /**
     * Request bytes for a pseudo-request during NFC activation.
     */
    public static final byte NFCIP_PSEUDO_REQUEST[] = { (byte) 0xDE, (byte) 0xAD, (byte) 0xBA, (byte) 0xBE };

    /**
     * Response bytes for a pseudo-response during NFC activation.
     */
    public static final byte NFCIP_PSEUDO_RESPONSE[] = { (byte) 0xCA, (byte) 0xFE, (byte) 0xAF, (byte) 0xFE };

}

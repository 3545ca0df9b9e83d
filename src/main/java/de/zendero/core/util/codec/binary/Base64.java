package de.zendero.core.util.codec.binary;

/**
 * Standard base64 alphabet with padding (RFC 4648), on byte arrays.
 */
public class Base64 {

    public byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    /**
     * Invalid input throws IllegalArgumentException.
     */
    public byte[] decode(byte[] base64) {
        return java.util.Base64.getDecoder().decode(base64);
    }
}

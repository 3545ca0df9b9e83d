package de.zendero.core.util.codec.binary;

/**
 * Converts bytes to lower case hex strings and back, two digits per byte.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * For example {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Accepts upper and lower case digits; an odd length or a non hex character throws
     * IllegalArgumentException.
     */
    public static byte[] decodeString(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((digit(hex.charAt(2 * i)) << 4) | digit(hex.charAt(2 * i + 1)));
        }
        return bytes;
    }

    public static String byteToHex(byte b) {
        return new String(new char[]{DIGITS[(b >> 4) & 0x0f], DIGITS[b & 0x0f]});
    }

    private static int digit(char c) {
        int d = Character.digit(c, 16);
        if (d < 0) {
            throw new IllegalArgumentException("not a hex digit: " + c);
        }
        return d;
    }
}

package de.zendero.core.util.codec.binary;

import de.zendero.core.util.string.StringUtils;

/**
 * Convinience utility class for encoding/decoding URL-safe base64 strings.
 */
public class UrlSafeBase64 {

    /**
     * Encode a byte[] as a URL-safe base64 string.
     */
    public static String encode(byte[] bytes) {
        // Only '+' and '/' are swapped, for '-' and '_'. Any other character the Base64 output
        // holds passes through unchanged.
        return StringUtils.replace(
                StringUtils.replace(
                        new String(new Base64().encode(bytes)),
                        "+", "-"),
                "/", "_");
    }

    /**
     * Decode a previously encoded URL-safe base64 string.
     */
    public static byte[] decode(String urlSafeBase64) {
        // Undoes the swap first, because Base64 only decodes the standard alphabet.
        String base64 = StringUtils.replace(
                StringUtils.replace(urlSafeBase64, "-", "+"),
                "_", "/");
        return new Base64().decode(base64.getBytes());
    }
}

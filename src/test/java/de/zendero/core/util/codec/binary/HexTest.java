/*
 * Checks that Hex writes two lower-case digits per byte, decodes either case back to the same
 * bytes, and rejects input of odd length or with non-hex characters.
 */
package de.zendero.core.util.codec.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexTest {

    @Test
    public void encodesTwoLowerCaseDigitsPerByteAndDecodesBack() {
        // Byte 0 gives "00", 10 gives "0a", 0x9f gives "9f" and 0xff gives "ff", which together
        // form "000a9fff".
        byte[] bytes = {0, 10, (byte) 0x9f, (byte) 0xff};
        assertEquals("000a9fff", Hex.encodeBytes(bytes));
        assertEquals("0a", Hex.byteToHex((byte) 10));
        assertArrayEquals(bytes, Hex.decodeString("000A9fFF"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsOddLength() {
        // Three digits cannot form whole bytes.
        Hex.decodeString("abc");
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsNonHexCharacters() {
        Hex.decodeString("0g");
    }
}

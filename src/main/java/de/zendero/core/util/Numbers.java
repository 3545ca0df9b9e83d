package de.zendero.core.util;

import java.math.BigDecimal;

/**
 * Additional functions for typed data handling.
 **/
public final class Numbers {

    // Number of bits for a single byte.
    private static final int BYTE_LEN = 8;
    private static final int HALF_BYTE_LEN = 4;

    // Bits to perform the And between the bit mask and the byte
    // resulting the first and the second value of byte.
    private static final int BYTE_MASK = 0xFF;
    private static final int BIT_MASK = 0x0F;


    /**
     * Returns the double representation of 8 bytes. The byte array order is
     * most significant to least significant number. So byte[0] contains the
     * most significant digits and byte[length] contains the least.
     *
     * @param bytes The byte array to extract the double representation.
     * @param offset The offset to identify the first byte for conversion.
     * @return The double represented by the bytes.
     */
    public static double bytesToDouble( byte[] bytes, int offset ) {
        // Reads 8 bytes big-endian as an IEEE 754 bit pattern, the inverse of doubleToBytes. For
        // example, 3F F0 00 00 00 00 00 00 is 1.0.
        return Double.longBitsToDouble( bytesToLong( bytes, offset ) );
    }

    /**
     * Returns the bytes of a double. The byte array order is most significant
     * to least significant number. So byte[0] contains the most significant
     * digits and byte[length] contains the least.
     *
     * @param value The value to convert.
     * @return The byte array.
     */
    public static byte[] doubleToBytes( double value ) {
        // doubleToLongBits collapses every NaN to one canonical pattern, so NaN payloads are not
        // preserved.
        long l = Double.doubleToLongBits( value );
        return longToBytes( l );
    }

    /**
     * Returns the float representation of 4 bytes. The byte array order is
     * most significant to least significant number. So byte[0] contains the
     * most significant digits and byte[length] contains the least.
     *
     * @param bytes The byte array to extract the float representation.
     * @param offset The offset to identify the first byte for conversion.
     * @return The float represented by the bytes.
     */
    public static float bytesToFloat( byte[] bytes, int offset ) {
        // Reads 4 bytes big-endian as IEEE 754 bits, so 3F 80 00 00 is 1.0f.
        int s = Numbers.bytesToInt( bytes, offset );
        return Float.intBitsToFloat( s );
    }

    /**
     * Returns the bytes of a float. The byte array order is most significant
     * to least significant number. So byte[0] contains the most significant
     * digits and byte[length] contains the least.
     *
     * @param value The value to convert.
     * @return The byte array.
     */
    public static byte[] floatToBytes( float value ) {
        // floatToIntBits collapses every NaN to one canonical pattern.
        int f = Float.floatToIntBits( value );
        return intToBytes( f );
    }

    /**
     * Writes the 8 bytes of the long into the byte array beginning at the
     * offset, most significant byte first.
     *
     * @param l      The long to write.
     * @param bytes  The byte array to put the long in.
     * @param off    An offset to calculate the position.
     */
    public static void longToBytes( long l, byte[] bytes, int off ) {
        final int NUM_BYTES = 8;
        // The length check runs before any write, so on failure the array is left untouched.
        if( bytes.length - off < NUM_BYTES ) {
            throw new IllegalArgumentException( "The byte[] has to have lenth " + NUM_BYTES + ". Found only " + ( bytes.length - off ) + " bytes." );
        }
        long shifted = l;
        // Fills from the last byte backwards, and the unsigned shift brings the next higher byte
        // down each time. So 0x0102030405060708L becomes 01 02 03 04 05 06 07 08.
        for( int i = 0; i < NUM_BYTES; i++ ) {
            bytes[( NUM_BYTES - 1 ) - i + off] = (byte) ( new Long( BYTE_MASK & shifted ).longValue() );
            shifted >>>= BYTE_LEN;
        }
    }

    /**
     * Converts a long into an array of byte with length of 8.
     *
     * @param l The long to convert into a bit array.
     * @return The byte representation.
     */
    public static byte[] longToBytes( long l ) {
        byte[] bytes = new byte[8];
        longToBytes( l, bytes, 0 );
        return bytes;
    }


    /**
     * Writes the 4 bytes of the int into the byte array beginning at the
     * offset, most significant byte first.
     *
     * @param i      The int to write.
     * @param bytes  The byte array to put the int in.
     * @param off    An offset to calculate the position.
     */
    public static void intToBytes( int i, byte[] bytes, int off ) {
        final int NUM_BYTES = 4;
        if( bytes.length - off < NUM_BYTES ) {
            throw new IllegalArgumentException( "The byte[] has to have lenth " + NUM_BYTES + ". Found only " + ( bytes.length - off ) + " bytes." );
        }
        int shifted = i;
        for( int j = 0; j < NUM_BYTES; j++ ) {
            // The mask keeps the low 8 bits before the cast. Bytes are written from off+3 down to
            // off, so 0x12345678 gives 12 34 56 78.
            bytes[( NUM_BYTES - 1 ) - j + off] = (byte) ( shifted & BYTE_MASK );
            shifted >>>= BYTE_LEN;
        }
    }

    /**
     * Converts a int into an array of byte with length of 4.
     *
     * @param i The int to convert into a bit array.
     * @return The byte representation.
     */
    public static byte[] intToBytes( int i ) {
        byte[] bytes = new byte[4];
        intToBytes( i, bytes, 0 );
        return bytes;
    }


    /**
     * Writes the 2 bytes of the short into the byte array beginning at the
     * offset, most significant byte first.
     *
     * @param s      The short to write.
     * @param bytes  The byte array to put the short in.
     * @param off    An offset to calculate the position.
     */
    public static void shortToBytes( short s, byte[] bytes, int off ) {
        final int NUM_BYTES = 2;
        if( bytes.length - off < NUM_BYTES ) {
            throw new IllegalArgumentException( "The byte[] has to have lenth " + NUM_BYTES + ". Found only " + ( bytes.length - off ) + " bytes." );
        }
        // The short is sign-extended to int, so the mask keeps only bits 8 to 15. (short)-1 gives
        // FF FF, and 0x1234 gives 12 34.
        bytes[0 + off] = (byte) ( ( s & 0xFF00 ) >>> 8 );
        bytes[1 + off] = (byte) ( s & BYTE_MASK );
    }

    /**
     * Converts a short into an array of byte with length of 2.
     *
     * @param s The short to convert into a bit array.
     * @return The byte representation.
     */
    public static byte[] shortToBytes( short s ) {
        byte[] bytes = new byte[2];
        shortToBytes( s, bytes, 0 );
        return bytes;
    }

    /**
     * Extracts the long represented by the 8 bytes beginning at the offset.
     * The first byte is the most significant one.
     *
     * @param bytes  The bytes representing the hex number.
     * @param off    An offset the first byte within the array.
     * @return The corresponding long.
     */
    public static long bytesToLong( byte[] bytes, int off ) {

        final int NUM_BYTES = 8;
        if( bytes.length - off < NUM_BYTES ) {
            throw new IllegalArgumentException( "The byte[] has to have lenth " + NUM_BYTES + ". Found only " + ( bytes.length - off ) + " bytes." );
        }

        long l = 0;
        for( int i = 0; i < NUM_BYTES; i++ ) {
            // The byte at off+7 lands in bits 0 to 7 and the byte at off in bits 56 to 63, since i
            // << 3 is i*8. Widening the mask to long before shifting stops sign extension and
            // keeps shifts past 31 bits intact.
            l |= ( ( bytes[NUM_BYTES - 1 - i + off] ) & (long) BYTE_MASK ) << ( i << 3 );
        }
        return l;
    }

    /**
     * Returns the long value of the first 8 bytes of the array. See
     * bytesToLong(bytes, offset) where the offset is 0.
     *
     * @param bytes The array of bytes to extract the long.
     * @return The long value.
     * @see bytesToLong(bytes, offset)
     */
    public static long bytesToLong( byte[] bytes ) {
        return bytesToLong( bytes, 0 );
    }

    /**
     * Extracts the int represented by the 4 bytes beginning at the offset.
     * The first byte is the most significant one.
     *
     * @param bytes  The bytes representing the hex number.
     * @param off    An offset the first byte within the array.
     * @return The corresponding int.
     */
    public static int bytesToInt( byte[] bytes, int off ) {

        final int NUM_BYTES = 4;
        if( bytes.length - off < NUM_BYTES ) {
            throw new IllegalArgumentException( "The byte[] has to have length " + NUM_BYTES + ". Found only " + ( bytes.length - off ) + " bytes." );
        }

        // Each byte is sign-extended when promoted, so every term is masked to its own 8 bits.
        // Without the masks, {00,00,00,80} would read as -128 instead of 128.
        return ( bytes[0 + off] << 24 ) & 0xFF000000
                | ( bytes[1 + off] << 16 ) & 0x00FF0000
                | ( bytes[2 + off] << 8 ) & 0x0000FF00
                | ( bytes[3 + off] ) & 0x000000FF;
    }

    /**
     * Returns the int value of the first 4 bytes of the array. See
     * bytesToInt(bytes, offset) where the offset is 0.
     *
     * @param bytes The array of bytes to extract the int.
     * @return The int value.
     * @see bytesToInt(bytes, offset)
     */
    public static int bytesToInt( byte[] bytes ) {
        return bytesToInt( bytes, 0 );
    }


    /**
     * Extracts the short represented by the 2 bytes beginning at the offset.
     * The first byte is the most significant one.
     *
     * @param bytes  The bytes representing the hex number.
     * @param off    An offset the first byte within the array.
     * @return The corresponding short.
     */
    public static short bytesToShort( byte[] bytes, int off ) {

        final int NUM_BYTES = 2;
        if( bytes.length - off < NUM_BYTES ) {
            throw new IllegalArgumentException( "The byte[] has to have length " + NUM_BYTES + ". Found only " + ( bytes.length - off ) + " bytes." );
        }

        // Bytes FF FE give 0xFFFE, which the cast turns into -2.
        return (short) ( ( bytes[0 + off] << 8 ) & 0xFF00 | ( bytes[1 + off] ) & 0x00FF );
    }

    /**
     * Returns the short value of the first 2 bytes of the array. See
     * bytesToShort(bytes, offset) where the offset is 0.
     *
     * @param bytes The array of bytes to extract the short.
     * @return The short value.
     * @see bytesToShort(bytes, offset)
     */
    public static short bytesToShort( byte[] bytes ) {
        return bytesToShort( bytes, 0 );
    }

    /**
     * Calculates the value of a byte.
     *
     * @param data
     * @return
     */
    public static int byteToInt( byte data ) {
        // Gives the unsigned value 0 to 255, so byte -1 gives 255.
        return byteToInt( (byte) 0, data );
    }

    /**
     * Calculates the int value of two bytes, the first one being the more
     * significant one.
     *
     * @param dataFront
     * @param dataBack
     * @return
     */
    public static int byteToInt( byte dataFront, byte dataBack ) {
        // Builds the result nibble by nibble, and the masks drop the sign-extension bits of the
        // promoted bytes. The result is unsigned, 0 to 65535: (0x12, 0x34) gives 0x1234 = 4660,
        // and (-1, -1) gives 65535.
        int i = ( ( dataFront >>> HALF_BYTE_LEN ) & BIT_MASK ) << ( HALF_BYTE_LEN * 3 );
        i += ( dataFront & BIT_MASK ) << ( HALF_BYTE_LEN * 2 );
        i += ( ( dataBack >>> HALF_BYTE_LEN ) & BIT_MASK ) << ( HALF_BYTE_LEN );
        i += ( dataBack & BIT_MASK );
        return i;
    }

    /**
     * Returns a double shortened to n digits without rounding it.
     * E.g. 2,345 to 2,34 for n=2<br>
     * Makes a string out of the double and manipulates it.<br>
     * <br>
     * ATTENTION: Since it's a string it's clumsy that way it's work on the
     * separator currently hard coded as "."<br>
     * <br>
     * Good tip if wished to use Java.Text.DecimalFormat on big numbers.
     *
     * @param d The double to be manipulated.
     * @param digits Number of decimal digits to be used.
     * @return The double as a string without any transformations
     */
    public static String doubleToString( double d, int digits ) {
        // Cuts digits and never rounds. 2.345 with 2 digits gives "2.34", and 2.5 with 3 digits is
        // padded to "2.500".
        String sD = Double.toString( d );
        if( sD.indexOf( 'E' ) > -1 ) {
            sD = new BigDecimal( sD ).toPlainString();
            if( sD.indexOf( "." ) < 0 ) {
                sD += ".0";
            }
        }
        int indexSep = sD.indexOf( "." );

        // If the separator exists and there is more that enabled digits,
        // so it's necessary to cut the excess digits.
        if( indexSep > -1 && ( sD.length() > indexSep + digits ) ) {
            sD = sD.substring( 0, indexSep + digits + 1 );
        }

        // Pad with zeros up to the requested number of digits.
        while( ( sD.length() ) < indexSep + digits + 1 ) {
            sD += "0";
        }

        return sD;
    }

    /**
     * This method creates a String out of an integer an fills it up with '0'
     * from the left to get the param length of the String.<br>
     * e.g. input: (int)123, (int)5 => output: 00123 <br>
     * It is not possible to shorten a integer with this method by putting in a
     * length smaller than the integer
     *
     * @param x      integer which should be converted to a string
     * @param length length of the needed String
     * @return x as a String
     */
    public static String intToString( int x, int length ) {
        return intToString( x, length, false );
    }

    /**
     * This method creates a String out of an integer an fills it up with '0'
     * from the left to get the param length of the String.<br>
     * e.g. input: (int)123, (int)5 => output: 00123 <br>
     * It is not possible to shorten a integer with this method.
     *
     * @param x      integer which should be converted to a string
     * @param length length of the needed String
     * @param ignoreHigherLengths TRUE will return the whole string, FALSE will throw IllegalArgumentException if string is bigger than given value
     * @return x as a String
     */
    public static String intToString( int x, int length, boolean ignoreHigherLengths ) {
    	String result = null;
        StringBuffer res = new StringBuffer();
        res.append( x );
        int currentLength = res.length();

        // With ignoreHigherLengths, a too-long value comes back whole and unpadded. Otherwise it
        // throws.
        if( currentLength > length && !ignoreHigherLengths ) {
            throw new IllegalArgumentException( "specified length is smaller than the length of the specified integer" );
        } else {
            if( currentLength == length ) {
                result = res.toString();
            } else {
                // Pads with leading zeros up to length, so 123 with length 5 gives "00123".
                for( int i = currentLength; i < length; i++ ) {
                    res = res.insert( x < 0 ? 1 : 0, '0' );
                }
                result = res.toString();
            }
    	}
        return result;
    }

    /**
     * This method creates a double out of a string which could contain multiple dots
     *
     * @param s string to parse
     * @return double value
     */
    public static double parseStringWithMultipleDotsToDouble( String s ) {
        String res = s;
        char point = '.';
        int posFwd = res.indexOf( point );
        int posRew = res.lastIndexOf( point );

        // remove dots until only one single dot is left
        while( posFwd != posRew ) {
            res = res.substring( 0, posRew );
            posFwd = res.indexOf( point );
            posRew = res.lastIndexOf( point );
        }

        return Double.parseDouble( res );
    }

    /**
     * Checks if string is a number.
     *
     * @param value The sting to check.
     * @return True if number, else false.
     */
    public static boolean isNumber( String value ) {
    	boolean result = false;
        try {
            // Anything Double.parseDouble accepts counts, such as "1e3" or "NaN". A null value
            // gives false.
            Double.parseDouble( value );
            result = true;
        } catch( Exception e ) {
        }
        return result;
    }

    /**
     * Checks if string is an integer number.
     *
     * @param value The sting to check.
     * @return True if number, else false.
     */
    public static boolean isInt( String value ) {
    	boolean result = false;
        try {
            // Null, decimals and values outside the int range give false.
            Integer.parseInt( value );
            result = true;
        } catch( Exception e ) {
        }
        return result;
    }
    
    /**
     * This function splits a byte to an array of booleans.
     *
     * @param b the byte to split.
     * @return a 8 positions long array of booleans.
     */
    public static boolean[] byteToBoolean( int b ) {
        boolean[] res = new boolean[8];
        int input = b; // b is a value between 0 and 255
        // Index 0 holds the most significant bit, and only the low 8 bits of b are read. So 0xE0
        // gives {true,true,true,false,false,false,false,false}.
        for (int i = 7; i >= 0; i--) {
            res[i] = ( input & 1 ) == 1;
            input >>= 1;
        }
        return res;
    }

    /**
     * Converts a set of bits as boolean values back to a byte.
     * Example: {true, true, true, false, false, false, false, false} to 0xE0
     * 
     * @param b set of 8 bits
     * @return byte representation of the bits
     */
    public static byte booleanToByte(boolean[] b) {
    	// b[0] sets bit 7 (0x80), down to b[7] for bit 0. b needs at least 8 entries, and any
    	// further entries are ignored.
    	int res =0; int f = 0x80;
    	for (int i = 0; i< 8; i++) {
    		// input is boolean so we have to convert it to 0,1
    		if (b[i]) {res = res | f;};
    		f = f >> 1;
    	}
		return (byte)res;
    }
    
    /**
     * Reverses the bit order of each byte of the array.
     * e.g. Input 01111001b is converted to 10011110b
     * @param data data to convert the endian
     * @return byte array with the changed endian
     */
    public static byte[] convertChangeEndian( byte[] data ) {
    	// Returns a new array and leaves the input unchanged.
    	byte[] changed = new byte[data.length];
    	for (int i = 0; i < data.length; i++) {
    		byte d = data[i];
    		byte c = 0;
    		// Bit j of the input moves to bit 7-j, so 0x01 gives 0x80. d is shifted only eight
    		// times, so sign-extended high bits are never read.
    		for (byte j = 0;j<8;j++) {
    			c= (byte) (c ^ ((d&0x01)<<(7-j)));
    			d >>= 1;
    		}
    		changed[i] = c;
    	}
    	return changed;
    }
}

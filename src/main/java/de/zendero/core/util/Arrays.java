package de.zendero.core.util;

/**
 * Helper Class within util for Array operations.
 */
public final class Arrays {

    /**
     * Disallow creation
     */
    private Arrays() {
    }

    /**
     * Checks if the specified object is an entry in the given array. Access
     * method is equals.
     *
     * @param array The array.
     * @param o     The object to search for.
     * @return True if the array contains the object, else false.
     */
    public static boolean contains( Object[] array, Object o ) {
    	boolean result = false;
        for( int i = 0; i < array.length; i++ ) {
            // Identity is checked first, so a null o matches a null entry without calling equals.
            // Otherwise o.equals decides, and an empty array gives false.
            if( o == array[i] || ( o != null && o.equals( array[i] ) ) ) {
                result = true; 
                break;
            }
        }
        return result;
    }

    /**
     * Returns the index where the given object occurs in the given array .
     * Access method is equals.
     *
     * @param array The array.
     * @param o     The object to search for.
     * @return The int index or -1 if not contained.
     */
    public static int indexOf( Object[] array, Object o ) {
        int i = 0;
        for( i = 0; i < array.length; i++ ) {
            // Returns the first matching index. A null o matches only a null entry, and equals is
            // never called on null.
            if( o == null && array[i] == null ) {
                return i;
            } else if( o != null && array[i] != null && o.equals( array[i] ) ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the content of the byte array in brackets; the first value as
     * number, all following values as chars.
     *
     * @param array The byte array.
     * @return The string representation.
     */
    public static String toChar( byte[] array ) {
    	String result = null;
        if( array.length == 0 ) result =  "[]";
        else {
            final StringBuffer stringBuffer = new StringBuffer();
            // Only the first byte is written as a number. Later bytes are cast straight to char
            // with no separator, so {3,65,66} gives "[3AB]". An empty array gives "[]".
            stringBuffer.append( '[' ).append( array[0] );
            for( int i = 1; i < array.length; i++ ) {
                stringBuffer.append( (char)array[i] );
            }
            stringBuffer.append( ']' );
            result = stringBuffer.toString();
        }
        return result;
    }

    /**
     * To string content.
     *
     * @param array The array to display.
     * @return The string.
     */
    public static String toString( byte[] array ) {
    	String result = null;
        if( array.length == 0 ) result =  "[]";
        else {
            final StringBuffer stringBuffer = new StringBuffer();
            // Bytes print as signed decimals, so {1,-2} gives "[1,-2]".
            stringBuffer.append( '[' ).append( array[0] );
            for( int i = 1; i < array.length; i++ ) {
                stringBuffer.append( ',' ).append( array[i] );
            }
            stringBuffer.append( ']' );
            result = stringBuffer.toString();
        }
        return result;
    }

    /**
     * To string content.
     *
     * @param array The array to display.
     * @return The string.
     */
    public static String toString( Object[] array ) {
    	String result = null;
        if( array.length == 0 ) result = "[]";
        else {
            final StringBuffer stringBuffer = new StringBuffer();
            // Entries go through StringBuffer.append(Object), so a null entry prints as "null".
            stringBuffer.append( '[' ).append( array[0] );
            for( int i = 1; i < array.length; i++ ) {
                stringBuffer.append( ',' ).append( array[i] );
            }
            stringBuffer.append( ']' );
            result = stringBuffer.toString();
        }
        return result;
    }

    /**
     * To string content.
     *
     * @param array The array to display.
     * @return The string.
     */
    public static String toString( int[] array ) {
    	String result = null;
        if( array.length == 0 ) result = "[]";
        else {
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append( '[' ).append( array[0] );
            for( int i = 1; i < array.length; i++ ) {
                stringBuffer.append( ',' ).append( array[i] );
            }
            stringBuffer.append( ']' );
            result = stringBuffer.toString();
        }
        return result;
    }


    /**
     * Checks each entry of the arrays for equality. The result of equals
     * depends on a) having the same number of entries and b) all pairs of
     * values at same positions passing test for equal.
     *
     * @param a The left.
     * @param b The right.
     * @return True if entry wise equal, else false.
     */
    public static boolean equals( byte[] a, byte[] b ) {
        return equals( a, b, false );
    }

    /**
     * Compares two byte arrays. Values can be skipped at the beginning of the arays.
     *
     * @param a The first array.
     * @param b The second array.
     * @param ignore00 If true it skips values == 00 at the beginning of the arrays
     * @return True if the arrays are equal.
     */
    public static boolean equals( byte[] a, byte[] b, boolean ignore00 ) {
    	boolean result = false;
        // The same reference, including both null, is equal. Exactly one null is not.
        if( a == b ) result = true;
        else if( a != null && b != null ) {
        	// With ignore00, leading zero bytes are skipped in each array separately and only the
        	// rest is compared. So {0,0,5} equals {5}, and two all-zero arrays of any lengths are
        	// equal. Without it, lengths must match exactly.
        	int skipOOa = 0;
        	// skip 00 at the beginning
        	for (; ignore00 && skipOOa < a.length && a[skipOOa] == 0; skipOOa++);
        	
        	int skipOOb = 0;
        	for (; ignore00 && skipOOb < b.length && b[skipOOb] == 0; skipOOb++);
        	
        	if( a.length - skipOOa == b.length - skipOOb ) {
        		result = true;
        		for( int i = 0; i < a.length - skipOOa; i++ ) {
        			if( a[i + skipOOa] != b[i + skipOOb] ) {
        				result = false;
        				break;
        			}
        		}
        	}
        }
        return result;
    }

    /**
     * Checks the entries of both arrays from start to start + len for
     * equality.
     *
     * @param a The left.
     * @param b The right.
     * @param start The start position.
     * @param len The length of data which should be checked.
     * @return True if entry wise equal, else false.
     */
    public static boolean equalsPartially( byte[] a, byte[] b, int start, int len ) {
    	boolean result = true;
        // The same reference or both null returns true without touching any index. Otherwise every
        // index from start to start+len-1 must exist in both arrays, or
        // ArrayIndexOutOfBoundsException is thrown. A len of 0 or less returns true.
        if( a == b ) result = true;
        else if( a == null || b == null ) result = false;
        else {
        	int end = start + len;
        	for( int i = start; i < end; i++ ) {
                if( a[i] != b[i] ) {
                	result = false;
                	break;
                }
            }
        }
        return result;
    }

    /**
     * Checks each entry of the arrays for equality. The result of equals
     * depends on a) having the same number of entries and b) all pairs of
     * values at same positions passing test for equal.
     *
     * @param a The left.
     * @param b The right.
     * @return True if entry wise equal, else false.
     */
    public static boolean equals( int[] a, int[] b ) {
    	boolean result = true;
        if( a == b ) result = true;
        else if( a == null || b == null ) result = false;
        else if( a.length != b.length ) result = false;
        else {
            for( int i = 0; i != a.length; i++ ) {
                if( !( a[i] == b[i] ) ) {
                	result = false;
                	break;
                }
            }
        }
        return result;
    }

    /**
     * Checks each entry of the arrays for equality. The result of equals
     * depends on a) having the same number of entries and b) all pairs of
     * values at same positions passing test for equal.
     *
     * @param a The left.
     * @param b The right.
     * @return True if entry wise equal, else false.
     */
    public static boolean equals( Object[] a, Object[] b ) {
    	boolean result = true;
        if( a == b ) result = true;
        else if( a == null || b == null ) result = false;
        else if( a.length != b.length ) result =  false;
        else {
            for( int i = 0; i != a.length; i++ ) {
                if( !( a[i] == b[i] || ( a[i] != null && a[i].equals( b[i] ) ) ) ) {
                	result = false;
                	break;
                }
            }
        }
        return result;
    }

    /**
     * XORs two bytearrays of equal length.
     *
     * @param a
     * @param b
     * @return A byte array containing the result.
     */
    public static byte[] xor( byte[] a, byte[] b ) {
        // The result is a new array and the inputs stay unchanged. For example, {0x0F} xor {0xFF}
        // gives {0xF0}.
        if (a.length != b.length) {
            throw new IllegalArgumentException("arrays must have equal length");
        }

        byte[] c = new byte[a.length];
        for( int i=0; i<a.length; i++ ) c[i] = (byte)(a[i] ^ b[i]);
        return c;
    }

    /**
     * Concat two bytearrays to a new bytearray
     *
     * @param a
     * @param b
     * @return A byte array containing the result.
     */
    public static byte[] concat( byte[] a, byte[] b ) {
        // The result holds all of a followed by all of b.
        byte[] c = new byte[a.length + b.length];
        System.arraycopy( a, 0, c, 0, a.length );
        System.arraycopy( b, 0, c, a.length, b.length );
        return c;
    }
    
    /** Returns an array of size length (or less) which contains the length first bytes of the input array.
     *
     * @param data the input array
     * @param lenght the needed array size
     * @return the new array
     */
    public static byte[] head( byte[] data, int lenght ) {
        byte[] newData;

        // A length beyond the array is capped, so the result can be shorter than requested.
        if( lenght > data.length ) lenght = data.length;
        newData = new byte[lenght];
        System.arraycopy( data, 0, newData, 0, lenght );
        return newData;
    }

    /** Returns an array without the first n bytes.
     *
     * @param data the input array
     * @param offset bytes which should be skipped at the beginning
     * @return the new array
     */
    public static byte[] tail( byte[] data, int offset ) {
        byte[] newData;
        
        // An offset at or past the end gives an empty array rather than an error.
        if( offset >= data.length ) {
            newData = new byte[0];
        } else {
            newData = new byte[data.length - offset];
            System.arraycopy( data, offset, newData, 0, data.length - offset );
        }
        return newData;
    }
    
    /**
     * Calculates a very simple hash for an array of object
     * @param array
     * @return an int hash value 
     */
    public static int hashCode(Object[] array) {
        // The mix depends on element order and wraps on int overflow. An empty array gives 17, and
        // one entry hashing to 1 gives 17*37+1 = 630.
        int result = 17;
        for (int i = 0; i < array.length; i++) {
            result = result * 37 + array[i].hashCode();
        }
        return result;
    }

    /**<p>This interface is used to create new instances of arrays. 
     * The purpose is to create a typed array.</p>
     * 
     * example:<br>
     * ArrayCreator arrayCreator = new ArrayCreator() {
     *  public Object[] createArray(int arrayLength) {
     *   return new String[arrayLength];
     *  }
     * };
     * 
     */
    public interface ArrayCreator {
     /**
      * Returns an array of the concrete element type with the given length.
      */
     public Object[] createArray(int arrayLength);
    }

}

package de.zendero.core.util.string;

import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.i18n.Localizer;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class StringUtils {
	public final static String EMPTY_STRING = "";
	private static final Hashtable TRANSCRIPTION_HEBREW_LATIN = new Hashtable();
	static {
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D0","A");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D1","B");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D2","G");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D3","D");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D4","H");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D5","V");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D6","Z");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D7","H");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D8","T");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05D9","Y");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05DA","K");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05DB","K");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05DC","L");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05DD","M");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05DE","M");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05DF","N");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E0","N");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E1","S");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E2","`E");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E3","P");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E4","P");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E5","TS");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E6","TS");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E7","K");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E8","R");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05E9","S");
		TRANSCRIPTION_HEBREW_LATIN.put("\u05EA","T");
	}

	/**
	 * Checks if two Strings differ.
	 * 
	 * @return <code>true</code> if Strings differ, <code>false</code> otherwise.
	 */
	public static boolean isDifferent(final String a, final String b) {
		// Two nulls are equal; exactly one null counts as different.
		boolean result = true;

		if ((a == null) && (b == null)) {
			result = false;
		} else if ((a != null) && (b != null)) {
			if (a.equals(b)) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Reverses a String.
	 * @param s The String to be reversed.
	 * @return The reversed String.
	 */
	public static String reverse(String s) {
		return new StringBuffer(s).reverse().toString();
	}

	/**
	 * Checks if a given String is empty (String = null or trimmed String is "").
	 * 
	 * @param string
	 *            The String to be checked.
	 * @return <code>true</code> if the given String is empty (String = null or trimmed String
	 *         is ""), <code>false</code> otherwise.
	 */
	public static boolean isEmpty(String string) {
		boolean result = true;

		// A whitespace-only string counts as empty.
		if ((string == null) || string.trim().equals("")) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}
	/**
	 * Splits a given String into an array of Strings.
	 * @param input The given String to split.
	 * @param needle The Substring to split by.
	 * @param limit The maximum number of parts to be returned.
	 */
	public static String[] split(String input, String needle, int limit) {	
		int index = 0;
		int count = 0;
		String[] tmp = new String[limit];
		while ((index = input.indexOf(needle)) > -1 && count < limit) {
			if (index == 0) {
				input = input.substring(needle.length());
			}
			else if (index == input.length() - needle.length()) {
				input = input.substring(0, input.length() - needle.length());
			}
			else {
				tmp[count] = input.substring(0, index);
				input = input.substring(needle.length() + index);
				count++;
			}
		}
		if (count < limit) {
			tmp[count] = input;
			count++;
		}
		else {
			count = limit;
		}
		String[] splitts = new String[count];
		for (int i = 0; i < count; i++) {
			splitts[i] = tmp[i];
		}
		return splitts;
	}
	
	/**
	 * Splits a given String into an array of Strings.
	 * @param s The given String to split.
	 * @param needle The Substring to split by.
	 */
	public static String[] split(String s, String needle) {
		int index = 0;
		int count = 1;
		String input = s;
		// The first pass only counts the parts and strips the end needles. The second pass fills
		// the array.
		while ((index = input.indexOf(needle, index)) > -1) {
			if (index == 0) {
				input = input.substring(needle.length());
			}
			else if (index == input.length() - needle.length()) {
				input = input.substring(0, input.length() - needle.length());
			}
			else {
				count++;
				index += needle.length();
			}
		}
		String[] splitts = new String[count]; 
		count = 0;
		while ((index = input.indexOf(needle)) > -1) {
			splitts[count] = input.substring(0, index);
			input = input.substring(needle.length() + index);
			count++;
		}
		splitts[count] = input;
		return splitts;
	}
	
	/**
	 * Cuts the string into number chunks, rounding the chunk length up. For example, "abcdefg"
	 * with 3 gives length 3 and {"abc","def","g"}. A number of 0 throws ArithmeticException.
	 */
	public static String[] split(String in, int number) {
		int mod = in.length()%number;
		if (mod > 0) 
			mod = 1;
		int len = (in.length() / number) + mod;
		return StringUtils.split(in, number, len);
	}
	
	/**
	 * Always returns exactly number entries. Missing chunks are "", the last real chunk may be
	 * shorter, and text beyond number*len is dropped, e.g. "abcdefg",2,3 gives {"abc","def"}.
	 */
	public static String[] split(String in, int number, int len) {
		String input = in;
		String[] tmp = new String[number];
		for (int count = 0; count < number; count++) {
			if (input.length() == 0) {
				tmp[count] = "";
			}
			else if (input.length() - len < 0) {
				tmp[count] = input;
				input = "";
			}
			else {
				tmp[count] = input.substring(0, len);
				input = input.substring(len);
			}
		}
		return tmp;
	}
	/**
	 * Concat an array of Strings into one single String
	 * @param input The array containing the Strings to concat.
	 */
	public static String concat(String[] input) {
		return concat(input, 0, input.length);
	}
	
	/**
	 * Concat a given part of an array of Strings into a single String
	 * @param input The array containing the Strings to concat.
	 * @param start The starting position of the part to concat.
	 * @param length The end position (exclusive) of the part to concat.
	 */
	public static String concat(String[] input, int start, int length) {
		StringBuffer output = new StringBuffer();
		for (int i = start; i < length; i++) {
			output.append(input[i]);
		}
		return output.toString();
	}
	
	/**
	 * join goes only between elements, e.g. {"a","b"} with "-" gives "a-b". length is an exclusive
	 * end index.
	 */
	public static String concat(String[] input, int start, int length, String join) {
		StringBuffer output = new StringBuffer();
		for (int i = start; i < length; i++) {
			output.append(input[i]);
			if (i < length - 1) {
				output.append(join);
			}
		}
		return output.toString();
	}
	
	/**
	 * Replaces in a given String the occurrences of one String by the String representation of another object. 
	 * @param input The String to modify.
	 * @param toReplace The substring to replace.
	 * @param replacement The Object to replace the Substring with.
	 */
	public static String replace(String input, String toReplace, Object replacement) {
		// A null replacement, or one equal to toReplace, returns the input unchanged. The search
		// resumes after the inserted text, so replacements are not replaced again, e.g.
		// replace("aa","a","ab") gives "abab".
		if (replacement != null && !toReplace.equals(replacement)) {
			for (int i = input.indexOf(toReplace); i > -1; i = input.indexOf(toReplace, 
					i + replacement.toString().length())) {
				String start = input.substring(0, i);
				String end = input.substring(i + toReplace.length(), input.length());
				input = new StringBuffer().append(start).append(replacement.toString()).append(end).toString();
			}
		}
		return input;
	}
	
	/**
	 * Turns a literal backslash followed by n, t or r into the real control character.
	 */
	public static String replaceControlChars(String input) {
		input = StringUtils.replace(input, "\\n", "\n");
		input = StringUtils.replace(input, "\\t", "\t");
		input = StringUtils.replace(input, "\\r", "\r");
		return input;
	}
	
	/**
	 * Removes the last i characters; if i exceeds the length, the result is "".
	 */
	public static String cutTail(String shortValue, int i) {
		int len = shortValue.length() - i;
		len = len < 0 ? 0 : len;
		return shortValue.substring(0, len);
	}
	
	/**
	 * Decodes a byte array into an utf8 String.
	 *
	 * @param data the byte array
	 * @return the utf8 String
	 */
	public static String decodeUtf8String(byte[] data) {
        // Every Java platform must support UTF-8, so this catch is not expected to run.
        String plaintext;

        try {
            plaintext = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("utf8 not supported");
        }

        return plaintext;
    }
	
	/**
	 * Encodes a String into a utf8 encoded byte array.
	 *
	 * @param s the String
	 * @return the utf8 encoded byte array
	 */
	public static byte[] encodeUtf8String(String s) {
        byte[] plaintext;

        try {
            plaintext = s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("utf8 not supported");
        }

        return plaintext;
    }
	
	/**
     * Determines whether a character will represent a letter.
     *
     * @param ch The character to be tested.
     * @return <code>true</code> if the character will represent a letter; <code>false</code> otherwise.
     */
    public static boolean isLetter(char ch) {
    	// Accepts only ASCII A-Z and a-z; accented letters give false.
    	return ((ch >= 65) && (ch <= 90)) || ((ch >= 97) && (ch <= 122));
    }

    /**
     * Determines whether a character will represent a number.
     *
     * @param ch The character to be tested.
     * @return <code>true</code> if the character will represent a number; <code>false</code> otherwise.
     */
    public static boolean isNumber(char ch) {
    	// Accepts only ASCII 0-9.
    	return ((ch >= 48) && (ch <= 57));
    }
	
    /**
     * Returns the index within a given String of the last occurrence of a given pattern.
     *
     * @param text Text to search in.
     * @param start start position for search
     * @param pattern Pattern to search for.
     * @return The index of the first character of the last occurrence of the pattern. -1 if pattern could not be found.
     */
    public static int lastIndexOf(String text, String pattern, int start) {
        int index = text.indexOf(pattern, start);
        int result = -1;
        if (index == -1) {
            return result;
        }
        do {
            result = index;
            index = text.indexOf(pattern, index + 1);
        } while (index != -1);
        return result;
    }
    
    /**
     * Finds out if a string contains non latin (Unicode) characters
     * @param text The string to check
     * @return true if there are any non-latin characters in the string
     */
    public static boolean containsNonLatinCharacters(String text) {
    	// Only chars above 255 count, so Latin-1 accented letters are still treated as Latin. Null
    	// gives false.
    	boolean result = false;
    	if (text != null) {
        	for(int n=0; n<text.length(); n++) {
        		if (text.charAt(n) > 255) {
        			result = true;
        			break;
        		}
        	}    		
    	}
    	return result;
    }
    
    /**
     * Checks whether the string contains a Hebrew letter (U+05D0 to U+05EA).
     */
    private static boolean containsHebrew(String text) {
    	boolean result = false;
    	if (text != null) {
        	for(int n=0; n<text.length(); n++) {
        		int c = text.charAt(n); 
        		if (c >= 0x5D0 && c <= 0x5EA) {
        			result = true;
        			break;
        		}
        	}    		
    	}
    	return result;
    }
    
    /**
     * Replaces Hebrew letters by their Latin transcription.
     */
    public static String transcriptToLatin(String text) {
    	// Hashtable key order is unspecified. Each key is a single distinct character and no
    	// replacement contains a key, so the order does not change the result.
    	for (Enumeration en = TRANSCRIPTION_HEBREW_LATIN.keys(); en.hasMoreElements();) {
    		String k = (String) en.nextElement();
    		text = replace(text, k, (String) TRANSCRIPTION_HEBREW_LATIN.get(k));
    	}
    	return text;
    }
    
    /**
     * Reorders the words of a text containing Hebrew for display according to the
     * current text direction (1 = left to right, 2 = right to left); Hebrew words are reversed.
     */
    public static String reformatForRightToLeftIfNeeded(String text) {
    	if (containsHebrew(text)){
    		StringBuffer result = new StringBuffer(); 
    		String[] parts = split(text, " ");
			int textDirection = Localizer.getTextDirection();
    		Vector v = Collections.arrayToVector(parts);
    		if (textDirection == 2)
    			Collections.reverse(v);

    		int i=0;
    		boolean collectingHebrew = false;
    		Vector hebrewParts = new Vector();
    		while (i<v.size()) {
				// A collected Hebrew run is inserted before the current non-Hebrew word, then
				// skipped over.
				if (!containsHebrew((String) v.elementAt(i))){
					if (hebrewParts.size()>0) {
						if (textDirection == 1)
							Collections.reverse(hebrewParts);
						for (int h=0;h<hebrewParts.size();h++)
							v.insertElementAt(hebrewParts.elementAt(h),i+h);
						i += hebrewParts.size();
					}
					collectingHebrew = false;
					hebrewParts.removeAllElements();
					i++;
				} else {
					if (!collectingHebrew)
						collectingHebrew = true;
					hebrewParts.addElement(new StringBuffer((String) v.elementAt(i)).reverse().toString());
					// Removing the word shifts the next one into index i, so i stays put.
					v.removeElementAt(i);
				}
			}
			// A Hebrew run at the end has no following word to trigger reinsertion; here i equals
			// the size, so it is appended.
			if (collectingHebrew){
				if (textDirection == 1)
					Collections.reverse(hebrewParts);
				for (int h=0;h<hebrewParts.size();h++)
					v.insertElementAt(hebrewParts.elementAt(h),i+h);
			}
			// Puts each run of non-Hebrew words back into reading order after the full reversal. A
			// run at the end is reversed after the loop.
			if (textDirection == 2){
				int started = -1;
				for (i=0;i<v.size();i++){
					boolean heb = containsHebrew((String) v.elementAt(i));
					if (started==-1 && !heb){
						started = i;
					} else if (started>-1 && heb) {
						Vector sub = Collections.getSubVector(v,started,i);
						Collections.reverse(sub);
						for (int t=0;t<sub.size();t++)
							v.setElementAt(sub.elementAt(t), started+t);
						started = -1;
					}
				}
				if (started>-1) {
					Vector sub = Collections.getSubVector(v,started,v.size());
					Collections.reverse(sub);
					for (int t=0;t<sub.size();t++)
						v.setElementAt(sub.elementAt(t), started+t);
				}
			}
			for (i=0;i<v.size();i++){
				result.append(v.elementAt(i));
				if (i < v.size()-1)
					result.append(" ");
			}
    		text = result.toString();
    	}
    	return text;
    }
}

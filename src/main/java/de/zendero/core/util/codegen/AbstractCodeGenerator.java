/*
 * Builds random codes by drawing each character independently and uniformly from the alphabet a
 * subclass supplies, using one SecureRandom shared by all instances. The length defaults to 8 and
 * may change between calls. A length of zero or less gives an empty string.
 */
package de.zendero.core.util.codegen;

import java.security.SecureRandom;

public abstract class AbstractCodeGenerator implements CodeGenerator {
    private static final SecureRandom RND = new SecureRandom();

    private int length = 8;

    private final char[] chars;

    protected AbstractCodeGenerator(char[] chars) {
        this.chars = chars;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String generateCode() {
        StringBuffer code = new StringBuffer();

        for (int i = 0; i < length; i++) {
            int r = RND.nextInt(chars.length);
            code.append(chars[r]);
        }

        return code.toString();
    }
}

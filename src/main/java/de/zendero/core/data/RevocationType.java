package de.zendero.core.data;

/**
 * A RevocationType describes a type of something which can be revoked.
 * Default types are mobile, ticket and user.
 */
public class RevocationType {
    /**
     * Used to represent tickets.
     */
    public final static byte TICKET = (byte) 1;

    /**
     * Used to represent mobiles.
     */
    public final static byte MOBILE = (byte) 2;

    /**
     * Used to represent users.
     */
    public final static byte USER = (byte) 3;
}

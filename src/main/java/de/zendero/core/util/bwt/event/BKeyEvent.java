/*
 * Describes a key event: a type (pressed or released), the raw key code and an action code. The
 * fields are public and mutable, but equals and hashCode both use all three. An event must
 * therefore not be changed while it sits in a hash-based collection.
 */
package de.zendero.core.util.bwt.event;

public class BKeyEvent {
    /**
     * Key codes equal to the ASCII values of line feed, asterisk, hash and backspace.
     */
    public static final int KEY_LINEFEED = 10;
    public static final int KEY_ASTERISK = 42;
    public static final int KEY_HASH = 35;
    public static final int KEY_BACKSPACE = 8;


    /**
     * Abstract actions for actionCode; ACTION_NONE is 0, the value actionCode keeps when the
     * two-argument constructor is used.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_DOWN = 2;
    public static final int ACTION_RIGHT = 3;
    public static final int ACTION_LEFT = 4;
    public static final int ACTION_OK = 5;
    public static final int ACTION_BACK = 6;
    public static final int ACTION_BACKSPACE = 7;
    public static final int ACTION_MENU = 8;
    public static final int ACTION_ESCAPE = 9;
    public static final int ACTION_DELETE = 10;

    public static final int TYPE_PRESSED = 1;
    public static final int TYPE_RELEASED = 2;
    /**
     * Aliases with the same values as TYPE_PRESSED and TYPE_RELEASED.
     */
    public static final int KEY_PRESSED = TYPE_PRESSED;
    public static final int KEY_RELEASED = TYPE_RELEASED;

    // Typ des Events
    public int type;

    // Taste, die gedrückt wurde.
    public int keyCode;

    // der vom Phone ermittelte Action (Menu,Schauffel,...)
    public int actionCode;

    public BKeyEvent(int type, int keyCode) {
        this.type = type;
        this.keyCode = keyCode;
    }

    public BKeyEvent(int type, int keyCode, int actionCode) {
        this.type = type;
        this.keyCode = keyCode;
        this.actionCode = actionCode;
    }

    public int getType() {
        return type;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getActionCode() {
        return actionCode;
    }

    public String toString() {
        return "type = " + type + ", keyCode = " + keyCode + ", actionCode = " + actionCode;
    }

    /**
     * null and objects that are not BKeyEvent give false. A subclass instance can compare equal,
     * because the check uses instanceof.
     */
    public boolean equals(Object o) {
        boolean res = false;
        if (o != null) {
            if (o == this) res = true;
            else if (o instanceof BKeyEvent) {
                BKeyEvent osr = (BKeyEvent) o;
                // Wenn sowohl der Typ, als auch der Code und der Action gleich ist ist es auch dasselbe Event
                res = (this.type == osr.getType() &&
                        this.keyCode == osr.getKeyCode() &&
                        this.actionCode == osr.getActionCode());
            }
        }
        return res;
    }

    /**
     * Folds the same three fields that equals compares, starting from 3 and multiplying by 43.
     * Example: type 1, keyCode 10, actionCode 5 gives 3*43+1 = 130, 130*43+10 = 5600, 5600*43+5 =
     * 240805.
     */
    public int hashCode() {
        int res = 3;
        res = 43 * res + type;
        res = 43 * res + keyCode;
        res = 43 * res + actionCode;

        return res;
    }

}

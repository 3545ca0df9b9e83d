/*
 * Describes a pointer event: an int type, x and y coordinates and a scroll amount for wheel
 * movement. The fields have no setters. toString prints the coordinates followed by the name of
 * the type.
 */
package de.zendero.core.util.bwt.event;

public class BMouseEvent {
    /**
     * Type codes run from 2 to 6. Other values are stored but get no name in toString.
     */
    public static final int TYPE_PRESSED = 2;
    public static final int TYPE_RELEASED = 3;
    public static final int TYPE_MOVED = 4;
    public static final int TYPE_DRAGGED = 5;
    public static final int TYPE_MOUSE_WHEEL_MOVED = 6;
    /**
     * Aliases for four of the types; the wheel type has no MOUSE_ alias.
     */
    public static final int MOUSE_PRESSED = TYPE_PRESSED;
    public static final int MOUSE_RELEASED = TYPE_RELEASED;
    public static final int MOUSE_MOVED = TYPE_MOVED;
    public static final int MOUSE_DRAGGED = TYPE_DRAGGED;

    private int type; // bedeutung des Events
    private int x; // X-Position
    private int y; // Y-Position
    private int scrollAmount; // Scrollbetrag

    /**
     * scrollAmount keeps its default 0 with this constructor.
     */
    public BMouseEvent(int type, int x, int y ) {
    	this.type = type;
        this.x = x;
        this.y = y;
    }

    public BMouseEvent(int type, int x, int y, int scrollAmount ) {
    	this.type = type;
        this.x = x;
        this.y = y;
        this.scrollAmount = scrollAmount;
    }

    /**
     * Returns the Type of this event; one of the following:
     * <code>TYPE_PRESSED</code>, <code>TYPE_RELEASED</code>, <code>TYPE_MOVED</code>,
     * <code>TYPE_DRAGGED</code>, <code>TYPE_MOUSE_WHEEL_MOVED</code>
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getScrollAmount() {
        return scrollAmount;
    }

    /**
     * Example: type 4 at (10,20) gives BMouseEvent{10,20,TYPE_MOVED}. An unknown type gives
     * BMouseEvent{10,20,} with no name.
     */
    public String toString() {
        String s = "BMouseEvent{" + x + "," + y + ",";
        switch ( type ) {
            case TYPE_PRESSED: s += "TYPE_PRESSED"; break;
            case TYPE_RELEASED: s += "TYPE_RELEASED"; break;
            case TYPE_MOVED: s += "TYPE_MOVED"; break;
            case TYPE_DRAGGED: s += "TYPE_DRAGGED"; break;
            case TYPE_MOUSE_WHEEL_MOVED: s += "TYPE_MOUSE_WHEEL_MOVED"; break;
            default: break;
        }
        return s + "}";
    }
}

/*
 * Pairs a BComponent source with an int event type taken from four constants for move, resize,
 * show and hide. The COMPONENT_ constants are aliases of the TYPE_ ones.
 */
package de.zendero.core.util.bwt.event;

import de.zendero.core.util.bwt.BComponent;

public class BComponentEvent {
    public static final int TYPE_MOVED = 1;
    public static final int TYPE_RESIZED = 2;
    public static final int TYPE_SHOWN = 3;
    public static final int TYPE_HIDDEN = 4;
    /**
     * Same values as TYPE_MOVED through TYPE_HIDDEN, so checking getType against either set gives
     * the same result.
     */
    public static final int COMPONENT_MOVED = TYPE_MOVED;
    public static final int COMPONENT_RESIZED = TYPE_RESIZED;
    public static final int COMPONENT_SHOWN = TYPE_SHOWN;
    public static final int COMPONENT_HIDDEN = TYPE_HIDDEN;

    private int type; // bedeutung des Events
    private BComponent source; // Quelle des Events

    /**
     * The id is stored as the type without a range check, so any int is accepted, not just 1 to 4.
     */
    public BComponentEvent(BComponent source, int id ) {
    	this.type = id;
        this.source = source;
    }

    public BComponent getComponent() {
        return source;
    }

    /**
     * Returns the Type of this event; one of the following:
     * <code>TYPE_MOVED</code>, <code>TYPE_RESIZED</code>, <code>TYPE_SHOWN</code>, <code>TYPE_HIDDEN</code>
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    public String toString() {
        return "BComponentEvent{" +
                "type=" + type +
                ", source=" + source +
                '}';
    }
}

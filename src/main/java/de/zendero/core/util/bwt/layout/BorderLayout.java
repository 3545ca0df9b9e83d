/*
 * Five-region layout. North and south span the full width at their preferred heights, and west and
 * east take their preferred widths in the band between them. Center gets whatever is left.
 * Components sit in a five-slot array indexed by the region constants, and getNext walks fixed
 * focus chains through those slots.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Rectangle;

public class BorderLayout extends AbstractComponentLayout {

    /**
     * Values are indexes into the component array, and add takes them as constraints.
     */
    public static final Integer NORTH = new Integer( 0 );
    public static final Integer WEST = new Integer( 1 );
    public static final Integer SOUTH = new Integer( 2 );
    public static final Integer EAST = new Integer( 3 );
    public static final Integer CENTER = new Integer( 4 );

    public BorderLayout() {
        this.components = new BComponent[5];
    }

    /**
     * Example: container 100x80, north height 10, south 20, west width 15, east 25. Result: north
     * (0,0,100,10), south (0,60,100,20), west (0,10,15,50), east (75,10,25,50), center
     * (15,10,60,50). Coordinates are relative to the container's origin.
     */
    public void layoutContainer( BContainer container ) {
        int width = container.getWidth();
        int height = container.getHeight();
        int x = 0;
        int y = 0;

        BComponent north = components[NORTH.intValue()];
        if ( north != null ) {
            int preferedHeight = north.getPreferedSize().getHeight();
            north.setBounds( new Rectangle( 0, 0, container.getWidth(), preferedHeight ) );
            // y and height track the band left free by north and south; west, east and center
            // share it.
            y += preferedHeight;
            height -= preferedHeight;
        }

        BComponent south = components[SOUTH.intValue()];
        if ( south != null ) {
            int preferedHeight = south.getPreferedSize().getHeight();
            south.setBounds( new Rectangle( 0, container.getHeight() - preferedHeight, container.getWidth(), preferedHeight ) );
            height -= preferedHeight;
        }

        BComponent west = components[WEST.intValue()];
        if ( west != null ) {
            int preferedWidth = west.getPreferedSize().getWidth();
            west.setBounds( new Rectangle( 0, y, preferedWidth, height ) );
            // x and width track the horizontal span left free by west and east. Nothing is
            // clamped, so oversized preferred sizes leave center with a zero or negative extent.
            width -= preferedWidth;
            x += preferedWidth;
        }

        BComponent east = components[EAST.intValue()];
        if ( east != null ) {
            int preferedWidth = east.getPreferedSize().getWidth();
            east.setBounds( new Rectangle( container.getWidth() - preferedWidth, y, preferedWidth, height ) );
            width -= preferedWidth;
        }

        BComponent center = components[CENTER.intValue()];
        if ( center != null ) {
            center.setBounds( new Rectangle( x, y, width, height ) );
        }
    }

    /**
     * LEFT and RIGHT walk the middle row, east-center-west and west-center-east. UP
     * and DOWN run fixed five-slot chains. The end of a chain, an empty slot, an unknown c or another
     * direction yields null.
     */
    public BComponent getNext( BComponent c, int direction ) {
        BComponent component = null;
        switch ( direction ) {
            case Layout.LEFT:
                // An empty slot ends the walk: if east is empty, LEFT from null gives null even
                // when center is filled.
                if ( c == null ) {
                    component = components[EAST.intValue()];
                } else if ( components[EAST.intValue()] == c ) {
                    component = components[CENTER.intValue()];
                } else if ( components[CENTER.intValue()] == c ) {
                    component = components[WEST.intValue()];
                }
                break;
            case Layout.RIGHT:
                if ( c == null ) {
                    component = components[WEST.intValue()];
                } else if ( components[WEST.intValue()] == c ) {
                    component = components[CENTER.intValue()];
                } else if ( components[CENTER.intValue()] == c ) {
                    component = components[EAST.intValue()];
                }
                break;
            // The UP chain runs south, east, north, center, west.
            case Layout.UP:
                if ( c == null ) {
                    component = components[SOUTH.intValue()];
                } else if ( components[SOUTH.intValue()] == c ) {
                    component = components[EAST.intValue()];
                } else if ( components[EAST.intValue()] == c ) {
                    component = components[NORTH.intValue()];
                } else if ( components[NORTH.intValue()] == c ) {
                    component = components[CENTER.intValue()];
                } else if ( components[CENTER.intValue()] == c ) {
                    component = components[WEST.intValue()];
                }
                break;
            // The DOWN chain runs north, west, south, center, east.
            case Layout.DOWN:
                if ( c == null ) {
                    component = components[NORTH.intValue()];
                } else if ( components[NORTH.intValue()] == c ) {
                    component = components[WEST.intValue()];
                } else if ( components[WEST.intValue()] == c ) {
                    component = components[SOUTH.intValue()];
                } else if ( components[SOUTH.intValue()] == c ) {
                    component = components[CENTER.intValue()];
                } else if ( components[CENTER.intValue()] == c ) {
                    component = components[EAST.intValue()];
                }
                break;
            default:
                break;
        }
        return component;
    }

    /**
     * A null constraint means CENTER. Any other value must be an Integer from 0 to 4, or the cast
     * or the array index throws. The new component replaces the slot's previous occupant.
     */
    public void add( BComponent c, Object constraint ) {
        if ( constraint != null ) {
            components[( (Integer) constraint ).intValue()] = c;
        } else {
            components[CENTER.intValue()] = c;
        }
    }

}

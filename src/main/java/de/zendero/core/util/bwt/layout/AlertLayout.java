/*
 * Arranges an alert as a message area above up to two full-width buttons, held in three array
 * slots. layoutContainer puts BUTTON2 at the bottom and BUTTON1 above it, and gives the message
 * the remaining height. getNext moves focus back and forth between the two buttons.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Rectangle;

public class AlertLayout extends AbstractComponentLayout {

    public static final Integer MESSAGE = new Integer( 0 );
    public static final Integer BUTTON1 = new Integer( 1 );
    public static final Integer BUTTON2 = new Integer( 2 );

    /**
     * Fractions of the container height: spaceingHeight sets the top margin and the gap under the
     * message, buttonHeight sets each button's height.
     */
    protected double spaceingHeight = 0.1;
    protected double buttonHeight = 0.24;

    public AlertLayout() {
        this.components = new BComponent[3];
    }

    /**
     * Works from the bottom up, with a 2 px gap under each button. Example, height 200: spacingH
     * 20, buttonH 48; BUTTON2 at y 150, BUTTON1 at y 100, y becomes 60, and the message spans 20
     * to 80.
     */
    public void layoutContainer( BContainer container ) {
        Rectangle rr = container.getBounds();

        int width = rr.getWidth();
        // A zero or negative width skips layout and leaves all bounds unchanged.
        if ( width > 0 ) {
            int spacingH = (int) ( rr.getHeight() * spaceingHeight ); // verschiebt den Inhalt des Alert etwas von der Mitte nach oben.
            int buttonH = (int) ( rr.getHeight() * buttonHeight ); // Höhe der Buttons

            int x = 0;
            int y = rr.getHeight(); // zählt die Position runter

            BComponent component = components[BUTTON2.intValue()];

            if ( component != null ) {
                y = y - buttonH - 2;
                component.setBounds( new Rectangle( x, y, rr.getWidth(), buttonH ) );
            }

            component = components[BUTTON1.intValue()];
            if ( component != null ) {
                y = y - buttonH - 2;
                component.setBounds( new Rectangle( x, y, rr.getWidth(), buttonH ) );
            }

            // One spacing strip is the message's top offset, the other is the gap above the upper
            // button.
            y = y - spacingH - spacingH;

            component = components[MESSAGE.intValue()];
            if ( component != null ) {
                component.setBounds( new Rectangle( x, spacingH, width, y ) );
            }
        }

    }

    /**
     * All four directions toggle between the buttons. A null c selects BUTTON1, and a lone
     * BUTTON1 stays selected. An unknown c yields null, and any other direction throws.
     */
    public BComponent getNext( BComponent c, int direction ) {
        BComponent component;
        switch ( direction ) {
            // alle vier Richtungen wechseln zwischen den Buttons
            case Layout.LEFT:
            case Layout.RIGHT:
            case Layout.UP:
            case Layout.DOWN:
                if ( c == null ) {
                    component = components[BUTTON1.intValue()];
                } else if ( components[BUTTON1.intValue()] == c ) {
                    component = components[BUTTON2.intValue()] != null ? components[BUTTON2.intValue()] : components[BUTTON1.intValue()];
                } else if ( components[BUTTON2.intValue()] == c ) {
                    component = components[BUTTON1.intValue()];
                } else {
                    component = null;
                }
                break;
            default:
                throw new IllegalArgumentException( "unknown direction" );
        }
        return component;
    }

    /**
     * A null or out-of-range constraint puts c in the MESSAGE slot. A BAlert gets no special
     * handling here.
     */
    public void add( BComponent c, Object constraint ) {
        if ( constraint != null && ( (Integer) constraint ).intValue() < components.length ) {
            components[( (Integer) constraint ).intValue()] = c;
        } else {
            if ( MESSAGE.intValue() < components.length ) {
                components[MESSAGE.intValue()] = c;
            }
        }
    }

}

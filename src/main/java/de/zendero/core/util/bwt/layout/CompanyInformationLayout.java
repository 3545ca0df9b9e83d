/*
 * Places a logo below a top margin, then a text component after a spacing gap that fills the rest
 * of the height. Both are inset by one pixel on each side.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Rectangle;

public class CompanyInformationLayout extends AbstractCompanyLayout {
    public static final Integer TEXT = new Integer( 1 );

    public CompanyInformationLayout() {
        components = new BComponent[2];
    }

    public void layoutContainer( BContainer container ) {
        Rectangle rr = container.getBounds();

        int width = rr.getWidth() - 2 * x;
        int y = (int) ( rr.getHeight() * topSpacingHeight );

        BComponent component = components[LOGO.intValue()];
        if ( component != null ) {
            // Only the preferred height is used, so logoHeight has no effect in this layout.
            component.setBounds( new Rectangle( x, y, width, component.getPreferedSize().getHeight() ) );
            y += component.getHeight();
        }

        // The gap is applied whether or not a logo is present.
        y += (int) ( rr.getHeight() * spacingHeight );

        component = components[TEXT.intValue()];
        if ( component != null ) {
            // The text starts at the inset and keeps the inset-reduced width, and reaches the bottom
            // edge.
            component.setBounds( new Rectangle( x, y, width, rr.getHeight() - y ) );
        }
    }
}

/*
 * Lays out a logo at the top and a corner strip fixed to the bottom. Between them sits an input
 * field above a larger south area, centred vertically as one block. Slots 0 to 3 hold logo, input,
 * south and corner. getNext gives focus only to the south area, and configure adds four size
 * fractions to the inherited ones.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.geom.Rectangle;

public class CompanyBarLayout extends AbstractCompanyLayout {
    public static final Integer INPUT = new Integer( 1 );
    public static final Integer SOUTH = new Integer( 2 );
    public static final Integer CORNER = new Integer( 3 );

    private double inputHeight = 0.09;
    private double southHeight = 0.35;
    private double cornerHeight = 0.1;
    private double inputWidth = 0.68;


    public CompanyBarLayout() {
        components = new BComponent[4];
    }

    public void layoutContainer( BContainer container ) {
        Rectangle rr = container.getBounds();

        int width = rr.getWidth() - 2 * x;
        int absoluteSpacingHeight = (int) ( rr.getHeight() * spacingHeight );
        int y = (int) ( rr.getHeight() * topSpacingHeight );

        BComponent component = components[LOGO.intValue()];
        if ( component != null ) {
            // The logo is at least logoHeight of the container tall and grows to its preferred
            // height if that is larger.
            component.setBounds( new Rectangle( x, y, width, Math.max( (int) ( rr.getHeight() * logoHeight ), component.getPreferedSize().getHeight() ) ) );
            y += component.getHeight();
        }

        y += absoluteSpacingHeight;
        int topLine = y;
        // bottomLine is the top of the corner strip; the middle block is centred between topLine
        // and bottomLine.
        int bottomLine = rr.getHeight() - (int) ( rr.getHeight() * cornerHeight );

        // Corner
        component = components[CORNER.intValue()];
        if ( component != null ) {
            component.setBounds( new Rectangle( x, bottomLine, width, (int) ( rr.getHeight() * cornerHeight ) ) );
        }

        // Input und South
        int middleSize = (int) ( rr.getHeight() * ( inputHeight + southHeight + spacingHeight ) );
        // Half the leftover space goes above the block. Example: topLine 280, bottomLine 900,
        // middleSize 470 give (900-280-470)/2 = 75. If the block is taller than the gap, the value
        // goes negative and the block shifts upward.
        int spaceTopBottom = ( bottomLine - topLine - middleSize ) / 2;

        y += spaceTopBottom;

        // Input
        component = components[INPUT.intValue()];
        if ( component != null ) {
            int absoluteInputHeight = (int) ( rr.getHeight() * inputHeight );
            // Centred on the full width, ignoring the inset. With width 200 and inputWidth 0.68,
            // the field is about 136 wide with about 32 px on each side.
            component.setBounds( new Rectangle( (int) ( rr.getWidth() * ( 1 - inputWidth ) / 2 ), y, (int) ( rr.getWidth() * inputWidth ), absoluteInputHeight ) );
            // The spacing gap is added only when an input exists; without one, south starts at the
            // top of the block.
            y += component.getHeight() + absoluteSpacingHeight;
        }

        // Eigener Bereich
        component = components[SOUTH.intValue()];
        if ( component != null ) {
            int absoluteSouthHeight = (int) ( rr.getHeight() * southHeight );
            component.setBounds( new Rectangle( x, y, width, absoluteSouthHeight ) );
        }
    }

    /**
     * Ignores c and direction and always returns the south slot, which is null when that slot is
     * empty.
     */
    public BComponent getNext( BComponent c, int direction ) {
        return components[SOUTH.intValue()];
    }

    /**
     * Loads the inherited fractions first, then the four used only by this layout.
     */
    public void configure( Configuration conf ) throws ConfigurationException {
        super.configure( conf );
        inputWidth = StyleReader.loadPercentageFromConfig( conf, "input.width", this.inputWidth );
        inputHeight = StyleReader.loadPercentageFromConfig( conf, "input.height", this.inputHeight );
        southHeight = StyleReader.loadPercentageFromConfig( conf, "south.height", this.southHeight );
        cornerHeight = StyleReader.loadPercentageFromConfig( conf, "corner.height", this.cornerHeight );
    }
}

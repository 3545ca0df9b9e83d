package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BFont;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.geom.RoundRectangle;

import java.util.Hashtable;

/**
 * The base component to show a rounded area with edge
 */
public abstract class BRoundedComponent extends BTextComponent {
    /** Cached ellipse images, shared by all instances */
    protected static final Hashtable cache = new Hashtable();

    /** Normal ellipse image */
    protected BImage ellipseNormal;
    /** Disabled ellipse image */
    protected BImage ellipseDisabled;

    /** Compound orientation of path */
    protected int orientation = 0;
    /** Margin of the rounded area */
    protected int margin = 1;
    /** Compound radius of the rounded area */
    protected int radius = 5;

    /** Edge color */
    protected BColor edgeColor = BColor.WHITE;
    
    /** Disabled Edge color */
    protected BColor edgeColorDisabled = new BColor( 127, 255, 255, 255 );
    
    /** Disabled Background color */
    protected BColor backgroundDisabled = new BColor( 153, 255, 255, 255 );
    
    /** Disabled Forground color */
    protected BColor foregroundDisabled = new BColor( 153, 0, 0, 0 );

    /**
     * Creates a rounded component with a text and alignment
     * 
     * @param text
     * @param align
     */
    public BRoundedComponent( final String text, final int align ) {
        super( text, align );
        setAlignment( align );
        setText( text );
    }
    
    /**
     * Creates a rounded component
     */
    public BRoundedComponent() {
        // Empty text with alignment 0.
        this( "", 0 );
    }

    /**
     * Creates a rounded component with label
     * 
     * @param label
     */
    public BRoundedComponent( final String label ) {
        this( label, 0 );
    }
    
    @Override
    public void setFont( final BFont aFont ) {
        super.setFont( aFont );
        // The component is resized to the bounds of its current text whenever the font changes.
        this.setSize( aFont.getStringBounds( this.text ) );
    }
    
    @Override
    public boolean setBounds( final Rectangle r, final boolean relayout ) {
        // Drop this instance's images so the next paint rebuilds them at the new size; the shared
        // cache is cleared for every instance.
        this.ellipseDisabled = null;
        this.ellipseNormal = null;
        BRoundedComponent.cache.clear();
        return super.setBounds( r, relayout );
    }

    /**
     * Sets the compound orientation
     * 
     * @param orientation
     */
    public void setOrientation( final int orientation ) {
        this.orientation = orientation;
    }

    /**
     * Paints the border of rounded component into the graphics
     * 
     * @param g
     * @param normal
     */
    protected void paintImage( final BGraphics g, final boolean normal ) {
        if ( normal ) {
            paintImage( g, this.edgeColor, this.background );
        }
        else {
            paintImage( g, this.edgeColorDisabled, this.backgroundDisabled   );
        }
    }

    protected void paintImage( final BGraphics g, final BColor edgeColor, final BColor background ) {
        // Orientation 0 fills and outlines one plain rounded rectangle; other values are passed on
        // to RoundRectangle.setOrientation.
        if ( this.orientation == 0 ) {
            // Inset by margin on every side: a 100x30 component with margin 1 gives 1, 1, 98, 28.
            final RoundRectangle rr = new RoundRectangle( this.margin, this.margin, getSize().getWidth() - this.margin * 2, getSize().getHeight() - this.margin * 2, this.radius );
            g.setColor( background );
            g.fill( rr );
            g.setColor( edgeColor );
            g.draw( rr );
        }
        else {
            // draw outer border
            RoundRectangle rr = new RoundRectangle( this.margin, this.margin, getSize().getWidth() - this.margin * 2, getSize().getHeight() - this.margin * 2, this.radius );
            g.setColor( edgeColor );
            rr.setOrientation( this.orientation );
            g.draw( rr );

            // draw inner border
            rr = new RoundRectangle( this.margin + 1, this.margin + 1, getSize().getWidth() - (this.margin + 1) * 2, getSize().getHeight() - (this.margin + 1) * 2, this.radius );
            g.setColor( background );
            rr.setOrientation( this.orientation );
            g.fill( rr );

            // One pixel high grey line just above the bottom radius, inset 6 pixels on the left
            // and 12 pixels narrower than the component.
            final Rectangle r = new Rectangle( this.margin + 6, getSize().getHeight() - this.radius - 1, getSize().getWidth() - 12, 1 );
            g.setColor( edgeColor );
            g.setColor( new BColor( 153, 153, 153 ) );
            g.fill( r );
        }
    }

    /**
     * Creates regulary a cached rounded ellipse
     */
    protected BImage createImage( final boolean normal ) {
        // Cache key "size,backgroundARGB,edgeARGB,orientation,radius,margin", using the disabled
        // colours when normal is false.
        final StringBuffer s = new StringBuffer();
        s.append( getSize() );
        s.append( ',' );
        if ( normal ) {
            s.append( this.background.getARGB() );
        }
        else {
            s.append( this.backgroundDisabled.getARGB() );
        }
        s.append( ',' );
        if ( normal ) {
            s.append( this.edgeColor.getARGB() );
        }
        else {
            s.append( this.edgeColorDisabled.getARGB() );
        }
        s.append( ',' );
        s.append( this.orientation );
        s.append( ',' );
        s.append( this.radius );
        s.append( ',' );
        s.append( this.margin );

        final String name = s.toString();
        if ( normal ) {
            this.ellipseNormal = (BImage) BRoundedComponent.cache.get( name );
            if ( this.ellipseNormal == null ) {
                // Transparent image the size of the component, painted once and then shared
                // through the cache.
                this.ellipseNormal = BMediaFactory.getInstance().createImage( getSize().getWidth(), getSize().getHeight(), BColor.NONE );
                paintImage( this.ellipseNormal.getGraphics(), true );
                BRoundedComponent.cache.put( name, this.ellipseNormal );
            }
            return this.ellipseNormal;
        }
        else {
            this.ellipseDisabled = (BImage) BRoundedComponent.cache.get( name );
            if ( this.ellipseDisabled == null ) {
                this.ellipseDisabled = BMediaFactory.getInstance().createImage( getSize().getWidth(), getSize().getHeight(), BColor.NONE );
                paintImage( this.ellipseDisabled.getGraphics(), false );
                BRoundedComponent.cache.put( name, this.ellipseDisabled );
            }
            return this.ellipseDisabled;
        }
    }
    
    /**
     * Paints the normal or disabled button depending of enabled state
     */
    @Override
    public void paint( final BGraphics g ) {
        if(this.disabled) {
            paintDisabled( g );
        }
        else {
            paintNormal( g );
        }
    }

    @Override
    public void configure( final Configuration conf ) throws ConfigurationException {
        // Each lookup gets the current value, so a style that omits a key keeps the existing
        // colour or size.
        this.edgeColor = StyleReader.loadColorFromConfig( conf, "edge.normal", this.edgeColor );
        this.edgeColorDisabled = StyleReader.loadColorFromConfig( conf, "edge.disabled", this.edgeColorDisabled );
        this.background = StyleReader.loadColorFromConfig( conf, "substance.normal", this.background );
        this.backgroundDisabled = StyleReader.loadColorFromConfig( conf, "substance.disabled", this.backgroundDisabled );
        this.foreground = StyleReader.loadColorFromConfig( conf, "font.normal", this.foreground );
        this.foregroundDisabled = StyleReader.loadColorFromConfig( conf, "font.disabled", this.foregroundDisabled );
        // Radius and margin are read as pixel values.
        this.radius = StyleReader.loadPixelFromConfig( conf, "radius", this.radius );
        this.margin = StyleReader.loadPixelFromConfig( conf, "margin", this.margin );
    }
    
    /**
     * Method to paint for the disabled state
     * 
     * @param g
     */
    protected abstract void paintDisabled( BGraphics g );
    
    /**
     * Method to paint for the enabled state
     * 
     * @param g
     */
    protected abstract void paintNormal( BGraphics g );
}

/*
 * Draws a fixed image centred in the component and overlays a rounded frame image for the normal
 * or disabled state. paintNormal and paintDisabled draw the image first and the frame on top, so
 * the frame covers the image edges. The frame is built on first paint through the inherited
 * createImage and stored in the shared static cache. createNormalImage and createDisabledImage
 * build a frame image the size of the picture: they fill it with the background, fill a rounded
 * area with magenta, draw margin nested edge outlines, then turn magenta transparent to open a
 * window onto the picture.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ColorReplaceFilter;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.geom.RoundRectangle;

/**
 * The image component as a rounded area
 */
public class BRoundedImage extends BRoundedComponent implements Configurable {

    /** The painted image */
    private final BImage img;

    /**
     * Creates a rounded image with the given image to show
     * 
     * @param image
     */
    public BRoundedImage( final BImage image ) {
        super();
        // Clears the inherited flag so that paint starts in the normal state.
        disabled = false;
        this.img = image;
    }

    /**
     * Creates contents for the disabled state
     */
    protected void createDisabledImage() {
        // The cache key is "size,backgroundARGB,edgeARGB" built from the disabled colours. It is a
        // different format from the keys createImage builds.
        final StringBuffer s = new StringBuffer();
        s.append( getSize() );
        s.append( ',' );
        s.append( this.backgroundDisabled.getARGB() );
        s.append( ',' );
        s.append( this.edgeColorDisabled.getARGB() );

        final String name = s.toString();
        this.ellipseDisabled = (BImage) BRoundedComponent.cache.get( name );
        if ( this.ellipseDisabled == null ) {
            // The overlay is sized to the picture, not to the component.
            this.ellipseDisabled = BMediaFactory.getInstance().createImage( this.img.getWidth(), this.img.getHeight(), BColor.NONE );
            final BGraphics g = this.ellipseDisabled.getGraphics();
            final Rectangle r = new Rectangle( 0, 0, this.img.getWidth(), this.img.getHeight() );
            g.setColor( this.backgroundDisabled );
            g.fill( r );

            final int x = (getSize().getWidth() - this.img.getWidth()) / 2;
            final int y = (getSize().getHeight() - this.img.getHeight()) / 2;
            // Here the window covers the full picture rectangle, whereas the normal version insets
            // it by the margin.
            final RoundRectangle rr = new RoundRectangle( x, y, this.img.getWidth(), this.img.getHeight(), this.radius );
            g.setColor( BColor.MAGENTA );
            g.fill( rr );

            // Now draw the arc lines
            for ( int tmpMarging = this.margin; tmpMarging > 0; tmpMarging-- ) {
                // Draws one outline per margin pixel, from the inset equal to the margin down to
                // 1. A margin of 3 draws outlines inset by 3, 2 and 1, each 2 * inset smaller than
                // the picture.
                final RoundRectangle rr2 = new RoundRectangle( x + tmpMarging, y + tmpMarging, this.img.getWidth() - tmpMarging * 2, this.img.getHeight() - tmpMarging * 2, this.radius );
                g.setColor( this.edgeColor );
                g.draw( rr2 );
            }

            // Replacing magenta with the transparent colour turns the filled rounded area into a
            // see-through window.
            this.ellipseDisabled = this.ellipseDisabled.getFilteredInstance( new ColorReplaceFilter( BColor.MAGENTA, BColor.NONE, false ) );
            BRoundedComponent.cache.put( name, this.ellipseDisabled );
        }
    }

    /**
     * Creates contents for the enabled state
     */
    protected void createNormalImage() {
        final StringBuffer s = new StringBuffer();
        s.append( getSize() );
        s.append( ',' );
        s.append( this.background.getARGB() );
        s.append( ',' );
        s.append( this.edgeColor.getARGB() );
        s.append( ',' );

        final String name = s.toString();

        this.ellipseNormal = (BImage) BRoundedComponent.cache.get( name );
        if ( this.ellipseNormal == null ) {
            this.ellipseNormal = BMediaFactory.getInstance().createImage( this.img.getWidth(), this.img.getHeight(), BColor.NONE );
            final BGraphics g = this.ellipseNormal.getGraphics();
            final Rectangle r = new Rectangle( 0, 0, getSize().getWidth(), getSize().getHeight() );
            g.setColor( this.background );
            g.fill( r );

            final int x = (getSize().getWidth() - this.img.getWidth()) / 2;
            final int y = (getSize().getHeight() - this.img.getHeight()) / 2;
            // The window is inset by the margin on every side, so the outlines drawn below fall in
            // the background strip outside it.
            final RoundRectangle rr = new RoundRectangle( this.margin + x, this.margin + y, this.img.getWidth() - this.margin * 2, this.img.getHeight() - this.margin * 2, this.radius );
            g.setColor( BColor.MAGENTA );
            g.fill( rr );

            // Now draw the arc lines
            for ( int tmpMarging = this.margin; tmpMarging > 0; tmpMarging-- ) {
                final RoundRectangle rr2 = new RoundRectangle( x + tmpMarging, y + tmpMarging, this.img.getWidth() - tmpMarging * 2, this.img.getHeight() - tmpMarging * 2, this.radius );
                g.setColor( this.edgeColor );
                g.draw( rr2 );
            }

            this.ellipseNormal = this.ellipseNormal.getFilteredInstance( new ColorReplaceFilter( BColor.MAGENTA, BColor.NONE, false ) );
            BRoundedComponent.cache.put( name, this.ellipseNormal );
        }
    }

    /**
     * Paints the disabled image into the graphics
     * 
     * @see de.zendero.core.util.bwt.BRoundedComponent#paintDisabled(de.zendero.core.util.media.BGraphics)
     */
    @Override
    protected void paintDisabled( final BGraphics g ) {
        final Rectangle r = getBounds();
        if ( this.img != null ) {
            // The picture goes down first so that the frame drawn afterwards covers its edges.
            g.drawImage( this.img, (r.getWidth() - this.img.getWidth()) / 2, (r.getHeight() - this.img.getHeight()) / 2 );
        }
        if ( this.ellipseDisabled == null ) {
            // Uses the inherited builder, which stores its result in ellipseDisabled; it is
            // rebuilt only after setBounds clears the field.
            createImage( false );
        }
        g.drawImage( this.ellipseDisabled, 0, 0 );
    }

    /**
     * Paints the enabled image into the graphics
     * 
     * @see de.zendero.core.util.bwt.BRoundedComponent#paintNormal(de.zendero.core.util.media.BGraphics)
     */
    @Override
    protected void paintNormal( final BGraphics g ) {
        final Rectangle r = getBounds();
        if ( this.img != null ) {
            g.drawImage( this.img, (r.getWidth() - this.img.getWidth()) / 2, (r.getHeight() - this.img.getHeight()) / 2 );
        }
        if ( this.ellipseNormal == null ) {
            createImage( true );
        }
        g.drawImage( this.ellipseNormal, 0, 0 );
    }

    /**
     * Returns the preferred size of the bounding box of the image
     */
    @Override
    public Dimension getPreferedSize() {
        // The preferred size is exactly the picture size, so the picture must be non-null.
        return new Dimension( this.img.getWidth(), this.img.getHeight() );
    }
}

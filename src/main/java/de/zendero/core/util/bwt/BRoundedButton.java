/*
 * Draws a button with an optional logo, an optional marker in the bottom-left corner, and a
 * centred title and optional subtitle. paintContents picks the normal images or darkened copies
 * for the pressed state, then paintLogoAndText draws the logo, and printText lays out one or two
 * text lines through renderText. Darkened images and shortened strings are computed on first paint
 * and cached in fields. setLabel, setImg and setBounds clear the relevant caches so that the next
 * paint rebuilds them. configure reloads the subtitle font and sizes, then re-measures both
 * strings.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BFont;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.BrightnessImageFilter;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.string.StringUtils;

/**
 * A rounded text button
 */
public class BRoundedButton extends BAbstractRoundedButton implements Configurable {
    
    private static final int SUBTITLE = 2;
    private static final int TITLE = 1;
    /**
     * Shared by every instance, and applied only when a pressed copy of the logo or marker is
     * first built.
     */
    private static final BrightnessImageFilter PRESSED_BRIGHTNESS_FILTER = new BrightnessImageFilter(-0.3);
    
    /**
     * A fraction of the button height, used as padding on both sides of the logo and at the text
     * edges. A height of 40 gives (int)(40 * 0.15) = 6 pixels.
     */
    private double horizontalPadding = 0.15;
    private double logobox = 0.17;
    private double textSpacingTop = 0.15;
    
    private BFont subFont = BMediaFactory.getInstance().getDefaultFont();
    
    protected BImage img = null;
    
    private BImage pressedImg = null;
    private BImage markerImg = null;
    private BImage pressedMarkerImg = null;
    /**
     * Cached, possibly shortened, title that is actually drawn; null means it must be recomputed
     * on the next renderText call.
     */
    private String renderLabel = null;
    private String renderSubtitle = null;
    private String subtitle = null;
    /**
     * Measured size of the drawn title; renderText replaces it with the size of the shortened
     * string.
     */
    private Dimension titleDimension;
    private Dimension subtitleDimension;

    /**
     * Creates a rounded button with label, subtitle, logo, marker and target
     * 
     * @param title
     * @param subtitle
     * @param img
     * @param markerImg
     * @param target
     */
    public BRoundedButton(final String title, final String subtitle, final BImage img, final BImage markerImg, final Object target) {
        super(title, target);
        this.renderLabel = null;
        this.img = img;
        this.markerImg = markerImg;
        this.subtitle = subtitle;
        // Both strings are measured up front because printText needs their heights before
        // renderText has run.
        this.titleDimension = this.font.getStringBounds(title);
        this.subtitleDimension = this.subFont.getStringBounds(subtitle);
    }

    /**
     * Creates a rounded button with label
     * 
     * @param title
     */
    public BRoundedButton(final String title) {
        this(title, null, null, null, null);
    }

    /**
     * Creates a rounded button with label and subtitle
     * 
     * @param title
     * @param subtitle
     */
    public BRoundedButton(final String title, final String subtitle) {
        this(title, subtitle, null, null, null);
    }

    /**
     * Creates a rounded button with label, subtitle and logo
     * 
     * @param title
     * @param subtitle
     * @param img
     */
    public BRoundedButton(final String title, final String subtitle, final BImage img) {
        this(title, subtitle, img, null, null);
    }

    @Override
    public void setLabel(final String l) {
        this.label = l;
        this.titleDimension = this.font.getStringBounds(this.label);
        // Drops the shortened title so the next paint shortens the new label again.
        this.renderLabel = null;
        repaint();
    }
    
    /**
     * Sets the primary image
     */
    public void setImg(final BImage img) {
        this.img = img;
        // The darkened copies belong to the old image, so they are cleared and rebuilt lazily from
        // the new one on the next pressed paint.
        this.pressedImg = null;
        this.pressedMarkerImg = null;
    }

    @Override
    public boolean setBounds( final Rectangle r, final boolean relayout ) {
        // Only a real change of bounds invalidates the shortened strings, because their fit
        // depends on the width; identical bounds return false without calling super.
        if( this.bounds == null || !this.bounds.equals(r) ) {
            this.renderLabel = null;
            this.renderSubtitle = null;
            return super.setBounds( r, relayout );
        }
        else {
            return false;
        }
    }

    @Override
    public Dimension getPreferedSize() {
        final Dimension stringSize = this.font.getStringBounds( getLabel() );
        // Adds 14 pixels to the label size in each direction; the subtitle and logo are not
        // included.
        return new Dimension( stringSize.getWidth() + 14, stringSize.getHeight() + 14 );
    }
    
    /**
     * Paints the logo image and text messages
     * 
     * @param g
     * @param logo
     * @param logoMarker
     * @param textColor
     */
    private void paintLogoAndText(final BGraphics g, final BImage logo, final BImage logoMarker, final BColor textColor) {
        if (this.img != null) {
            // paint logo image
            final Rectangle r = getBounds();
            final int padding = (int) (r.getHeight() * this.horizontalPadding);
            int x = this.margin + this.border + padding;
            // Centres vertically using the normal image height, even when the darkened copy is the
            // one drawn.
            int y = (r.getHeight() - this.img.getHeight()) / 2;
            g.drawImage(logo, x, y);
            
            // paint marker image at the bottom left
            if (logoMarker != null) {
                // The marker sits against the border without the logo padding, and its bottom edge
                // touches the bottom of the bounds.
                x = this.margin + this.border;
                y = r.getHeight() - this.markerImg.getHeight();
                g.drawImage(logoMarker, x, y);
            }
        }
        else {
            // The logo box width drops to zero once a paint finds no image.
            this.logobox = 0.0;
        }

        // paint text
        g.setColor(textColor);
        printText(g);
    }

    @Override
    protected void paintContents(final BGraphics g, final int type) {
        BImage logoImage;
        BImage logoMarkerImage;
        
        // pressed state uses darkened images
        if (type == PRESSED) {
            // Builds the darkened copies once, on the first pressed paint with an image; later
            // pressed paints reuse them until setImg clears them. The marker copy is only built
            // inside this branch, so it needs a logo.
            if (this.pressedImg == null && this.img != null) {
                this.pressedImg = this.img.getFilteredInstance(PRESSED_BRIGHTNESS_FILTER);
                if (this.markerImg != null) {
                    this.pressedMarkerImg = this.markerImg.getFilteredInstance(PRESSED_BRIGHTNESS_FILTER);
                }
            }
            logoImage = pressedImg;
            logoMarkerImage = pressedMarkerImg;
        } else {
            logoImage = this.img;
            logoMarkerImage = markerImg;
        }
        
        // call paint process
        paintLogoAndText(g, logoImage, logoMarkerImage, this.foregroundColors[type]);
    }

    /**
     * Prints the label and the subtitle
     * 
     * @param g
     */
    private void printText( final BGraphics g ) {
        // compute offset for text
        final Rectangle r = getBounds();
        final int padding = (int) (r.getHeight() * this.horizontalPadding);
        int x;
        if (this.img != null) {
           // The text starts after the logo plus padding on both sides. With margin 1, border 2,
           // padding 6 and a 32-pixel logo, x = 1 + 2 + 6 + 32 + 6 = 47.
           x = this.margin + this.border + padding + this.img.getWidth() + padding; 
        } else {
            x = this.margin + this.border + padding;
        }
        // Leaves the same padding on the right. For a width of 200 and the numbers above, 200 - 47
        // - 1 - 2 - 6 = 144.
        final int maxTextWidth = r.getWidth() - x - this.margin - this.border - padding;
        
        if (!StringUtils.isEmpty(getLabel()) && !StringUtils.isEmpty(this.subtitle)) {
            final int textHeight = this.titleDimension.getHeight() + this.subtitleDimension.getHeight();
            // If both lines together are taller than the button, the title is pinned to the top
            // and the subtitle to the bottom instead of being centred as a block.
            if (textHeight > r.getHeight()) {
                renderText(g, x, 0, maxTextWidth, TITLE);
                renderText(g, x, r.getHeight() - this.subtitleDimension.getHeight(), maxTextWidth, SUBTITLE);
            } else {
                // Centres the two-line block. With a title height of 16, a subtitle height of 12
                // and a button height of 40, y = (40 - 28) / 2 = 6. The returned 22 places the
                // subtitle directly below the title.
                int y = (r.getHeight() - textHeight) / 2;
                y = renderText(g, x, y, maxTextWidth, TITLE);
                renderText(g, x, y, maxTextWidth, SUBTITLE);
            }
            
        } else if (!StringUtils.isEmpty(getLabel()) && StringUtils.isEmpty(this.subtitle)) {
            // Only title
            final int y = (r.getHeight() - this.titleDimension.getHeight()) / 2;
            // When both strings are empty, nothing is drawn.
            renderText(g, x, y, maxTextWidth, TITLE);
            
        } else if (StringUtils.isEmpty(getLabel()) && !StringUtils.isEmpty(this.subtitle)) {
            // Only Subtitle
            final int y = (r.getHeight() - this.subtitleDimension.getHeight()) / 2;
            renderText(g, x, y, maxTextWidth, SUBTITLE);
        }
    }
    
    /**
     * Print the text properties
     * 
     * @param g
     * @param x
     * @param y
     * @param maxTextWidth
     * @param id
     * @return
     */
    private int renderText(final BGraphics g, final int x, int y, final int maxTextWidth, final int id) {
        int xx = x;
        // Returns y advanced by the drawn line's height, which lets printText stack the subtitle
        // under the title.
        if (TITLE == id) {
            // Shortening runs only when the cache is empty, so repeated paints at the same bounds
            // reuse the result.
            if (this.renderLabel == null) {
                this.renderLabel = getLabel();
                this.titleDimension = this.font.getStringBounds(this.renderLabel);
                // Each pass cuts the last two characters (after the first pass one of them is the
                // previous '.'), trims and appends '.', so "Hello World" becomes "Hello Wor.",
                // then "Hello Wo.". Shortening stops once fewer than two characters are left.
                while (this.titleDimension.getWidth() > maxTextWidth && this.renderLabel.length() >= 2) {
                    this.renderLabel = new StringBuffer().append(this.renderLabel.substring(0, this.renderLabel.length() - 2).trim()).append(".").toString(); //$NON-NLS-1$
                    this.titleDimension = font.getStringBounds(renderLabel);
                }
            }
            g.setFont(this.font);
            // Narrower text is centred in the available width. A 100-pixel title in 144 pixels
            // moves right by 22.
            if (this.titleDimension.getWidth() < maxTextWidth) {
                xx += (maxTextWidth - this.titleDimension.getWidth()) / 2;
            }
            g.drawString(this.renderLabel, xx, y);
            y += this.titleDimension.getHeight();
        } else {
            if (this.renderSubtitle == null) {
                this.renderSubtitle = this.subtitle;
                this.subtitleDimension = this.subFont.getStringBounds(this.renderSubtitle);
                // The subtitle uses the same shortening loop as the title, measured with the
                // subtitle font.
                while (this.subtitleDimension.getWidth() > maxTextWidth && this.renderSubtitle.length() >= 2) {
                    this.renderSubtitle = new StringBuffer().append(this.renderSubtitle.substring(0, this.renderSubtitle.length() - 2).trim()).append(".").toString(); //$NON-NLS-1$
                    this.subtitleDimension = this.subFont.getStringBounds(this.renderSubtitle);
                }
            }
            g.setFont(this.subFont);
            if (this.subtitleDimension.getWidth() < maxTextWidth) {
                xx += (maxTextWidth - this.subtitleDimension.getWidth()) / 2;
            }
            g.drawString(this.renderSubtitle, xx, y);
            y += this.subtitleDimension.getHeight();
        }
        return y;
    }

    @Override
    public void configure(Configuration conf) throws ConfigurationException {
        super.configure(conf);

        // Replaces the subtitle font with the one configured under the "subtitle" keys.
        this.subFont = StyleReader.loadFontFromConfig(conf, "subtitle");
        this.logobox = StyleReader.loadPercentageFromConfig(conf, "imagebox.width", this.logobox);
        this.textSpacingTop = StyleReader.loadPercentageFromConfig(conf, "text.top.padding", this.textSpacingTop);

        // Fonts may have changed, so both strings are measured again for the layout in printText.
        this.titleDimension = this.font.getStringBounds(getLabel());
        this.subtitleDimension = this.subFont.getStringBounds(this.subtitle);
    }
}

package de.zendero.core.util.media;

import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.filter.ColorReplaceFilter;
import de.zendero.core.util.media.filter.CropImageFilter;
import de.zendero.core.util.media.filter.ImageFilter;
import de.zendero.core.util.media.filter.NegativeFilter;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.string.StringUtils;

/**
 * Bildbasierte Schrift. Die einzelnen Zeichen werden aus einem Fontbild ausgeschnitten.
 * 
 * Im Fontbild sind die Zeichengrenzen in der ersten Pixelzeile markiert.
 * 
 */
public final class BFontImpl implements BFontDrawable {

    private static Class bFontImplClass;

    /**
     * The Class object is looked up by name and kept in bFontImplClass. That field has no
     * initializer, so it is still null when this runs.
     */
    private static final Logger log = Logger.getLogger((bFontImplClass == null) ? (bFontImplClass = classForName("de.zendero.core.util.media.BFontImpl")) : bFontImplClass);
    private static final NegativeFilter negativeFilter = new NegativeFilter();
    private static final BMediaFactory mediaFactory = BMediaFactory.getInstance();

    /**
     * Zeichenbegrenzungsobjekte. Die Breite ist je Zeichen verschieden.
     */
    private Rectangle[] charbounds = new Rectangle[256];
    /**
     * Speichert alle Bilder der verschiedenen Zeichen in der Farbe des Fontbildes.
     */
    private BImage[] chars = new BImage[256];
    /**
     * Speichert alle negierten Bilder der verschiedenen Zeichen. Diese werden für
     * {@link BColor#BLACK} verwendet.
     */
    private BImage[] charsBlack = new BImage[256];
    /**
     * This is two less than the image height, while glyph crops are one less. drawString advances
     * lines by this value.
     */
    private final int charHeight;

    private ImageFilter colorFilter;
    /**
     * -1 equals the ARGB of opaque white, so drawString also tests colorFilter for null on first
     * use.
     */
    private int oldFilterColor = -1;

    /**
     * Erzeugt aus einem Fontbild sowie Abständen und Breiten eine Bildfont.
     * 
     * @param fontchars Fontbild
     * @param deltas Deltas der einzelnen Zeichen
     * @param widths Breite der einzelnen Zeichen
     */
    public BFontImpl(final BImage fontchars, final byte[] deltas, final byte[] widths) {
        this.charHeight = fontchars.getHeight() - 2;
        prepareFont(fontchars, deltas, widths);
    }

    /**
     * Erzeugt eine neue Font.
     * 
     * @param fontchars Fontbild
     */
    public BFontImpl(final BImage fontchars) {
        this.charHeight = fontchars.getHeight() - 2;
        prepareFont(fontchars);
    }

    /**
     * Liefert die {@link #charbounds}. Eine detaillierte Beschreibung findet sich bei
     * {@link #charbounds}.
     * 
     * 
     * @return charbounds.
     */
    public Rectangle[] getCharbounds() {
        return this.charbounds;
    }

    /**
     * Each delta is added to a running x. For example, deltas {2, 5} place glyphs 0 and 1 at x = 2
     * and x = 7. widths must be at least as long as deltas, and more than 256 entries overflow the
     * arrays. Byte values above 127 arrive negative.
     */
    private void prepareFont(final BImage fontchars,final byte[] deltas,final byte[] widths) {
        final int height = (fontchars.getHeight() - 1);
        int x = 0;

        for (int i = 0; i < deltas.length; i++) {
            x += deltas[i];
            this.charbounds[i] = new Rectangle(x, 1, widths[i], height);
            // Glyphs of width 0 get bounds but no images, so getCharWidth returns 0 and drawString
            // skips them.
            if (this.charbounds[i].getWidth() > 0) {
                final BImage tmp = fontchars.getFilteredInstance(new CropImageFilter(
                                this.charbounds[i]));
                this.chars[i] = mediaFactory.finalizeImage(tmp);
                // A negated copy is built once here, so drawing in black needs no filtering per
                // call.
                this.charsBlack[i] = mediaFactory.finalizeImage(tmp.getFilteredInstance(negativeFilter));
            }
        }

    }

    /**
     * Bereitet die Font vor: aus dem Fontbild werden die Bilder der einzelnen Zeichen
     * ausgeschnitten. Das letzte Pixel der ersten Zeile dient als Trennmarkierung; jedes
     * Vorkommen dieser Farbe in der ersten Zeile markiert das Ende eines Zeichens.
     *
     * @param fontchars Fontbild
     */
    private void prepareFont(final BImage fontchars) {
        // Row 0 holds the markers, so glyphs are cut from row 1 down with this height.
        final int height = fontchars.getHeight() - 1;
        final int[] pixels = fontchars.getPixels();

        // The last pixel of row 0 is the delimiter, so the last column always ends a glyph.
        final int delimiter = pixels[fontchars.getWidth() - 1];

        int currentChar = 0;
        for (int n = 0, x = 0; n < fontchars.getWidth(); n++) {
            if (pixels[n] == delimiter) {
                // This counts the columns before the delimiter. width++ then includes the
                // delimiter column itself: for x = 0 and a delimiter at 5, columns 0 to 5 give 6.
                int width = n - x;
                if (width > 0 && height > 0) {
                    width++;
                    // leere rechte Spalten werden abgeschnitten
                    int shorter = 1;
                    // shorter becomes 1 if the rightmost column has no non-transparent pixel, and
                    // 2 if the column before it is empty too. At most two columns are trimmed, so
                    // 6 can become 4.
                    for (int i = 1; i < height; i++) {
                        if (fontchars.getPixel(x + width - 1, i).getAlpha() != 0) {
                            shorter = 0;
                        }
                    }
                    if (shorter == 1) {
                        shorter++;
                        for (int i = 1; i < height; i++) {
                            if (fontchars.getPixel(x + width - 2, i).getAlpha() != 0) {
                                shorter = 1;
                            }
                        }
                    }
                    this.charbounds[currentChar]
                                    = new Rectangle (x, 1, width - shorter, height);
                    if (this.charbounds[currentChar].getWidth() > 0) {
                        final BImage tmp = fontchars.getFilteredInstance(new CropImageFilter(
                                        new Rectangle(x, 1, width - shorter, height)));
                        this.chars[currentChar]
                                        = mediaFactory.finalizeImage(tmp);
                        this.charsBlack[currentChar]
                                        = mediaFactory.finalizeImage(tmp.getFilteredInstance(negativeFilter));
                    }
                } else {
                    // Adjacent delimiters give width 0, so that code is skipped when drawing.
                    this.charbounds[currentChar] = new Rectangle(x, 1, width, height);
                }
                // Scanning stops after code 255, and both branches end the method. With fewer
                // delimiters, the remaining bounds stay null.
                if (currentChar == 255) {
                    if (n != fontchars.getWidth() - 1) {
                        return;
                    }
                    break;
                }
                currentChar++;
                // The next glyph starts right after the delimiter column.
                x = n + 1;
            }
        }
    }

    /**
     * Liefert die Höhe aller Zeichen. Die Implementierung impliziert, dass alle Zeichen die gleiche
     * Höhe haben.
     * 
     * @return Höhe der Zeichen - ohne Zwischenräume zu anderen Zeichen
     */
    public int getCharHeight() {
        return this.charHeight;
    }

    /**
     * Liefert die Breite der einzelnen Zeichen.
     * 
     * @param ch Zeichen für welches die Breite zurückgeliefert werden soll
     * @return Breite des Buchstabens
     */
    public int getCharWidth(final char ch)
        {
        int result
            = 0;
        if (ch <= 255) {
            // A code with no bounds throws a NullPointerException here. It is logged and the width
            // stays 0.
            try {
                result = this.charbounds[ch].getWidth();
            } catch (final Exception e) {
                log.error(new StringBuffer().append("failed to get width for ").append(ch).toString());
            }
        } else {
            result = 0;
        }
        
        return result;

    }

    /**
     * Zeichnet einen String in der gegebenen Farbe.
     * 
     * @param string textwert
     * @param g Grafikklasse, auf der gezeichnet werden soll
     * @param color anzuwendende Farbe
     * @param posX x-Koordinate
     * @param posY y-Koordinate
     */
    public void drawString(final String string, final BGraphics g, final BColor color,
            final int posX, final int posY)
    {
        // The cursor starts at 0 relative to posX and posY.
        final int xLimit = 0;
        final int yLimit = 0;

        // The filter is rebuilt only when the color changes. It replaces WHITE in the glyph
        // images.
        if (this.colorFilter == null || color.getARGB() != this.oldFilterColor) {
            this.colorFilter = new ColorReplaceFilter(BColor.WHITE, color, true);
            this.oldFilterColor = color.getARGB();
        }

        int x = xLimit;
        int y = yLimit;

       final String s =
            StringUtils.transcriptToLatin(string);
        
        final int textLength =
            s.length();
        for (int n = 0; n < textLength; n++) {
            final char c = s.charAt(n);
            // A newline returns to the left edge and moves down by one charHeight.
            if (c == '\n') {
                x = xLimit;
                y
                    += getCharHeight();
            } else if (getCharWidth(c) == 0) {
                // Zero-width characters, including codes above 255, are skipped and do not move
                // the cursor.
                continue;
            } else {
                try {
                    final BImage charImg;
                    // Black uses the precomputed negated glyph and white uses the glyph as stored.
                    // Any other color is filtered on every character of every call.
                    if (color.equals(BColor.BLACK)) {
                        charImg = this.charsBlack[c];
                    } else {
                        if (!color.equals(BColor.WHITE)) {
                            charImg = this.chars[c].getFilteredInstance(this.colorFilter);
                        } else {
                            charImg = this.chars[c];
                        }
                    }
                    g.drawImage(charImg, posX + x, posY + y);
                } catch (final Exception e) {
                    log.error(new StringBuffer().append("failed to draw ").append(c).toString(), e);
                }
                // Glyph width plus 1 pixel of spacing. With widths 4 and 5 the second glyph starts
                // at 5, and the cursor ends at 11.
                x += this.charbounds[c].getWidth() + 1;
            }
        }
    }


    /**
     * The exception is wrapped in an Error so it can leave the static initializer of log.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Liefert die Ausmaße des Strings. Die Breite und die Höhe werden
     * in Pixeln angegeben.
     * 
     * @param msg String für den die Bounds ermittelt werden sollen
     * @return rechteckige Dimension
     */
    public Dimension getStringBounds(final String msg) {

        int width
            = 0;
        int height
            = 0;

        // The added newline makes the last line count. "ab" with widths 4 and 5 gives width 11 and
        // one charHeight. An empty string gives width 0. Each character adds 1 pixel, even those
        // drawString skips. A null msg is measured as "null".
        final String text = StringUtils.transcriptToLatin(msg + "\n");
        
        int currentwidth
            = 0;
        for (int n = 0; n < text.length(); n++) {
            final char c = text.charAt(n);
            if (c == '\n') {
                if (currentwidth > width) {
                    width = currentwidth;
                }
                currentwidth = 0;
                height += getCharHeight();
            } else {
                currentwidth += getCharWidth(c) + 1;
            }
        }
        

        return new Dimension(width, height);
    }

    /**
     * {@inheritDoc}
     * 
     * @return the font
     */
    @Override
    public Object getNativeFont() {
        // This image font serves as its own native font.
        return this;
    }

}

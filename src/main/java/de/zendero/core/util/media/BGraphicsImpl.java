package de.zendero.core.util.media;

import de.zendero.core.util.media.filter.RotateFilter;
import de.zendero.core.util.media.geom.Figure;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * Implementierung für das Abstraktions-Interface {@link BGraphics}.
 * Zeichnet direkt in ein Pixel-Array.
 *
 */
public final class BGraphicsImpl implements BGraphics {

    /**
     * The current color as packed ARGB.
     */
    private int color; // aktuelle Farbe.

    private BFont font; // aktuelle Schrift.

    // Cache des letzten Mischergebnisses in paintPixelUnchecked
    private int lastPaintColor = 0;
    /**
     * This one-entry cache is only used by paintPixelUnchecked.
     */
    private int lastBackgroundColor = 0;
    private int lastPaintResult = 0;
    private boolean firstPaint = true;

    /**
     * Row-major layout: index = y * width + x. Child objects from create() write to the same
     * array.
     */
    private final int[] pixels; // Pixel-Array des Grafik-Buffers eines Bildes.
    private final int width; // Breite des Grafik-Buffers.
    private final int height; // Höhe des Grafik-Buffers.
    /**
     * The origin grows with every translate and is added to image, figure and copy coordinates.
     */
    private int x; // Ursprung x-Koordinate.
    private int y; // Ursprung y-Koordinate.

    /**
     * realClip is relative to the origin, while clip is in buffer coordinates. Both are replaced
     * together whenever one changes.
     */
    private Rectangle realClip; // Clipping relativ zum Ursprung
    private Rectangle clip; // effektives Clipping im Buffer (inkl. Translation)

    /**
     * Erstellt ein neues Grafikobjekt.
     */
    BGraphicsImpl(final  int[] pxls, final int width,final  int height,int  xInit, int yInit) {
        this.pixels = pxls;
        this.width = width;
        this.height = height;
        this.x = xInit;
        this.y = yInit;

        this.realClip = new Rectangle(0, 0, width, height);
        this.clip = new Rectangle(this.x, this.y, width, height);
    }

    /**
     * Erzeugt ein Kindobjekt.
     *
     * @return neues, kindliches Objekt
     */
    public BGraphics create() {

        // The child shares the pixel array and the clip rectangles. translate and setClip assign
        // new rectangles, so later calls on one object do not change the other's fields.
        final BGraphicsImpl g
            = new BGraphicsImpl(this.pixels, this.width, this.height, this.x, this.y);
        g.realClip = this.realClip; // Erbt das gleiche relative Clipping..
        g.clip = this.clip; // .. und das effektive Clipping

        return g;
    }

    /**
     * Übersetzt dieses <code>BGraphics</code>-Objekt um den mit den gegeben Parametern definierten
     * Verschiebungsvektor.
     *
     * @param x x
     * @param y y
     */
    public void translate(final int x, final int y) {
        final int x1 = x;
        this.x += x1;
        final int y1 = y;
        this.y += y1;

        // Die Verschiebung hat eine zusätzliche Verschiebung des Clippings zur Folge. Wird das
        // Clipping verschoben kann es vorkommen, dass die Ausmaße des Clippings über das Bild
        // hinausgehen. Daher muss das Clipping angepasst werden.

        int w = this.realClip.getWidth();
        // Only a positive shift past the clip start shrinks the clip. For example, (0,0,100,50)
        // after translate(10, 0) becomes (0,0,90,50), while translate(-10, 0) keeps width 100 at x
        // = 10.
        if (x > this.realClip.getX()) {
            w -= x - this.realClip.getX();
        }
        int h = this.realClip.getHeight();
        if (y > this.realClip.getY()) {
            h -= y - this.realClip.getY();
        }

        // The relative clip never starts below 0.
        this.realClip = new Rectangle(Math.max(0, this.realClip.getX() - x1), Math.max(0, this.realClip.getY() - y1), w, h);

        this.clip = new Rectangle(this.x + this.realClip.getX(), this.y + this.realClip.getY(),
                        this.realClip.getWidth(), this.realClip.getHeight());
    }

    /**
     * Liefert die aktuelle Farbe.
     *
     * @return die Farbe die als nächstes benutzt wird
     */
    public BColor getColor() {
        // Each call returns a new BColor.
        return new BColor(this.color);
    }

    /**
     * Setzt die Farbe.
     *
     * @param c Farbe
     */
    public void setColor(final BColor c) {
        this.color = c.getARGB();
    }

    /**
     * Liefert den Font.
     *
     * @return Font
     */
    public BFont getFont() {
        // The default font is fetched only on first use.
        if (this.font == null) {
            this.font = BMediaFactory.getInstance().getDefaultFont();
        }

        return this.font;
    }

    /**
     * Setzt den Font für die weiteren Verwendungen.
     *
     * @param font der neue Font
     */
    public void setFont(final BFont font) {
        this.font = font;
    }

    /**
     * Liefert das Clipping.
     *
     * @return Clip-Bereich
     */
    public Rectangle getClipBounds() {
        // This is the clip relative to the origin, not the buffer clip.
        return this.realClip;
    }

    /**
     * Setzt das Clipping.
     *
     * @param r a rectangle
     */
    public void setClip(final Rectangle r) {
        // r is stored as given. The buffer clip is clamped to the buffer: with width 100, a start
        // of 95 and a width of 20, it becomes x = 95, width 5. Negative starts are not clamped.
        this.realClip = r;
        final int cx = Math.min(this.x + this.realClip.getX(), this.width - 1);
        final int cy = Math.min(this.y + this.realClip.getY(), this.height - 1);
        final int cw = Math.min(this.realClip.getWidth(), this.width - cx);
        final int ch = Math.min(this.realClip.getHeight(), this.height - cy);

        this.clip = new Rectangle(cx, cy, cw, ch);
    }

    /**
     * Kopiert einen Bereich an einen Zielpunkt. Dabei wird der Bereich zunächst in ein temporäres
     * Pixel-Array zwischengespeichert und anschließend an die Zielposition geschrieben.
     *
     * @param source der Quellbereich
     * @param dest der Zielpunkt
     */
    public void copyArea(final Rectangle source, final Point dest) {

        // Ursprungs- und Zielkoordinaten
        final int sx = this.x + source.getX();
        // Coordinates are relative to the origin. No clip or bounds test is done, so areas outside
        // the buffer throw.
        final int sy = this.y + source.getY();
        final int dx = this.x + dest.getX();
        final int dy = this.y + dest.getY();
        final int w = source.getWidth();
        final int h = source.getHeight();

        // Region erstellen
        final int[][] area = new int[h][w];
        // Copying into a temporary first means an overlapping source and destination do not read
        // pixels already overwritten.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                area[y][x] = this.pixels[(y + sy) * this.width + x + sx];
            }
        }

        // Region in Image einkopieren
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                this.pixels[(y + dy) * this.width + x + dx] = area[y][x];
            }
        }

    }

    /**
     * Stellt einen Punkt dar.
     *
     * @param x x-Wert
     * @param y y-Wert
     */
    public void setPixel(final int x, final int y) {
        // x and y are buffer coordinates, and the origin is not added here. fill and draw pass the
        // origin to the figure.
        if (this.clip.contains(x, y)) {
            final int index = this.width * y + x;
            this.pixels[index] = this.color;
        }
    }

    /**
     * Stellt ein einzelnes Pixel dar.
     *
     * @param x x-Wert
     * @param y y-Wert
     */
    public void paintPixel(final int x, final int y) {
        if (this.clip.contains(x, y)) {
            final int index = this.width * y + x;
            // >>> yields 0-255. Opaque colors overwrite the pixel, and fully transparent colors
            // change nothing.
            final int alpha = this.color >>> 24;
            if (alpha == 0xff) {
                this.pixels[index] = this.color;
            } else if (alpha != 0) {
                paintPixelUnchecked(index);
            }
        }
    }

    /**
     * Zeichnet ein Pixel nachdem der ARGB Wert des aktuellen Hintergrundpunktes festgestellt wurde.
     * @param index Position des Pixels.
     */
    private void paintPixelUnchecked(int index) {
        final int pixel = this.pixels[index];

        // A pixel of 0 takes the color as is, without blending.
        if (pixel == 0) {
            this.pixels[index] = this.color;
        } else {

            // Painting the same color over the same background reuses the last result, which
            // speeds up fill over uniform areas.
            if (!this.firstPaint && pixel == this.lastBackgroundColor && this.color == this.lastPaintColor) {
                this.pixels[index] = this.lastPaintResult;
            } else {
                this.lastBackgroundColor = pixel;
                this.lastPaintColor = this.color;
                this.firstPaint = false;
                
                final int alpha = this.color >>> 24;

                this.pixels[index] = this.getPixel(this.color, alpha, pixel);
                this.lastPaintResult = this.pixels[index];
            }
        }
    }

    /**
     * Stellt eine Figur ausgefüllt dar.
     *
     * @param figure Figur
     */
    public void fill(final Figure figure) {
        figure.fillSelf(this, new Point(this.x, this.y));
    }

    /**
     * Stellt den Umriss einer Figur dar.
     *
     * @param figure Figur
     */
    public void draw(final Figure figure) {
        figure.drawSelf(this, new Point(this.x, this.y));
    }

    /**
     * Zeichnet eine Linie.
     *
     * @param x1 x-Koordinate des ersten Punktes.
     * @param y1 y-Koordinate des ersten Punktes.
     * @param x2 x-Koordinate des zweiten Punktes.
     * @param y2 y-Koordinate des zweiten Punktes.
     */
    public void drawLine(int x1, int y1, final int x2, final int y2) {
        // Line endpoints are buffer coordinates. Equal endpoints paint a single pixel.
        final int  dx
            = x2 - x1;
        final int dy = y2 - y1;

        final int inc_x = dx > 0 ? 1 : -1;
        final int inc_y = dy > 0 ? 1 : -1;

            // The longer axis steps every pixel. Equal slopes take the y branch.
            if (Math.abs(dy) < Math.abs(dx)) {
            // For example, (0,0) to (4,2) paints (0,0), (1,0), (2,1), (3,1) and (4,2).
            int error = -Math.abs(dx);
            final int delta = Math.abs(dy) * 2;
            final int threshold = error * 2;
            while (x1 != x2) {
                this.paintPixel(x1, y1);
                x1 += inc_x;
                error += delta;
                if (error > 0) {
                    y1 += inc_y;
                    error += threshold;
                }
            }
        } else {
            int error = -Math.abs(dy);

            final int delta = Math.abs(dx) * 2;
            final int threshold = error * 2;

            while (y1 != y2) {
                this.paintPixel(x1, y1);
                y1 += inc_y;
                error += delta;
                if (error > 0) {
                    x1 += inc_x;
                    error += threshold;
                }
            }
        }
        // The loops stop before the end point, so it is painted here exactly once.
        this.paintPixel(x1, y1);
    }

    /**
     * Liefert eine String-Repräsentation des Objektes.
     *
     * @return String-Repräsentation des Objektes.
     */
    public String toString() {
        return new StringBuffer().append(this.getClass().getName()).append("[font=").append(getFont())
                .append(",color=").append(getColor()).append("]").toString();
    }

    /**
     * Überprüft, ob das Rechteck das Clipping schneidet.
     *
     * @param r a rectangle
     * @return <code>true</code> wenn kein Clipping gesetzt ist oder das Rechteck das Clipping
     *         schneidet
     */
    public boolean hitClip(final Rectangle r) {
        // The relative clip is tested against r.
        final Rectangle clipRect = getClipBounds();
        return (null == clipRect) ? true : clipRect.intersects(r);
    }

    /**
     * Zeichnet einen String.
     * 
     * @param str zu zeichnender String
     * @param x x-Position
     * @param y y-Position
     * @see BFontDrawable#drawString(String, BGraphics, BColor, int, int)
     */
    public void drawString(final String str, final int x, final int y) {
        // Null or empty text draws nothing, even if no font is set.
        if (str == null || str.equals("")) {
            return;
        }

        // The font must implement BFontDrawable, or the cast below throws ClassCastException.
        if (this.font == null) {

            this.font = BMediaFactory.getInstance().getDefaultFont();
        }
        ((BFontDrawable) this.font).drawString(str, this, getColor(), x, y);
    }

    /**
     * Stellt ein Image dar.
     * 
     * @param img darzustellendes Bild
     * @param x x-Wert
     * @param y y-Wert
     */
    public void drawImage(final BImage img, final int x, final int y) {
        // x and y are relative to the origin. The start is clipped against realClip and the end
        // against the buffer clip. An image 10 wide at x = 95 with a clip reaching 100 draws 5
        // columns.
        final int[] pix = img.getPixels();

        final int iwidth = img.getWidth();
        final int iheight = img.getHeight();

        final int sX;
        if (x < this.realClip.getX()) {
            sX = this.realClip.getX() - x;
        } else {
            sX = 0;
        }
        final int sY;
        if (y < this.realClip.getY()) {
            sY = this.realClip.getY() - y;
        } else {
            sY = 0;
        }
        int swidth = (this.x + iwidth + x) - (this.clip.getWidth() + this.clip.getX());
        if (swidth > 0) {
            swidth = iwidth - swidth;
        } else {
            swidth = iwidth;
        }
        int sheight = (this.y + iheight + y) - (this.clip.getHeight() + this.clip.getY());
        if (sheight > 0) {
            sheight = iheight - sheight;
        } else {
            sheight = iheight;
        }
        final int tX = (this.x + x);
        final int tY = (this.y + y);
        for (int h = sY; h < sheight; h++) {
            final int colorTmp = iwidth * h;
            final int indexTmp =  tX + ((h + tY) * this.width);
            for (int w = sX; w < swidth; w++) {
                final int index = w + indexTmp;
                if (index < 0) {
                    continue;
                }
                final int colorLocal = pix[colorTmp + w];
                // Opaque pixels are copied, transparent ones skipped, and others blended. A target
                // pixel of 0 takes the source as is.
                final int alpha = colorLocal >>> 24; // Erhalt des Alpha-Koeffizienten.
                if (alpha == 255) {
                    this.pixels[index] = colorLocal; // volle Abdeckung -> Farbe in Puffer schreiben.
                } else if (alpha != 0) {
                    final int pixel = this.pixels[index];
                    if (pixel == 0) {
                        this.pixels[index] = colorLocal;
                    } else {
                        this.pixels[index] = getPixel(colorLocal, alpha, pixel);
                    }
                }
            }

        }
    }

    /**
     * Mischt eine Farbe anhand ihres Alpha-Wertes mit einem vorhandenen Pixel.
     *
     * @param color Farbe
     * @param alpha Alpha-Koeffizient
     * @param pixel Pixel-Inhalt
     * @return gemischter ARGB-Wert
     */
    private int getPixel(final int color, final int alpha, final int pixel) {

        // Red and blue are blended in one int. Each lane's sum is at most 255 * 255 = 65025 <
        // 65536, so nothing carries into the next lane. The mask keeps each lane's high byte,
        // which divides by 256.
        final int pAlpha = pixel >>> 24;
        // Mittlung der Farben nach dem Alpha-Koeffizienten.
        // Rot und Blau werden gemeinsam berechnet, Grün separat.
        final int rb = ((pixel & 0xFF00FF) * (255 - alpha) + (color & 0xFF00FF) * alpha) & 0xFF00FF00;
        final int g = ((pixel & 0x00FF00) * (255 - alpha) + (color & 0x00FF00) * alpha) & 0x00FF0000;
        // Over an opaque background, alpha 128 gives 128 + (127 * 255 >>> 8) = 254, not 255.
        final int a = alpha + (((255 - alpha) * pAlpha) >>> 8);

        // Alpha-Komponente kombinieren und die Farbanteile zurückverschieben.
        return a << 24 | (rb | g) >>> 8;

    }

    /**
     * Stellt ein Image rotiert dar.
     * 
     * @param img darzustellendes Bild
     * @param x x-Wert
     * @param y y-Wert
     * @param theta Drehwinkel
     */
    public void drawRotatedImage(final BImage img, final int x, final int y, final double theta) {
        // The rotated image is shifted by half its growth so that it stays centered. For example,
        // 10x10 growing to 14x14 is drawn 2 pixels up and left.
        final BImage rotated = img.getFilteredInstance(new RotateFilter(theta));
        final int wDiff = rotated.getWidth() - img.getWidth();
        final int hDiff = rotated.getHeight() - img.getHeight();

        drawImage(rotated, -wDiff / 2 + x, -hDiff / 2 + y);
    }

    /**
     * Füllt den Clip-Bereich mit der aktuellen Farbe.
     */
    public void clear() {
        // Clear writes the raw color, alpha included, without blending.
        final int clipX = this.clip.getX();
        final int clipY = this.clip.getY();
        final int clipWidth = this.clip.getWidth();
        final int clipHeight = this.clip.getHeight();

        for (int i = 0; i < clipHeight; i++) {
            int idx = (clipY + i) * this.width + clipX;
            final int s
                = idx + clipWidth;
            // Rows starting before the buffer are clamped to index 0.
            idx = Math.max(idx, 0);
            int color = this.color;
            for (; idx < s; idx++) {
                this.pixels[idx] = color;
            }
        }
    }

    /**
     * Füllt den Clip-Bereich mit der aktuellen Farbe unter Berücksichtigung des Alpha-Kanals.
     */
    public void fill() {
        // Opaque colors use clear and fully transparent ones do nothing. Otherwise each pixel in
        // the clip is blended.
        final int alpha = this.color >>> 24;
        if (alpha == 0xff) {
            clear();
        } else if (alpha != 0) {
            final int clipX = this.clip.getX();
            final int clipY = this.clip.getY();
            final int clipWidth = this.clip.getWidth();
            final int clipHeight = this.clip.getHeight();

            for (int i = 0; i < clipHeight; i++) {
                int idx = (clipY + i) * this.width + clipX;
                final int s = idx + clipWidth;
                while (idx < s) {
                    paintPixelUnchecked(idx);
                    idx++;
                }
            }

        }
    }

}

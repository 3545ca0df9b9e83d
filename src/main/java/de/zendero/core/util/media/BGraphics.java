package de.zendero.core.util.media;

import de.zendero.core.util.media.geom.Figure;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * Abstrahiert grafische Klasse.
 *
 */
public interface BGraphics {

    /**
     * Liefert eine neue Grafikklasse zurück.
     *
     * @return neues Grafikobjekt
     */
    BGraphics create();

    /**
     * Zeichnet eine Linie.
     *
     * @param x1 x-Koordinate des ersten Punktes
     * @param y1 y-Koordinate des ersten Punktes
     * @param x2 x-Koordinate des zweiten Punktes
     * @param y2 y-Koordinate des zweiten Punktes
     */
    void drawLine(int x1, int y1, int x2, int y2);

    /**
     * Stellt ein einzelnes Pixel dar.
     *
     * @param x x-Wert
     * @param y y-Wert
     */
    void setPixel(int x, int y);

    /**
     * Stellt ein einzelnes Pixel mit Berücksichtigung des Alpha-Kanals dar.
     *
     * @param x x-Wert
     * @param y y-Wert
     */
    void paintPixel(int x, int y);
    
    /**
     * Stellt eine Figur dar.
     *
     * @param figure Figur
     */
    void draw(Figure figure);

    /**
     * Stellt eine Figur ausgefüllt dar.
     *
     * @param figure Figur
     */
    void fill(Figure figure);

    /**
     * Liefert die Farbe.
     *
     * @return aktuelle Farbe
     */
    BColor getColor();

    /**
     * Setzt die Farbe.
     *
     * @param color neue Farbe
     */
    void setColor(BColor color);

    /**
     * Liefert den Font.
     *
     * @return der aktuelle Font
     */
    BFont getFont();

    /**
     * Setzt den Font.
     *
     * @param font zu setzender Font
     */
    void setFont(BFont font);

    /**
     * Liefert das Clipping.
     *
     * @return Clip-Bereich
     */
    Rectangle getClipBounds();

    /**
     * Setzt das Clipping.
     *
     * @param r a rectangle
     */
    void setClip(Rectangle r);

    /**
     * Füllt den Clip-Bereich dieser Instanz von {@link BGraphics} mit der aktuellen Farbe.
     */
    void clear();

    /**
     * Übersetzt dieses <code>BGraphics</code>-Objekt um den mit den gegeben Parametern definierten
     * Verschiebungsvektor.
     *
     * @param x x
     * @param y y
     */
    void translate(int x, int y);

    /**
     * Füllt den Clip-Bereich mit der aktuellen Farbe unter Berücksichtigung des Alpha-Kanals.
     */
    void fill();

    /**
     * Stellt ein Image dar.
     *
     * @param image darzustellendes Bild
     * @param x     x-Wert
     * @param y     y-Wert
     */
    void drawImage(BImage image, int x, int y);

    /**
     * Stellt einen String dar.
     *
     * @param s       darzustellender String
     * @param x       x-Wert
     * @param y       y-Wert
     */
    void drawString(String s, int x, int y);

    /**
     * Stellt ein Image rotiert dar.
     *
     * @param img   darzustellendes Bild
     * @param x     x-Wert
     * @param y     y-Wert
     * @param theta Drehwinkel
     */
    void drawRotatedImage(BImage img, int x, int y, double theta);

}

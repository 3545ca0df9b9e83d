package de.zendero.core.util.media;

/**
 * Stellt eine Schrift dar.
 */
public interface BFontDrawable extends BFont {

    /**
     * Zeichnet einen String in dieser Schrift.
     * 
     * @param string textwert
     * @param g Grafikobjekt auf das die Zeichnung erfolgen soll
     * @param color Farbe der Schrift
     * @param posX Startpunkt der Zeichnung auf der X-Achse
     * @param posY Startpunkt der Zeichnung auf der Y-Achse
     */
    void drawString(String string, BGraphics g, BColor color, int posX, int posY);

}

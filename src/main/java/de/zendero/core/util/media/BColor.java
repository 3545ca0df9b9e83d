package de.zendero.core.util.media;

/**
 * Plattformunabhängige Color-Implementierung.
 */
public class BColor {

    /**
     * Brighter colors divide each component by this factor and darker ones multiply by it. For
     * example, 200 becomes 140 when darkened, and 100 becomes 142 when brightened.
     */
    private static final double FACTOR = 0.7; // Faktor für hellere/dunklere Farben

    /** Vollkommen transparent. */
    public static final BColor NONE = new BColor(0);

    /** Weiß. */
    public static final BColor WHITE = new BColor(255, 255, 255);

    /** Schwarz. */
    public static final BColor BLACK = new BColor(0, 0, 0);

    /** Rot. */
    public static final BColor RED = new BColor(255, 0, 0);

    /** Grün. */
    public static final BColor GREEN = new BColor(0, 255, 0);

    /** Blau. */
    public static final BColor BLUE = new BColor(0, 0, 255);

    /** Magenta. */
    public static final BColor MAGENTA = new BColor(255, 0, 255);

    /**
     * Packed ARGB: alpha in bits 24-31, red in 16-23, green in 8-15, blue in 0-7. equals and
     * hashCode compare only this int.
     */
    private int value; // Farbwert

    /**
     * Erzeugt anhand der RGB-Komponenten eine Farbe.<br>
     * Die Alpha-Komponente ist auf 255 (= opak) festgelegt.
     *
     * @param r Wert für den Rot-Anteil (im Bereich 0 bis 255).
     * @param g Wert für den Grün-Anteil (im Bereich 0 bis 255).
     * @param b Wert für den Blau-Anteil (im Bereich 0 bis 255).
     */
    public BColor(final int r, final int g, final int b) {
        // Colors built from three components always get alpha 255, so they are opaque.
        this(0xff, r, g, b);
    }

    /**
     * Erstellt anhand der ARGB-Komponenten eine Farbe.
     *
     * @param a Wert für den Alpha-Anteil (im Bereich 0 bis 255).
     * @param r Wert für den Rot-Anteil (im Bereich 0 bis 255).
     * @param g Wert für den Grün-Anteil (im Bereich 0 bis 255).
     * @param b Wert für den Blau-Anteil (im Bereich 0 bis 255).
     */
    public BColor(final int a, final int r, final int g, final int b) {
        // The check below tests the raw arguments, not the masked ones. So r = 256 throws even
        // though masking would have stored 0.
        this.value = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
        testColorValueRange(r, g, b, a);
    }

    /**
     * Erstellt anhand eines Farbwertes ein Farb-Objekt (Format: 8Bit A, 8Bit R, 8Bit G, 8Bit B -
     * also 4 Byte).
     *
     * @param colorVal Farbwert.
     */
    public BColor(final int colorVal) {
        // No range check is done here: any int is taken as ARGB. For example, 0 is fully
        // transparent (NONE) and 0xff000000 is opaque black.
        this.value = colorVal;
    }

    /**
     * Liefert den Rot-Anteil des Farbwertes.
     *
     * @return Rot-Anteil (im Bereich 0 bis 255).
     */
    public int getRed() {
        return ((getARGB() >> 16) & 0xff);
    }

    /**
     * Liefert den Grün-Anteil des Farbwertes.
     *
     * @return Grün-Anteil (im Bereich 0 bis 255).
     */
    public int getGreen() {
        return ((getARGB() >> 8) & 0xff);
    }

    /**
     * Liefert den Blau-Anteil des Farbwertes.
     *
     * @return Blau-Anteil (im Bereich 0 bis 255).
     */
    public int getBlue() {
        return (getARGB() & 0xff);
    }

    /**
     * Liefert den Alpha-Anteil des Farbwertes.
     *
     * @return Alpha-Anteil (im Bereich 0 bis 255).
     */
    public int getAlpha() {
        // The mask removes the sign extension of >>, so an alpha of 255 stored in the sign bit
        // still reads as 255.
        return ((getARGB() >> 24) & 0xff);
    }

    /**
     * Liefert den Farbwert - inkl. Alpha-Kanal.
     *
     * @return Farbwert.
     */
    public int getARGB() {
        return this.value;
    }

    /**
     * Liefert nur den RGB-Teil des Farbwertes - also ohne Alpha-Kanal.
     *
     * @return Farbwert - nur RGB (der Alpha-Kanal ist 0).
     */
    public int getRGB() {
        return (this.value & 0xffffff);
    }

    /**
     * Negiert die Farbe.<br>
     * Dies geschieht indem jede RGB-Komponente invertiert wird.
     *
     * @return Negative-Farbe (Alpha bleibt erhalten)
     */
    public BColor getNegative() {
        // Alpha bits are kept and the XOR flips each RGB byte, for example 0xff336699 becomes
        // 0xffcc9966. The two parts share no bits, so + acts like |.
        return new BColor((this.value & 0xff000000) + ((this.value & 0xffffff) ^ 0xffffff));
    }

    /**
     * Liefert eine hellere Farbe.
     *
     * @return Heller koloriertes BColor-Objekt
     */
    public BColor getBrighter() {
        int r = getRed();
        int g = getGreen();
        int b = getBlue();

        BColor ret;
        // Black is mapped to 3,3,3 because dividing 0 by FACTOR would leave it black. This branch
        // always returns an opaque color.
        if (r == 0 && g == 0 && b == 0) {
            ret = new BColor(3, 3, 3);
        } else {
            // Components of 1 or 2 would not grow, since (int) (2 / 0.7) is 2. Raising them to 3
            // gives 4. A component of 0 stays 0 unless all three are 0.
            if (r > 0 && r < 3) {
                r = 3;
            }
            if (g > 0 && g < 3) {
                g = 3;
            }
            if (b > 0 && b < 3) {
                b = 3;
            }

            // The result is clamped at 255 (200 / 0.7 = 285 becomes 255), and alpha is kept.
            ret = new BColor(getAlpha(), Math.min((int) (r / FACTOR), 255),
                            Math.min((int) (g / FACTOR), 255), Math.min((int) (b / FACTOR), 255));
        }
        return ret;
    }

    /**
     * Liefert eine dunklere Farbe.
     *
     * @return Dunklere Farbe.
     */
    public BColor getDarker() {
        // Each component is truncated, for example 255 * 0.7 = 178.5 becomes 178, and 1 becomes 0.
        // Alpha is kept.
        return new BColor(getAlpha(), Math.max((int) (getRed() * FACTOR), 0),
                        Math.max((int) (getGreen() * FACTOR), 0), Math.max((int) (getBlue() * FACTOR), 0));
    }

    /**
     * Liefert die Farbe als Komposition zu einem anderen Farbwert.
     *
     * @param bColor Die andere Farbe.
     * @return Komposition.
     */
    public BColor getComposite(BColor bColor) {
        BColor ret;
        // The argument is laid over this color. If it is opaque it is returned itself, and if its
        // alpha is 0 this color is returned. Otherwise RGB is mixed by its alpha and the result is
        // opaque.
        if (bColor.getAlpha() != 0xff) {
            if (bColor.getAlpha() == 0) {
                ret = this;
            } else {
                final float[] resultArray = new float[4];
                final float[] composite = new float[4];

                resultArray[0] = getRed() / 255f;
                resultArray[1] = getGreen() / 255f;
                resultArray[2] = getBlue() / 255f;
                resultArray[3] = getAlpha() / 255f;

                composite[0] = bColor.getRed() / 255f;
                composite[1] = bColor.getGreen() / 255f;
                composite[2] = bColor.getBlue() / 255f;
                composite[3] = bColor.getAlpha() / 255f;

                // For example, white under black with alpha 128 gives 1 * (1 - 0.502) = 0.498, so
                // red becomes 127 after scaling.
                resultArray[0] = resultArray[0] * (1 - composite[3]) + composite[0] * composite[3];
                resultArray[1] = resultArray[1] * (1 - composite[3]) + composite[1] * composite[3];
                resultArray[2] = resultArray[2] * (1 - composite[3]) + composite[2] * composite[3];

                int newColor = 0;
                newColor |= 0xff << 24;
                // The cast truncates, and the mask keeps each value within its byte.
                newColor |= ((int) (resultArray[0] * 255) & 0xff) << 16;
                newColor |= ((int) (resultArray[1] * 255) & 0xff) << 8;
                newColor |= (int) (resultArray[2] * 255) & 0xff;

                ret = new BColor(newColor);
            }
        } else {
            // eine opake Farbe überdeckt diese vollständig
            ret = bColor;
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash is the ARGB value, which stays consistent with equals.
        return this.value;
    }

    /**
     * Liefert, ob dieses Objekt dem gegebenen Objekt gleicht.
     *
     * @param obj Objekt, das verglichen wird.
     * @return true, falls das verglichene Objekte gleich ist.
     */
    @Override
    public boolean equals(final Object obj) {
        // Colors with equal RGB but different alpha are not equal.
        return obj instanceof BColor && ((BColor) obj).value == this.value;
    }

    /**
     * Liefert einen String, der dieses Objekt repräsentiert.
     *
     * @return String, der das Objekt repräsentiert.
     */
    @Override
    public String toString() {
        return new StringBuffer().append(getClass().getName()).append("[r=").append(getRed()).append(",g=").append(getGreen())
                        .append(",b=").append(getBlue()).append(",a=").append(getAlpha()).append("]")
                        .toString();
    }

    /**
     * Every out-of-range component is listed in the message, in the order Alpha, Red, Green, Blue,
     * before a single throw.
     */
    private static void testColorValueRange(int r, int g, int b, int a) {
        boolean rangeError = false;
        String badComponentString = "";

        if (a < 0 || a > 255) {
            rangeError = true;
            badComponentString = badComponentString + " Alpha";
        }
        if (r < 0 || r > 255) {
            rangeError = true;
            badComponentString = badComponentString + " Red";
        }
        if (g < 0 || g > 255) {
            rangeError = true;
            badComponentString = badComponentString + " Green";
        }
        if (b < 0 || b > 255) {
            rangeError = true;
            badComponentString = badComponentString + " Blue";
        }
        if (rangeError) {
            throw new IllegalArgumentException("Color parameter outside of expected range:"
                                               + badComponentString);
        }
    }
}

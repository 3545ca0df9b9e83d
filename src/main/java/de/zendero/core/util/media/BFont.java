package de.zendero.core.util.media;

import de.zendero.core.util.math.MathUtils;
import de.zendero.core.util.media.geom.Dimension;

import java.util.Hashtable;

/**
 * Abstrahiert eine Schrift.
 * Zur Beschreibung werden die Klassen Style und Size benutzt.
 *
 */
public interface BFont {

    /**
     * Liefert die Ausmaße des Strings. Die Breite und die Höhe
     * werden in Pixeln angegeben.
     *
     * @param msg String für den die Bounds ermittelt werden sollen
     * @return rechteckige Dimension
     */
    public abstract Dimension getStringBounds(String msg);

    /**
     * Liefert die Breite eines Zeichens in Pixeln.
     *
     * @param ch darzustellendes Zeichen
     * @return Breite in Pixeln.
     */
    public abstract int getCharWidth(char ch);

    /**
     * Liefert die Höhe eines Zeichens in Pixeln.
     *
     * @return Höhe in Pixeln.
     */
    public abstract int getCharHeight();

    /**
     * Liefert die plattformspezifische Font-Implementierung.
     *
     * @return ein plattformspezifischer Font
     */
    public abstract Object getNativeFont();

    /**
     * Stellt die Schriftgröße dar.
     */
    public final static class Size {
        /**
         * Registry of all sizes by name. Every constructor call registers itself, and a repeated
         * name replaces the earlier entry.
         */
        private static final Hashtable VALUES = new Hashtable();

        /** Sehr kleine Schrift. */
        public static final Size TINY = new Size("TINY", 0.019f);
        /** Kleine Schrift. */
        public static final Size SMALL = new Size("SMALL", 0.038011365f);
        /** Mittlere Schrift. */
        public static final Size MEDIUM = new Size("MEDIUM", 0.05272727f);
        /** Große Schrift. */
        public static final Size LARGE = new Size("LARGE", 0.066f);

        /**
         * Der Name der Size.
         */
        private final String name;

        /**
         * The font size is the given height times this factor. For example, LARGE at height 500
         * gives about 33 before rounding.
         */
        private final float multiplicator;

        /**
         * Erzeugt eine neue Size mit dem angebenen Namen.
         *
         * @param name der Name der Size
         * @param multiplicatorParam Größenmultiplikator
         */
        public Size(final String name, final float multiplicatorParam) {
            this.name = name;
            this.multiplicator = multiplicatorParam;
            // The constants register during class initialization, so byName finds them as soon as
            // Size is loaded. A null name throws from Hashtable.
            Size.VALUES.put(name, this);
        }

        /**
         * Liefert eine Size anhand des mit dieser Size verbundenen Namens.
         *
         * @param name ein Size Name
         * @return Size oder <code>null</code> falls keine Size gefunden wurde
         */
        public static Size byName(final String name) {
            // Matching is exact and case-sensitive. Unknown names give null.
            return (Size) Size.VALUES.get(name);
        }
        
        /**
         * Liefert die Fontgröße in Abhängigkeit von der gegebenen Höhe.
         *
         * @param height die Höhe für die die Fontgröße abgeleitet wird
         * @return dieser Größe entsprechende Fontgröße
         */
        public int getFontSize(final int height) {
            // The product is rounded by MathUtils.round, so small heights can give a size of 0.
            float size = height * this.multiplicator;
            return MathUtils.round(size);
        }

        /**
         * Liefert den Namen der Size.
         *
         * @return der Name den diese Size repräsentiert
         */
        public String toString() {
            return this.name;
        }

    }

    /**
     * Stellt die Schriftdarstellung dar.
     */
    public final static class Style {

        /**
         * Speichert alle Style in einer statischen Klassenvariable.
         */
        private static final Hashtable VALUES = new Hashtable();

        /** Normale Schrift. */
        public static final Style PLAIN = new Style("PLAIN");
        /** Fette Schrift. */
        public static final Style BOLD = new Style("BOLD");
        /** Kursive Schrift. */
        public static final Style ITALIC = new Style("ITALIC");
        /** Fette, kursive Schrift. */
        public static final Style BOLD_ITALIC = new Style("BOLDITALIC");

        /**
         * Der Name des Styles.
         */
        private final String name;

        /**
         * Erzeugt einen neuen Style mit dem angebenen Namen.
         *
         * @param name der Name des Styles
         */
        public Style(final String name) {

            this.name = name;
            // BOLD_ITALIC is registered as "BOLDITALIC", so byName("BOLD_ITALIC") returns null.
            Style.VALUES.put(name, this);
        }

        /**
         * Liefert einen Style anhand des mit diesem Style verbundenen Namens.
         *
         * @param name ein Style Name
         * @return Style oder <code>null</code> falls keine Style gefunden wurde
         */
        public static Style byName(final String name) {
            return (Style) Style.VALUES.get(name);
        }

        /**
         * Liefert eine String-Repräsentation des Objektes.
         *
         * @return der Name des Styles
         */
        public String toString() {
            return this.name;
        }

    }

}

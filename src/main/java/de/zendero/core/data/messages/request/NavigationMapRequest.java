/*
 * Holds the parameters of a navigation map request: start, end and center coordinates, a pixel
 * width and height, start and end pushpin strings, an optional scale, and map and font type
 * strings. Values are set through plain setters that store references as given. writeExternal and
 * readExternal exchange the fields in one fixed order: a presence flag plus the coordinate's own
 * encoding for each of from, to and center, then the two ints, then five objects. The reader
 * consumes exactly what the writer produced, so both must change in step.
 */
package de.zendero.core.data.messages.request;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * Die Klasse definiert objektorientiert die Parameter für
 * die Anfrage zur Navigationskartenanfrage.
 *
 *
 */
public final class NavigationMapRequest implements Serializable, Externalizable {

    /**
     * Each of the three coordinates may be null; serialization encodes that through a boolean flag
     * rather than a null object.
     */
    private Coordinate from;
    private Coordinate to;
    private Coordinate center;
    private int width;
    private int height;
    private String startPushpin;
    private String endPushpin;
    private Double scale;
    private String mapType;
    private String fontType;

    public NavigationMapRequest() {
        super();
    }


    public Coordinate getFrom() {
        return from;
    }


    public void setFrom(Coordinate from) {
        this.from = from;
    }


    public Coordinate getTo() {
        return to;
    }


    public void setTo(Coordinate to) {
        this.to = to;
    }


    public Coordinate getCenter() {
        return center;
    }


    public void setCenter(Coordinate center) {
        this.center = center;
    }


    public int getWidth() {
        return width;
    }


    public void setWidth(int width) {
        this.width = width;
    }


    public int getHeight() {
        return height;
    }


    public void setHeight(int height) {
        this.height = height;
    }


    public String getStartPushpin() {
        return startPushpin;
    }


    public void setStartPushpin(String startPushpin) {
        this.startPushpin = startPushpin;
    }


    public String getEndPushpin() {
        return endPushpin;
    }


    public void setEndPushpin(String endPushpin) {
        this.endPushpin = endPushpin;
    }


    public Double getScale() {
        return scale;
    }


    public void setScale(Double scale) {
        this.scale = scale;
    }


    public String getMapType() {
        return mapType;
    }


    public void setMapType(String mapType) {
        this.mapType = mapType;
    }


    public String getFontType() {
        return fontType;
    }


    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    /**
     * Reads the fields back in writer order; for example, the flags false, true, false leave from
     * and center null and read one Coordinate into to.
     */
    public void readExternal(ObjectInputStream in) {
        try {
            // Each coordinate is reset before its flag is read, so an absent value replaces
            // whatever the object held before.
            from = null;
            if (in.readBoolean()) {
                from = new Coordinate();
                ((Externalizable) from).readExternal(in);
            }
            to = null;
            if (in.readBoolean()) {
                to = new Coordinate();
                ((Externalizable) this.to).readExternal(in);
            }
            center = null;
            if (in.readBoolean()) {
                this.center = new Coordinate();
                ((Externalizable) this.center).readExternal(in);
            }
            width = in.readInt();
            height = in.readInt();
            // These casts fail with a ClassCastException if the stream holds another type at this
            // position, and the catch below rethrows that exception unchanged.
            startPushpin = (String) in.readObject();
            endPushpin = (String) in.readObject();
            scale = (Double) in.readObject();
            mapType = (String) in.readObject();
            fontType = (String) in.readObject();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            if (from == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) from).writeExternal(out);
            }
            if (to == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) to).writeExternal(out);
            }
            if (center == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) center).writeExternal(out);
            }
            // Dimensions are written as primitives, so unlike the boxed scale they can never be
            // absent.
            out.writeInt(width);
            out.writeInt(height);
            out.writeObject(startPushpin);
            out.writeObject(endPushpin);
            out.writeObject(scale);
            out.writeObject(mapType);
            out.writeObject(fontType);
        } catch (Throwable e) {
            // Checked and unchecked failures alike leave the method unchanged; sneakyThrow never
            // returns, and the throw only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable unchanged, even if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

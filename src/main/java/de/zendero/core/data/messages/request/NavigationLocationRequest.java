/*
 * Holds the parameters of a location navigation request: a pixel width and height, an optional
 * scale, an optional center coordinate, and two vectors of coordinates and bounds. Callers fill it
 * through the setters, and writeExternal and readExternal move it through the project's object
 * streams in one fixed field order. The center is written through its own writeExternal behind a
 * presence flag rather than as an object, so both methods must be changed together whenever a
 * field is added or reordered.
 */
package de.zendero.core.data.messages.request;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

/**
 * Die Klasse definiert objektorientiert die Parameter für
 * die Anfrage zur Ortsnavigationsanfrage.
 *
 *
 */
public class NavigationLocationRequest implements Serializable, Externalizable {

    private int width;
    private int height;
    private Double scale;
    private Coordinate center;
    private Vector coordinates;
    private Vector bounds;

    /**
     * Leaves width and height at 0 and every reference field null, the state that readExternal
     * then overwrites field by field.
     */
    public NavigationLocationRequest() {
        super();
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


    public Double getScale() {
        return scale;
    }


    public void setScale(Double scale) {
        this.scale = scale;
    }


    public Coordinate getCenter() {
        return center;
    }


    public void setCenter(Coordinate center) {
        this.center = center;
    }


    public Vector getCoordinates() {
        return coordinates;
    }


    public void setCoordinates(Vector coordinates) {
        this.coordinates = coordinates;
    }


    public Vector getBounds() {
        return bounds;
    }


    public void setBounds(Vector bounds) {
        this.bounds = bounds;
    }

    public void readExternal(ObjectInputStream in) {
        try {
            width = in.readInt();
            height = in.readInt();
            scale = (Double) in.readObject();
            // Cleared first so that a false flag leaves center null instead of keeping a value
            // from an earlier read.
            center = null;
            if (in.readBoolean()) {
                center = new Coordinate();
                ((Externalizable) center).readExternal(in);
            }
            coordinates = (Vector) in.readObject();
            bounds = (Vector) in.readObject();
        } catch (Throwable e) {
            // Any failure, checked or not, propagates unchanged; the throw keyword only tells the
            // compiler that this branch ends.
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeInt(width);
            out.writeInt(height);
            out.writeObject(scale);
            if (center == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) center).writeExternal(out);
            }
            out.writeObject(coordinates);
            out.writeObject(bounds);
        } catch (Throwable e) {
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

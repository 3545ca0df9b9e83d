package de.zendero.core.util.location;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * The Class Map.
 */
public class Map implements Serializable, Externalizable {

    /** The image. */
    private byte[] image;

    /** The center. */
    private Coordinate center;

    /**
     * Instantiates a new map.
     */
    public Map() {
    }

    /**
     * Instantiates a new map.
     * @param image the image
     * @param center the center
     */
    public Map(byte[] image, Coordinate center) {
        this.image = image;
        this.center = center;
    }

    /**
     * Gets the image.
     * @return the image
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Sets the image.
     * @param image the new image
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    /**
     * Gets the center.
     * @return the center
     */
    public Coordinate getCenter() {
        return center;
    }

    /**
     * Sets the center.
     * @param center the new center
     */
    public void setCenter(Coordinate center) {
        this.center = center;
    }

    /**
     * {@inheritDoc}
     * @see de.zendero.core.util.persistence.Externalizable#readExternal(de.zendero.core.util.io.ObjectInputStream)
     */
    public void readExternal(ObjectInputStream in){
        try {
            // The read order must match writeExternal: the image object, then a presence flag,
            // then the center if the flag is true.
            image = (byte[]) in.readObject();
            // Cleared first so that a reused instance does not keep an old center when the flag is
            // false.
            center = null;
            if (in.readBoolean()) {
                (center = new Coordinate()).readExternal(in);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * {@inheritDoc}
     * @see de.zendero.core.util.persistence.Externalizable#writeExternal(de.zendero.core.util.io.ObjectOutputStream)
     */
    public void writeExternal(ObjectOutputStream out){
        try {
            out.writeObject(image);
            // A null center is written as a single false flag, and readExternal restores it as
            // null.
            if (center == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                center.writeExternal(out);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The generic cast is erased, so t is rethrown unchanged, checked or not. The return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) t;
    }
}

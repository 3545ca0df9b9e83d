package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * This class represents a png font.
 */
public class ImgFont implements Serializable, java.io.Serializable, Externalizable {

    /**
     * PNG font format.
     */
    public static final int TYPE_PNG = 1;

    /**
     * The default is 0, not TYPE_PNG, so an unset font has no known type.
     */
    private int type;
    private String name;
    private byte[] content;
    private byte[] deltas;
    private byte[] widths;
    /**
     * Unlike Content, the last-modified value here is a String, not a Date.
     */
    private String lastModified;

    /**
     * Returns the type
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Set the type
     *
     * @param type the value for the font formt.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the name.
     *
     * @return the name of the font
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the font.
     *
     * @param name the name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the content.
     *
     * @return the content of the font
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Set the content of the font.
     *
     * @param content the content
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * Returns the deltas.
     *
     * @return the deltas of the font
     */
    public byte[] getDeltas() {
        return deltas;
    }

    /**
     * Set the deltas of the font.
     *
     * @param deltas the deltas.
     */
    public void setDeltas(byte[] deltas) {
        this.deltas = deltas;
    }

    /**
     * Returns the widths.
     *
     * @return the widths of the font
     */
    public byte[] getWidths() {
        return widths;
    }

    /**
     * Set the widths of the font.
     *
     * @param widths the widths.
     */
    public void setWidths(byte[] widths) {
        this.widths = widths;
    }

    /**
     * Returns when the font was last modified.
     *
     * @return the last modified date
     */
    public String getLastModified() {
        return lastModified;
    }

    /**
     * Set the last modified date of the font.
     *
     * @param lastModified the last modified date
     */
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean equals(Object obj) {
        // Only the type and name decide equality. The content, deltas, widths and date are
        // ignored, so two versions of a font with the same name are equal.
        if (obj == null || getClass() != obj.getClass()) return false;

        ImgFont imgFont = (ImgFont) obj;
        return type == imgFont.type && (name == null ? imgFont.name == null : name.equals(imgFont.name));

    }

    public int hashCode() {
        // This uses the same fields as equals. For example, type 1 with a null name gives 97 * (97
        // * 7 + 1) = 65960.
        int hash = 7;
        hash = 97 * hash + type;
        hash = 97 * hash + (name != null ? name.hashCode() : 0);
        return hash;
    }

    public String toString() {
        // The byte arrays are left out of the text form.
        return "ImgFont {" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", lastModified=" + lastModified +
                '}';
    }

    //Externalizable

    public void readExternal(ObjectInputStream is) {
        try {
            // The read order must match writeExternal exactly: the type int, the name, the three
            // byte arrays, then lastModified.
            this.type = is.readInt();
            this.name = (String) is.readObject();
            this.content = (byte[]) is.readObject();
            this.deltas = (byte[]) is.readObject();
            this.widths = (byte[]) is.readObject();
            this.lastModified = (String) is.readObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream os) {
        try {
            os.writeInt(type);
            os.writeObject(name);
            os.writeObject(content);
            os.writeObject(deltas);
            os.writeObject(widths);
            os.writeObject(lastModified);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows the throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Date;

/**
 * The content stores binary content.
 */
public class Content implements Serializable, java.io.Serializable, Externalizable {

    /**
     * Value for image.
     */
    public static final int CONTENT_TYPE_IMAGE = 1;

    /**
     * Value for audio.
     */
    public static final int CONTENT_TYPE_AUDIO = 2;

    /**
     * Value for text.
     */
    public static final int CONTENT_TYPE_TEXT = 3;

    /**
     * Value for binary.
     */
    public static final int CONTENT_TYPE_DATA = 4;

    /**
     * Value for unknown.
     */
    public static final int CONTENT_TYPE_UNKNOWN = -1;

    /**
     * Until a type is set, getMimeType falls through to application/octet-stream.
     */
    private int type = CONTENT_TYPE_UNKNOWN;
    private String format;
    private byte[] content;
    private Date lastModified;

    /**
     * Returns the type of content.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Set the type of the content.
     *
     * @param type the type.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the format of this binary.
     *
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Set the format of this binary.
     *
     * @param format the format.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Returns the binary content.
     *
     * @return the content
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Set the binary content.
     *
     * @param content the binary array.
     */
    public void setContent(byte[] content) {
        // The array is stored by reference, so later changes by the caller show through this
        // object.
        this.content = content;
    }

    /**
     * Returns the lastModified date.
     *
     * @return the date
     */
    public Date getLastModified() {
        return lastModified;
    }

    /**
     * Set the last modified date.
     *
     * @param lastModified the date.
     */
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returns the mimetype for this content.
     *
     * @return the mimetype
     */
    public String getMimeType() {
        String mimeType;
        // Image and audio append the format, so type 1 with format "png" gives "image/png". A null
        // format gives "image/null". Text ignores the format. CONTENT_TYPE_DATA, unknown and any
        // other value all map to application/octet-stream.
        switch (type) {
            case CONTENT_TYPE_IMAGE:
                mimeType = "image/" + format;
                break;
            case CONTENT_TYPE_AUDIO:
                mimeType = "audio/" + format;
                break;
            case CONTENT_TYPE_TEXT:
                mimeType = "text/plain";
                break;
            default:
                mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    public String toString() {
        // The content bytes are left out, so large binaries do not end up in logs.
        return "Content{type=" + type + ", format='" + format + '\'' + ", lastModified=" + lastModified + '}';
    }

    //Externalizable

    public void readExternal(ObjectInputStream is) {
        try {
            // The read order must match writeExternal exactly: the type as an int, then format,
            // content and date as objects.
            this.type = is.readInt();
            this.format = (String) is.readObject();
            this.content = (byte[]) is.readObject();
            this.lastModified = (Date) is.readObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream os) {
        try {
            os.writeInt(type);
            os.writeObject(format);
            os.writeObject(content);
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

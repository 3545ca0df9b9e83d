package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

/**
 * This class provides informations about a device.
 */
public class DeviceSpecification implements Serializable, java.io.Serializable, Externalizable {

    private int screenWidth;
    private int screenHeight;
    private int bitDepth;
    private Vector supportedImageFormats;
    private Vector supportedSoundFormats;
    private String language;
    private int platform;

    /**
     * Returns the screen width.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Set the screen width.
     *
     * @param screenWidth the width
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Returns the screen height.
     *
     * @return the height
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Sets the screen height.
     *
     * @param screenHeight the height
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Returns the bit depth.
     *
     * @return the bit depth
     */
    public int getBitDepth() {
        return bitDepth;
    }

    /**
     * Set the bit depth.
     */
    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    /**
     * Returns the language.
     *
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Set the language.
     *
     * @param language the language
     */
    public void setLanguage(String language) {
        // A null language is stored as "". readExternal assigns the field directly, though, so
        // after reading, the language can still be null.
        this.language = language != null ? language : "";
    }

    /**
     * Returns the suppored image formats.
     *
     * @return the formats
     */
    public Vector getSupportedImageFormats() {
        return supportedImageFormats;
    }

    /**
     * Set supported image formats.
     *
     * @param supportedImageFormats the formats of images as strings.
     */
    public void setSupportedImageFormats(Vector supportedImageFormats) {
        this.supportedImageFormats = supportedImageFormats;
    }

    /**
     * Returns the suppored sound formats.
     *
     * @return the formats
     */
    public Vector getSupportedSoundFormats() {
        return supportedSoundFormats;
    }

    /**
     * Set supported sound formats.
     *
     * @param supportedSoundFormats the formats of sounds as strings.
     */
    public void setSupportedSoundFormats(Vector supportedSoundFormats) {
        this.supportedSoundFormats = supportedSoundFormats;
    }

    /**
     * Returns the platform.
     *
     * @return the platform
     */
    public int getPlatform() {
        return platform;
    }

    /**
     * Set the platform.
     *
     * @param platform the platform
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String toString() {
        return "DeviceSpecification{" +
                "screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", bitDepth=" + bitDepth +
                ", supportedImageFormats=" + supportedImageFormats +
                ", supportedSoundFormats=" + supportedSoundFormats +
                ", language='" + language + '\'' +
                ", platform=" + platform +
                '}';
    }

    /**
     * Only width, height, language and platform are compared. Bit depth and the format vectors are
     * ignored. Because instanceof is used, an instance of a subclass can compare equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DeviceSpecification) {
            DeviceSpecification spec = (DeviceSpecification) obj;
            if (spec.getScreenHeight() == screenHeight &&
                    spec.getScreenWidth() == screenWidth &&
                    (spec.getLanguage() == null ? language == null : spec.getLanguage().equals(language)) &&
                    spec.getPlatform() == platform) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This hashes the same four fields that equals compares. Adding a field to one of them
        // without the other breaks hash-based collections.
        int result = screenWidth;
        result = 31 * result + screenHeight;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + platform;
        return result;
    }

    //Externalizable

    public void readExternal(ObjectInputStream is) {
        try {
            // The fields are read in exactly the order writeExternal writes them: three ints, two
            // vectors, the language, then the platform int.
            this.screenWidth = is.readInt();
            this.screenHeight = is.readInt();
            this.bitDepth = is.readInt();
            // The vectors come back raw. By the setter's contract they hold format strings, but
            // nothing here checks the element type.
            this.supportedImageFormats = (Vector) is.readObject();
            this.supportedSoundFormats = (Vector) is.readObject();
            this.language = (String) is.readObject();
            this.platform = is.readInt();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream os) {
        try {
            os.writeInt(screenWidth);
            os.writeInt(screenHeight);
            os.writeInt(bitDepth);
            os.writeObject(supportedImageFormats);
            os.writeObject(supportedSoundFormats);
            os.writeObject(language);
            os.writeInt(platform);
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

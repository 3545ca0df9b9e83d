package de.zendero.core.util.media;

import de.zendero.core.util.collections.WeakHashtable;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.media.filter.ImageFilter;
import de.zendero.core.util.media.provider.AudioProvider;
import de.zendero.core.util.media.provider.FontProvider;
import de.zendero.core.util.media.provider.ImageProvider;
import de.zendero.core.util.service.ServiceProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Media factory for games.
 * If there is no image or font provider available, the corresponding methods fail with a
 * runtime exception. If there is no audio provider available, audio is disabled.
 * <p/>
 * Provides methods to create several audio and image resources.
 * This is an util class since it does not represent a visible GUI element.
 */
public class BMediaFactory {

    private static BMediaFactory INSTANCE;

    private final WeakHashtable audioCache;
    private final ImageProvider imageProvider;
    private final AudioProvider audioProvider;
    private final FontProvider fontProvider;

    /**
     * Creates the media factory.
     * Only one instance per JVM can be created.
     * In the constructor the candidates for the image, audio and font providers are searched
     * and setup.
     */
    protected BMediaFactory() {
        audioCache = new WeakHashtable();

        // check if there is an instance
        if (INSTANCE != null) {
            throw new RuntimeException("only one instance can exist");
        }
        // Set before the providers are located, so a provider that calls getInstance while being
        // set up gets this object rather than starting a new one.
        INSTANCE = this;

        // Any provider may come back null. Image and font calls then throw only when used, while
        // audio falls back to silent clips.
        imageProvider = (ImageProvider) ServiceProvider.locateServiceProvider("de.zendero.core.util.media.provider.ImageProvider", ImageProvider.class);
        audioProvider = (AudioProvider) ServiceProvider.locateServiceProvider("de.zendero.core.util.media.provider.AudioProvider", AudioProvider.class);
        fontProvider = (FontProvider) ServiceProvider.locateServiceProvider("de.zendero.core.util.media.provider.FontProvider", FontProvider.class);
    }

    /**
     * The check happens on use, so a factory without an image provider can still be built and used
     * for fonts or audio.
     */
    private ImageProvider getImageProvider() {
        if (imageProvider == null) {
            throw new RuntimeException("no image provider is available!");
        }
        return imageProvider;
    }

    private FontProvider getFontProvider() {
        if (fontProvider == null) {
            throw new RuntimeException("no font provider is available!");
        }
        return fontProvider;
    }

    /**
     * Returns the instance of this factory.
     *
     * @return factory instance
     */
    public static BMediaFactory getInstance() {
        // Created on the first call; later calls return the same object.
        if (INSTANCE == null) {
            INSTANCE = new BMediaFactory();
        }
        return INSTANCE;
    }

    /**
     * Creates an image from a single PNG ressource.
     *
     * @param file the name of the file in the jar
     * @return the image
     */
    public BImage createImage(final String file) {
        // The leading slash makes the name absolute from the classpath root instead of relative to
        // this class's package.
        InputStream in = BMediaFactory.class.getResourceAsStream("/" + file);
        if (in == null) {
            throw new RuntimeException("image not found: " + file);
        }
        return createImage(in);
    }

    /**
     * Creates an image from a PNG ressource.
     *
     * @param in the inputstream with the image data
     * @return the image
     */
    public BImage createImage(final InputStream in) {
        byte[] data;
        try {
            // The stream is closed in every case, and a read failure becomes an unchecked
            // exception carrying only the message.
            data = StreamUtils.readAll(in);
        } catch (IOException e) {
            throw new RuntimeException("failed to read image " + e.getMessage());
        } finally {
            StreamUtils.closeConnection(in);
        }

        return createImage(data);
    }

    /**
     * Creates an image from a PNG data.
     *
     * @param data the data of the image
     * @return the image
     */
    public BImage createImage(final byte[] data) {
        return getImageProvider().createImage(data);
    }

    /**
     * Creates an image from raw pixel data in ARGB format.
     *
     * @param pixels the pixel data to create an image from
     * @param width  the width of the image
     * @param height the height of the image
     * @return the image
     */
    public BImage createImage(final int[] pixels, final int width, final int height) {
        return getImageProvider().createImage(pixels, width, height);
    }

    /**
     * Clones an existing image.
     *
     * @param img the image to clone
     * @return the cloned image
     */
    public BImage createImage(final BImage img) {
        return getImageProvider().createImage(img);
    }

    /**
     * Clones an existing image.
     *
     * @param img    the image to clone
     * @param filter the filter to be used on the cloned image, null to create a perfect clone
     * @return the cloned image
     */
    public BImage createImage(final BImage img, final ImageFilter filter) {
        return getImageProvider().createImage(img, filter);
    }

    /**
     * Creates a new (empty/black) image for draw operations.
     *
     * @param width  the width of the image
     * @param height the height of the image
     * @return the image
     */
    public BImage createImage(final int width, final int height) {
        return getImageProvider().createImage(width, height);
    }

    /**
     * Creates a new image filled with a given color for draw operations.
     *
     * @param width  the width of the image
     * @param height the height of the image
     * @param rgbKey the color of the image
     * @return the image
     */
    public BImage createImage(final int width, final int height, final BColor rgbKey) {
        return getImageProvider().createImage(width, height, rgbKey);
    }

    /**
     * Finalizes an image after editing.
     *
     * @param img the image to finalize
     */
    public BImage finalizeImage(final BImage img) {
        return getImageProvider().finalizeImage(img);
    }

    /**
     * Gets the default font.
     *
     * @return the default font
     */
    public BFont getDefaultFont() {
        return getFontProvider().getDefaultFont();
    }

    /**
     * Creates a new font.
     *
     * @param family the family name of the font to create
     * @param style  the style of the font
     * @param size   the size of the font
     * @return the font
     */
    public BFont createFont(final String family, final BFont.Style style, final BFont.Size size) {
        return getFontProvider().createFont(family, style, size);
    }

    /**
     * Creates an audio clip from a RAW, ULAW, SND or AU file in the jar.
     *
     * @param file the file name of the audio clip
     * @return the audio clip
     */
    public BAudioClip createAudioClip(final String file) {
        // Clips loaded by name are cached by that name, so repeated calls can return the same
        // clip. Clips built from streams or bytes are never cached.
        BAudioClip audioClip = (BAudioClip) audioCache.get(file);
        if (audioClip == null) {
            InputStream in = BMediaFactory.class.getResourceAsStream("/" + file);
            if (in == null) {
                throw new RuntimeException("audio clip not found: " + file);
            }
            audioClip = createAudioClip(in);

            // remember for later
            audioCache.put(file, audioClip);
        }
        return audioClip;
    }

    /**
     * Creates an audio clip from a RAW, ULAW, SND or AU ressource.
     *
     * @param in the inputstream with the audio data
     * @return the audio clip
     */
    public BAudioClip createAudioClip(final InputStream in) {
        byte[] data;
        try {
            data = StreamUtils.readAll(in);
        } catch (IOException e) {
            throw new RuntimeException("failed to read audio clip " + e);
        } finally {
            StreamUtils.closeConnection(in);
        }

        return createAudioClip(data);
    }

    /**
     * Creates an audio clip from a RAW, ULAW, SND or AU ressource.
     *
     * @param data the audio data
     * @return the audio clip
     */
    public BAudioClip createAudioClip(final byte[] data) {
        // Without an audio provider a silent clip is returned, so callers need no null check and
        // no try block for missing audio.
        return audioProvider == null ? new NullBAudioClip() : audioProvider.createAudioClip(data);
    }
}

package de.zendero.core.util.media;

import de.zendero.core.util.media.filter.ImageFilter;

/**
 * Interface for images.
 * An image is a graphical element row with any amount of columns.
 */
public interface BImage {

    /**
     * Returns the height of the image in pixels.
     *
     * @return height in pixel
     */
    int getHeight();

    /**
     * Returns the width of the image in pixels.
     *
     * @return width in pixel
     */
    int getWidth();

    /**
     * Generates a new instance of the image object with the filter applied.
     * This method is mostly used to create a filtered image without loading it first.
     *
     * @param filter filter to apply
     * @return filtered instance
     */
    BImage getFilteredInstance(ImageFilter filter);

    /**
     * Gets the image pixels as an array.
     *
     * @return pixel data
     */
    int[] getPixels();

    /**
     * Gets a pixel from the image.
     *
     * @param x horizontal pos
     * @param y vertical pos
     * @return the color
     */
    BColor getPixel(int x, int y);

    /**
     * Disposes the image.
     * This should clear the occupied memory.
     */
    void dispose();

    /**
     * Gets the graphics implementation that works on this image.
     */
    BGraphics getGraphics();

    /**
     * Returns the image as a native image object.
     * If there is no such image representation this method returns the image itself.
     */
    Object toNativeImage();
}

package de.zendero.core.util.media;

import de.zendero.core.util.media.filter.ImageFilter;

/**
 * Default image.
 * all information the image need
 * is an int array with stored pixels.
 */
public final class BImageImpl implements BImage {

    private int width;
    private int height;
    private int[] pixels;

    private BGraphics graphics;

	/**
     * Creates a new image in a given size (fill with a given background color) for draw operations.
     *
     * @param color optional background color
     */
    public BImageImpl(final int width, final int height, BColor color) {
        this.width = width;
        this.height = height;

        // Pixels are stored row by row, width * height entries; a zero width or height gives an
        // empty array.
        this.pixels = new int[width * height];
        if (color != null) {
            int argb = color.getARGB();
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = argb;
            }
        }

        // install a graphics for use
        graphics = new BGraphicsImpl(pixels, width, height, 0, 0);
    }

    /**
     * Creates a new image with a given set of pixels.
     *
     * @param width  width in pixels
     * @param height height in pixels
     * @param pixels pixel data for the image
     */
    public BImageImpl(final int width, final int height, final int[] pixels) {
        this.width = width;
        this.height = height;
        // The caller's array is kept as given, so later writes to it show in this image.
        this.pixels = pixels;

        // install a graphics for use
        graphics = new BGraphicsImpl(pixels, width, height, 0, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public BImage getFilteredInstance(ImageFilter filter) {
        return BMediaFactory.getInstance().createImage(this, filter);
    }

    public int[] getPixels() {
        return pixels;
    }

    public BColor getPixel(int x, int y) {
        // Row-major index: in an image 10 pixels wide, (2, 1) reads entry 12. Only the array bound
        // is checked, so an x beyond the width reads from the next row.
        return new BColor(pixels[width * y + x]);
    }

    public void dispose() {
    }

    public BGraphics getGraphics() {
        return graphics;
    }

    public Object toNativeImage() {
        return this;
    }
}

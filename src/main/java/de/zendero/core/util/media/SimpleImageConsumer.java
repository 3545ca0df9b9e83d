package de.zendero.core.util.media;

/**
 * Keeps the last pixels a filter delivered, with the width and height it gave for them.
 */
public class SimpleImageConsumer implements ImageConsumer {

    private int width;
    private int height;
    private int[] pixels;

    public void setPixels(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getPixels() {
        return pixels;
    }
}

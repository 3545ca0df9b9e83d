/*
 * Callback that accepts an array of color values at an x, y position.
 */
package de.zendero.core.util.media;

public interface ImageConsumer {

    public void setPixels(int x, int y, int[] colors);

}

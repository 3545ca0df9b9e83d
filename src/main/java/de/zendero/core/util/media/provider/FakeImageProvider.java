package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.filter.ImageFilter;

/**
 * The Class FakeImageProvider.
 */
public class FakeImageProvider implements ImageProvider {

	/** Konstruktor. */
	public FakeImageProvider() {

	}

	/**
	 * Creates the image.
	 *
	 * @param bytes the bytes
	 * @return the bImage
	 */
	@Override
	public BImage createImage(final byte[] bytes) {

		// An empty array throws; a null array fails here with a NullPointerException.
		if (bytes.length == 0) {
			throw new RuntimeException();
		} else {
			return new BImage() {

				@Override
				public BImage getFilteredInstance(ImageFilter filter) {
					return this;
				}

				@Override
				public int getWidth() {
					return bytes.length;
				}

				@Override
				public int getHeight() {
					return bytes.length;
				}

				@Override
				public BGraphics getGraphics() {
					return null;
				}

				@Override
				public int[] getPixels() {
					// The array has bytes.length entries, all zero.
					return new int[bytes.length];
				}

				@Override
				public void dispose() {

				}

				@Override
				public BColor getPixel(int x, int y) {
					return BColor.BLACK;
				}

				@Override
				public Object toNativeImage() {
					return null;
				}

			};
		}

	}

	/**
	 * Creates the image.
	 *
	 * @param rgb the rgb
	 * @param width the width
	 * @param height the height
	 * @return the bImage
	 */
	@Override
	public BImage createImage(int[] rgb, int width, int height) {
		// Every other factory method here returns null.
		return null;
	}

	/**
	 * Creates the image.
	 *
	 * @param image the image
	 * @return the bImage
	 */
	@Override
	public BImage createImage(BImage image) {
		return null;
	}

	/**
	 * Creates the image.
	 *
	 * @param image the image
	 * @param filter the filter
	 * @return the bImage
	 */
	@Override
	public BImage createImage(BImage image, ImageFilter filter) {
		return null;
	}

	/**
	 * Creates the image.
	 *
	 * @param width the width
	 * @param height the height
	 * @return the bImage
	 */
	@Override
	public BImage createImage(int width, int height) {
		return null;
	}

	/**
	 * Creates the image.
	 *
	 * @param width the width
	 * @param height the height
	 * @param color the color
	 * @return the bImage
	 */
	@Override
	public BImage createImage(int width, int height, BColor color) {
		return null;
	}

	/**
	 * Finalize image.
	 *
	 * @param image the image
	 * @return the bImage
	 */
	@Override
	public BImage finalizeImage(BImage image) {
		return null;
	}

}

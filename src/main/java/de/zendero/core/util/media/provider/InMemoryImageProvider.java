package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BImageImpl;
import de.zendero.core.util.media.SimpleImageConsumer;
import de.zendero.core.util.media.filter.ImageFilter;

/**
 * The Class InMemoryImageProvider.
 */
public abstract class InMemoryImageProvider implements ImageProvider {

	/**
	 * Creates the image.
	 *
	 * @param rgb the rgb
	 * @param width the width
	 * @param height the height
	 * @return the BImage
	 */
	@Override
	public BImage createImage(int[] rgb, int width, int height) {
		return new BImageImpl(width, height, rgb);
	}

	/**
	 * Creates the image.
	 *
	 * @param image the image
	 * @return the BImage
	 */
	@Override
	public BImage createImage(BImage image) {
		// The pixel array is copied, so the new image never holds the same array that the source's
		// getPixels returned.
		int[] rgb = image.getPixels();
		int[] copy = new int[rgb.length];
		System.arraycopy(rgb, 0, copy, 0, rgb.length);
		return new BImageImpl(image.getWidth(), image.getHeight(), copy);
	}

	/**
	 * Creates the image.
	 *
	 * @param baseImage the base image
	 * @param filter the filter
	 * @return the BImage
	 */
	@Override
	public BImage createImage(BImage baseImage, ImageFilter filter) {
		SimpleImageConsumer consumer = new SimpleImageConsumer();
		// The consumer must be set before setPixels, because the filter delivers its output to it.
		filter.setImageConsumer(consumer);
		filter.setPixels(baseImage.getWidth(), baseImage.getHeight(), baseImage.getPixels());
		// Width and height come from the consumer, since the filter decides the output dimensions.
		return new BImageImpl(consumer.getWidth(), consumer.getHeight(), consumer.getPixels());
	}

	/**
	 * Creates the image.
	 *
	 * @param width the width
	 * @param height the height
	 * @return the BImage
	 */
	@Override
	public BImage createImage(int width, int height) {
		// Without a colour, the background defaults to white.
		return new BImageImpl(width, height, BColor.WHITE);
	}

	/**
	 * Creates the image.
	 *
	 * @param width the width
	 * @param height the height
	 * @param bgColor the bg color
	 * @return the BImage
	 */
	@Override
	public BImage createImage(int width, int height, BColor bgColor) {
		return new BImageImpl(width, height, bgColor);
	}

	/**
	 * Finalize image.
	 *
	 * @param bitmap the bitmap
	 * @return the BImage
	 */
	@Override
	public BImage finalizeImage(BImage bitmap) {
		// No conversion is needed in memory; the same instance is returned.
		return bitmap;
	}

	/**
	 * Creates the image.
	 *
	 * @param bytes the bytes
	 * @return the BImage
	 */
	@Override
	public abstract BImage createImage(byte[] bytes);

}

package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.filter.ImageFilter;

/**
 * The Interface ImageProvider.
 */
public interface ImageProvider {
	
	/**
	 * Creates the image.
	 *
	 * @param bytes the bytes
	 * @return the BImage
	 */
	BImage createImage(byte[] bytes);
	
	/**
	 * Creates the image.
	 *
	 * @param rgb the rgb
	 * @param width the width
	 * @param height the height
	 * @return the BImage
	 */
	BImage createImage(int[] rgb, int width, int height);
	
	/**
	 * Creates the image.
	 *
	 * @param image the image
	 * @return the BImage
	 */
	BImage createImage(BImage image);
	
	/**
	 * Creates the image.
	 *
	 * @param image the image
	 * @param filter the filter
	 * @return the BImage
	 */
	BImage createImage(BImage image, ImageFilter filter);

	/**
	 * Creates the image.
	 *
	 * @param width the width
	 * @param height the height
	 * @return the BImage
	 */
	BImage createImage(int width, int height);
	
	/**
	 * Creates the image.
	 *
	 * @param width the width
	 * @param height the height
	 * @param bgColor the bg color
	 * @return the BImage
	 */
	BImage createImage(int width, int height, BColor bgColor);

	/**
	 * Finalize image.
	 *
	 * @param bitmap the bitmap
	 * @return the BImage
	 */
	BImage finalizeImage(BImage bitmap);
	
	/** The Constant PROVIDER_PROPERTY. */
	String PROVIDER_PROPERTY = "de.zendero.core.util.media.provider.ImageProvider";
}

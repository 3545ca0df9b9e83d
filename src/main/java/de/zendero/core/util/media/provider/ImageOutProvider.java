package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BImage;

import java.io.OutputStream;

/**
 * The Interface ImageOutProvider.
 */
public interface ImageOutProvider {

	/**
	 * Gets the supported image output formats.
	 *
	 * @return the supported image output formats
	 */
	String[] getSupportedImageOutputFormats();

	/**
	 * Write image.
	 *
	 * @param image  the image
	 * @param formatName  the format name
	 * @param writeTo  the write to
	 */
	void writeImage(BImage image, String formatName, OutputStream writeTo);
	
	/** The Constant PROVIDER_PROPERTY. */
	String PROVIDER_PROPERTY = "de.zendero.core.util.media.provider.ImageOutProvider";

}

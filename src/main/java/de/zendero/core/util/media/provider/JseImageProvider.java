package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BImageImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image provider for a plain JVM: decodes PNG (and the other formats ImageIO reads) into
 * in-memory ARGB images.
 */
public class JseImageProvider extends InMemoryImageProvider {

	/**
	 * Creates the image.
	 *
	 * @param bytes the encoded image
	 * @return the BImage
	 */
	@Override
	public BImage createImage(byte[] bytes) {
		BufferedImage img;
		try {
			img = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			throw new RuntimeException("failed to decode image " + e.getMessage());
		}
		if (img == null) {
			throw new RuntimeException("unknown image format");
		}
		int width = img.getWidth();
		int height = img.getHeight();
		return new BImageImpl(width, height, img.getRGB(0, 0, width, height, null, 0, width));
	}

}

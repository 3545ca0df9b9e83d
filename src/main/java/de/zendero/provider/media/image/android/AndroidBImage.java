package de.zendero.provider.media.image.android;

import android.graphics.Bitmap;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ImageFilter;

/**
 * Image backed by an Android Bitmap, which toNativeImage returns.
 */
public class AndroidBImage implements BImage {

	private final Bitmap bitmap;

	public AndroidBImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public BImage getFilteredInstance(ImageFilter filter) {
		return BMediaFactory.getInstance().createImage(this, filter);
	}

	/**
	 * @return a copy of the pixels as ARGB, row by row
	 */
	public int[] getPixels() {
		int width = bitmap.getWidth();
		int[] pixels = new int[width * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
		return pixels;
	}

	public BColor getPixel(int x, int y) {
		return new BColor(bitmap.getPixel(x, y));
	}

	public void dispose() {
		bitmap.recycle();
	}

	/**
	 * Drawing goes to in-memory images; a bitmap image is only shown.
	 */
	public BGraphics getGraphics() {
		throw new UnsupportedOperationException("no graphics on a bitmap image");
	}

	public Object toNativeImage() {
		return bitmap;
	}
}

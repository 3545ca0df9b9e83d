/*
 * Inverts the three colour channels of each pixel and keeps its alpha byte.
 */
package de.zendero.core.util.media.filter;

public class NegativeFilter extends RGBImageFilter {

	@Override
	public int filterRGB(int x, int y, int rgb) {
		return ((~0xffffff & rgb) + (rgb & 0xffffff)) ^ 0xffffff;
	}

}

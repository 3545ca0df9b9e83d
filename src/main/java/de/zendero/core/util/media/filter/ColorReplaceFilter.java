/*
 * Replaces pixels that match one or several given colours with replacement colours. The
 * constructor chooses between a single-pair mode and a parallel-array mode. When checkAlpha is
 * false, each pixel is masked to its 24 RGB bits before comparison, but replacements always carry
 * their full ARGB value.
 */
package de.zendero.core.util.media.filter;

import de.zendero.core.util.media.BColor;

public final class ColorReplaceFilter extends RGBImageFilter {
	
	private boolean checkAlpha	= true;
	
	private boolean singleColor	= false;
	private int singleOldColor;
	private int singleNewColor;
	
	private int[] oldColors;
	private int[] newColors;
	
	public ColorReplaceFilter(BColor oldColor, BColor newColor, boolean checkAlpha) {
		this.singleColor		= true;
		this.singleOldColor		= checkAlpha ? oldColor.getARGB() : oldColor.getRGB();
		this.singleNewColor		= newColor.getARGB();
		this.checkAlpha			= checkAlpha;
	}
	
	public ColorReplaceFilter(BColor[] oldColor, BColor[] newColor, boolean checkAlpha) {
		// The arrays pair up by index. If oldColor holds duplicates, the first pair wins because
		// the lookup stops at the first match.
		if (oldColor.length != newColor.length) {
			throw new IllegalArgumentException("Both Arrays must have the same length !");
		}
		int len	= oldColor.length;
		this.oldColors	= new int[len];
		this.newColors	= new int[len];
		if (checkAlpha) {
			for (int i = 0; i < len; i++) {
				this.oldColors[i]	= oldColor[i].getARGB();
				this.newColors[i]	= newColor[i].getARGB();
			}
		} else {
			for (int i = 0; i < len; i++) {
				this.oldColors[i]	= oldColor[i].getRGB();
				this.newColors[i]	= newColor[i].getARGB();
			}
		}
		this.checkAlpha	= checkAlpha;
	}
	
	public int getSingleOldColor() {
		return singleOldColor;
	}
	
	public int getSingleNewColor() {
		return singleNewColor;
	}
	
	@Override
	public int filterRGB(int x, int y, int rgb) {
		// With checkAlpha false, pixel 0x80123456 is compared as 0x123456. Widening to long leaves
		// the comparison with the int colours unchanged.
		long rgbIn	= checkAlpha ? rgb : 0xffffff & rgb;
		if (!singleColor) {
			for (int i = 0; i < this.oldColors.length; i++) {
				if (rgbIn == this.oldColors[i]) {
					rgb	= this.newColors[i];
					break;
				}
			}
		} else {
			if (rgbIn == this.singleOldColor) {
				rgb	= this.singleNewColor;
			}
		}
		return rgb;
	}

}

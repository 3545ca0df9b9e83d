/*
 * Tints near-gray pixels with a colour. A visible pixel whose channels differ pairwise by at most
 * the tolerance has each channel scaled by the tint's channel over 256. If requested, the lost
 * brightness is added back evenly, and any amount above 255 is pushed into the other channels.
 * Fully transparent pixels and colourful pixels pass unchanged.
 */
package de.zendero.core.util.media.filter;

import de.zendero.core.util.media.BColor;

public class GrayAreasColorizeFilter extends RGBImageFilter {

	private final int r_hue;
	private final int g_hue;
	private final int b_hue;
	private final int tolerance;
	private final boolean preserve_brightness;
	
    public GrayAreasColorizeFilter(BColor c, int tolerance, boolean preserve_brightness) {
        int hue = c.getARGB();
        this.r_hue = (hue & 0xff0000) >>> 16;
        this.g_hue = (hue & 0xff00) >>> 8;
        this.b_hue = (hue & 0xff);
		this.tolerance = tolerance;
		this.preserve_brightness	= preserve_brightness;
    }
    
    @Override
    public int filterRGB(int x, int y, int color) {
       	int a = color >>> 24;
        int r = (color & 0xff0000) >>> 16;
        int g = (color & 0xff00) >>> 8;
        int b = (color & 0xff);
        if (a != 0) {
            int rg_div = r - g;
            int gb_div = g - b;
            int br_div = b - r;
            if (rg_div <= tolerance && rg_div >= -tolerance && gb_div <= tolerance && gb_div >= -tolerance && br_div <= tolerance && br_div >= -tolerance) {
            	int old_brightness =  r + g + b;
                // For example, gray 200 with tint red 255 gives 255*200 >>> 8 = 199, and with tint
                // 0 it gives 0.
                r = r_hue * r >>> 8;
                g = g_hue * g >>> 8;
                b = b_hue * b >>> 8;
                if (preserve_brightness) {
                	// Adding 2 before dividing by 3 rounds the per-channel correction up; an old
                	// sum of 600 and a new sum of 398 give (202+2)/3 = 68.
                	int error = (old_brightness - (r + g + b) + 2) / 3;
                	r = r + error;
                	g = g + error;
                	b = b + error;
                    // The excess above 255 is split over the other two channels, rounded up, and
                    // then this channel is clamped.
                    if (r > 255) {
                        error = (r - 255 + 1) / 2;
                        g = g + error;
                        b = b + error;
                        r = 255;
                    }
                    if (g > 255) {
                        error = (g - 255 + 1) / 2;
                        r = r + error;
                        b = b + error;
                        g = 255;
                    }
                    if (b > 255) {
                        error = (b - 255 + 1) / 2;
                        r = r + error;
                        g = g + error;
                        b = 255;
                    }
                    // A second round handles green pushed over 255 by the blue step, and red
                    // pushed over by either later step.
                    if (g > 255) {
                        r = r + (g - 255);
                        g = 255;
                    }
                    if (r > 255) {
                        r = 255;
                    }
                }
                color = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return color;
    }
	
}

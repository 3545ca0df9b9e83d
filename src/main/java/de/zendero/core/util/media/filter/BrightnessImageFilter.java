package de.zendero.core.util.media.filter;

public class BrightnessImageFilter extends RGBImageFilter {

	private double factor;
	private boolean makeDarker = false;

	/**
	 * @param factor use values between -1d and 1d to intensify and weaken effect
	 * use exactly -1d to make the picture full black
	 */
	public BrightnessImageFilter(double factor) {
		// A negative factor multiplies by 1+factor, so -0.5 halves each channel.
		if (factor < 0) {
			this.factor					= 1 +factor;
			this.makeDarker				= true;
		} else {
			// Otherwise the multiplier is 1/(1-factor), so 0.5 doubles each channel.
			this.factor			= (1d / (1 - factor));
		}
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int a	= (rgb >> 24) & 0xff;
		int r	= (rgb >> 16) & 0xff;
		int g	= (rgb >> 8) & 0xff;
		int b	= rgb & 0xff;

		if (makeDarker) {
			r	= Math.max((int) (r * this.factor), 0);
			g	= Math.max( (int) (g * this.factor), 0);
			b	= Math.max( (int) (b * this.factor), 0);
		} else {
			// f is the whole part of the multiplier, for example 2 for 0.5. Black becomes 255/f when f is at least 2,
			// and smaller nonzero channels are raised to f before scaling.
			int f	= (int) factor;
			if (f > 1 && r == 0 && g == 0 && b == 0) {
				r	= 255 / f;
				g	= 255 / f;
				b	= 255 / f;
			} else {
				if (r > 0 && r < f) {
					r	= f;
				}
				if (g > 0 && g < f) {
					g	= f;
				}
				if (b > 0 && b < f) {
					b	= f;
				}
				r	= Math.min( (int) (r * this.factor), 255);
				g	= Math.min( (int) (g * this.factor), 255);
				b	= Math.min( (int) (b * this.factor), 255);
			}
		}
		return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

}

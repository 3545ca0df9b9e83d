package de.zendero.core.util.media.filter;

public class AlphaFilter extends RGBImageFilter {

	private double factor;
	private boolean makeTransparenter = false;

	/**
	 * @param factor use values between -1d and 1d to intensify and weaken effect
	 * use -1d or less to make the picture fully transparent
	 * use exactly 0d to do nothing
	 */
	public AlphaFilter(double factor) {
		// A negative factor scales alpha down, so -0.25 keeps 75% of it.
		if (factor < 0d && factor >= -1d) {
			this.factor					= 1 + factor;
			this.makeTransparenter		= true;
		} else if (factor > 0d && factor <= 1d) {
			// A positive factor scales alpha up by 1/(1-factor), so 0.5 doubles it.
			this.factor			= (1d / (1 - factor));
		} else if (factor <= -1) {
			this.factor			= 0d;
			this.makeTransparenter	= true;
		} else {
			this.factor			= 1d;
		}
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int a	= (rgb >> 24) & 0xff;

		if (this.factor != 1d) {
			if (makeTransparenter) {
				a	= Math.max( (int) (a * this.factor), 0);
			} else {
				// f is the alpha floor, 255*(multiplier-1), for example 28 for factor 0.1.
				// Transparent pixels get f, and lower nonzero alpha is raised to f.
				int f	= (int) (255d * (this.factor - 1d));
				if (a == 0) {
					a	= f;
				} else {
					if (a > 0 && a < f) {
						a	= f;
					}
					a	= Math.min( (int) (a * this.factor), 255);
				}
			}
		}
		// RGB is kept and only alpha is replaced.
		return 0x00ffffff & rgb | (a << 24);
	}

}

/*
 * Masks entry with asterisks: printText builds one '*' per character and lays the groups out over
 * the same boxes that BRoundedTextField draws. The preferred size measures maxdigits + 2
 * asterisks.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.string.StringUtils;

public class BRoundedPasswordTextField extends BRoundedTextField {

	public BRoundedPasswordTextField() {
		super("");
	}

	public Dimension getPreferedSize() {
		String bounds = "";
		for (int i = 0; i < (maxdigits + 2); i++) {
			bounds += "*";
		}
		Dimension stringSize = font.getStringBounds(bounds);
		return new Dimension(stringSize.getWidth(), stringSize.getHeight() + 14);
	}

	public void printText(BGraphics g) {
		if (text != null && !text.equals("")) {

			g.setColor(foreground);
			g.setFont(font);

			Rectangle r = getBounds();

			String testString = "";
			int i;
			for (i = 0; i < maxdigits / steps; i++)
				testString += "*";

			Dimension textDim = font.getStringBounds(testString);
			String tan = "";
			for (i = 0; i < text.length(); i++)
				tan += "*";
			// The masked string is split into at most steps groups of maxdigits / steps
			// characters, one per box.
			String[] splits = StringUtils.split(tan, steps, maxdigits / steps);

			int textstartx = (r.getWidth() / steps - textDim.getWidth()) / 2;
			// Only half the text height is subtracted here, so the asterisks sit lower than digits
			// placed by the parent's printText.
			int textstarty = (r.getHeight() - (textDim.getHeight() / 2)) / 2;

			for (i = 0; i < splits.length; i++) {
				g.drawString(splits[i],
						r.getWidth() * i / steps + textstartx,
						textstarty);
			}
		}
	}
}

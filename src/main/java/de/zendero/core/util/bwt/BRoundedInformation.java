/*
 * Draws a rounded box with a label on the left and, on the right, either an image or a value
 * string, wrapping a side onto two lines when the two do not fit together. paintNormal and
 * paintDisabled build the background image on first use through createImage, draw it, set colour
 * and font, then call printText. printText picks which side to break by comparing measured widths
 * with the field proportion (the left side's share of the width), and getInTwoLines splits a
 * string against that same share. When an image is set, printText overwrites proportion so the
 * text gets whatever width the image leaves, and that value stays for later paints.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.string.StringUtils;

public class BRoundedInformation extends BRoundedComponent implements Configurable{

    /**
     * Share of the component width given to the left text; the right side gets 1 - proportion.
     * With a width of 200, the text may use 120 px and the value 80 px.
     */
    private double proportion = 0.6;

	private BImage valueImg = null;
	private String value = null;

	public BRoundedInformation(String text, String value, BImage valueImg, boolean disabled) {
		super(text);
		this.disabled = disabled;
		this.value = value;
		this.valueImg = valueImg;
		// The 4 px padding is kept from both outer edges and is added to every measured width
		// before it is compared with an available share.
		padding = 4;
	}

	public BRoundedInformation(String text) {
		this(text, null, null, false);
		padding = 4;
	}

	public BRoundedInformation(String text, String value) {
		this(text, value, null, false);
		padding = 4;
	}

	public BRoundedInformation(String text, String value, BImage valueImg) {
		this(text, value, valueImg, false);
		padding = 4;
	}

	protected void paintDisabled(BGraphics g) {
		// The background image is built lazily, because its size is only known once bounds are
		// set; createImage(false) fills ellipseDisabled.
		if (ellipseDisabled == null) {
			createImage(false);
		}
		g.drawImage(ellipseDisabled, 0, 0);
		g.setColor(foregroundDisabled);
		g.setFont(font);
		printText(g);
	}

	protected void paintNormal(BGraphics g) {
		if (ellipseNormal == null) {
			createImage(true);
		}
		g.drawImage(ellipseNormal, 0, 0);
		g.setColor(foreground);
		g.setFont(font);
		printText(g);
	}

	/**
	 * Besitzt das Objekt ein Bild, so wird es rechts angezeigt.
	 * Ansonsten wird der Value-String rechts angezeigt.
	 */
	private void printText(BGraphics g) {

		Rectangle r = getBounds();
		Dimension textSize = font.getStringBounds(text);
		Dimension valueSize = font.getStringBounds(value);

		// These flags choose, per side, between one centred line and the two-line split below.
		boolean breaktext = false, breakvalue = false;

		if (valueImg != null) {
			// The image is right-aligned with a padding gap and centred vertically.
			g.drawImage(valueImg, r.getWidth() - valueImg.getWidth() - padding, (r.getHeight() - valueImg
					.getHeight()) / 2);
			if ((valueImg.getWidth() + textSize.getWidth() + padding + padding) > r.getWidth())
				breaktext = true;
			// Width 200 and an image 40 wide give 1 - 44/200 = 0.78, so wrapped text may use 156
			// px.
			proportion = 1 - (double) (valueImg.getWidth() + padding) / r.getWidth();

		} else if (value != null && !value.equals("")) {
			// Sides are only checked against their shares when text and value together overflow.
			// With width 200 and proportion 0.6, a 130 px text (134 > 120) breaks while a 50 px
			// value (54 <= 80) stays on one line.
			if ((valueSize.getWidth() + textSize.getWidth() + padding + padding) > r.getWidth()) {
				if (textSize.getWidth() + padding > r.getWidth() * proportion
						&& valueSize.getWidth() + padding > r.getWidth() * (1 - proportion)) {
					breaktext = true;
					breakvalue = true;
				} else if (textSize.getWidth() + padding > r.getWidth() * proportion) {
					breaktext = true;
				} else if (valueSize.getWidth() + padding > r.getWidth() * (1 - proportion)) {
					breakvalue = true;
				}
			}

			if (!breakvalue)
				g.drawString(value, r.getWidth() - valueSize.getWidth() - padding, (r.getHeight() - valueSize.getHeight()) / 2);
			else {
				// Each value line is right-aligned; the combined height h centres the pair, and
				// the second line sits one pixel higher to tighten the spacing.
				String[] twolines = getInTwoLines(value, (1 - proportion));
				int h = font.getStringBounds(twolines[0]).getHeight() + font.getStringBounds(twolines[1]).getHeight();
				g.drawString(twolines[0], r.getWidth() - font.getStringBounds(twolines[0]).getWidth() - padding, (r.getHeight() - h)
						/ 2);
				g.drawString(twolines[1], r.getWidth() - font.getStringBounds(twolines[1]).getWidth() - padding, (r.getHeight() - h)
						/ 2 + font.getStringBounds(twolines[0]).getHeight() - 1);
			}
		}

		if (text != null && !text.equals("")) {
			if (!breaktext)
				g.drawString(text, padding, (r.getHeight() - textSize.getHeight()) / 2);
			else {
				String[] twolines = getInTwoLines(text, proportion);
				int h = font.getStringBounds(twolines[0]).getHeight() + font.getStringBounds(twolines[1]).getHeight();
				g.drawString(twolines[0], padding, (r.getHeight() - h) / 2);
				g.drawString(twolines[1], padding, (r.getHeight() - h) / 2 + font.getStringBounds(twolines[0]).getHeight() - 1);
			}
		}
	}

	private String[] getInTwoLines(String message, double proportion) {
		String[] twolines = new String[2];
		if (message.indexOf(" ") != -1) {
			String[] values = StringUtils.split(message, " ");
			int j = 0;
			twolines[0] = "";
			twolines[1] = "";
			for (int i = 0; i < values.length; i++) {
				if (j < twolines.length) {
					if (font.getStringBounds(twolines[j] + " " + values[i]).getWidth() + padding > ((getSize().getWidth()) * proportion))
						j++;
				}
				if (j < twolines.length) {
					twolines[j] += values[i] + " ";
				}
			}

		} else {
			twolines[0] = message;
			do {
				twolines[0] = StringUtils.cutTail(twolines[0], 1);
			} while (font.getStringBounds(twolines[0] + "-").getWidth() + padding > ((getSize().getWidth()) * proportion));
			twolines[0] += "-";

			twolines[1] = message.substring(twolines[0].length() - 1);
			boolean wasIn = false;

			while (font.getStringBounds(twolines[1] + "...").getWidth() + padding > ((getSize().getWidth()) * proportion)) {
				twolines[1] = StringUtils.cutTail(twolines[1], 1);
				wasIn = true;
			}
			// wasIn is set only when characters were removed, so "..." is appended only to a line
			// that was shortened.
			if (wasIn)
				twolines[1] += "...";

		}
		return twolines;

	}

	public Dimension getPreferedSize() {
		// Text and value are measured as one string and the image width is not counted; a null
		// value measures the text alone.
		Dimension textSize = font.getStringBounds(text + (value != null ? value : ""));
		return new Dimension(textSize.getWidth() + padding + padding, textSize.getHeight() + padding + padding);
	}

	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		// Runs after super.configure, so the "subtitle" font replaces whatever font the superclass
		// set.
		font = StyleReader.loadFontFromConfig(conf, "subtitle");
	}
}

/*
 * Entry field drawn as steps equal rounded boxes side by side, with the text cut into groups of
 * maxdigits / steps characters and one group placed in each box. createNormalImage and
 * createDisabledImage render a single box and store it in the shared cache under a key of size,
 * colours and steps, so fields that look alike reuse it. The paint methods tile that box steps
 * times and then call printText. configure reads maxdigits and the font from "digits".
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.geom.RoundRectangle;
import de.zendero.core.util.string.StringUtils;

public class BRoundedTextField extends BRoundedComponent implements Configurable {

	/**
	 * The defaults give 3 boxes of 3 characters each.
	 */
	protected int steps = 3, maxdigits = 9;

	public BRoundedTextField() {
		super("");
		foregroundDisabled = new BColor(102, 102, 102);
	}

	public BRoundedTextField(String text) {
		super(text);
	}

	public boolean setBounds(Rectangle r) {
		if (bounds != null && bounds.equals(r))
			return false;
		return super.setBounds(r);
	}

	public int getMaxdigits() {
		return maxdigits;
	}

	public Dimension getPreferedSize() {
		String bound = "";
		// Preferred width is maxdigits + 2 widths of 'H', and the height adds 14 px for the box
		// border.
		for (int i = 0; i < (maxdigits + 2); i++) {
			bound += "H";
		}
		Dimension stringSize = font.getStringBounds(bound);
		return new Dimension(stringSize.getWidth(), stringSize.getHeight() + 14);
	}

	public void setText(String text) {
		super.setText(text);
		repaint();
	}

	protected void createNormalImage() {
		StringBuffer s = new StringBuffer();
		// steps is part of the key because the box width is the width divided by steps, so the
		// same size with another count needs another image.
		s.append(getSize());
		s.append(',');
		s.append(background.getARGB());
		s.append(',');
		s.append(edgeColor.getARGB());
		s.append(',');
		s.append(steps);

		String name = s.toString();
		ellipseNormal = (BImage) cache.get(name);

		if (ellipseNormal == null) {
			// A width of 300 and 3 steps give a 100 px box; the outline is inset by 1 px and the
			// fill by 2 px.
			int w = getSize().getWidth() / steps;
			ellipseNormal = BMediaFactory.getInstance().createImage(w, getSize().getHeight(), BColor.NONE);
			BGraphics g = ellipseNormal.getGraphics();

			RoundRectangle rr = new RoundRectangle(1, 1, w - 2, getSize().getHeight() - 2, radius);
			g.setColor(edgeColor);
			g.draw(rr);

			RoundRectangle rr1 = new RoundRectangle(2, 2, w - 4, getSize().getHeight() - 4, radius);
			g.setColor(background);
			g.fill(rr1);
			cache.put(name, ellipseNormal);
		}
	}

	protected void createDisabledImage() {
		StringBuffer s = new StringBuffer();
		s.append(getSize());
		s.append(',');
		s.append(backgroundDisabled.getARGB());
		s.append(',');
		s.append(edgeColorDisabled.getARGB());
		s.append(',');
		s.append(steps);
		String name = s.toString();
		ellipseDisabled = (BImage) cache.get(name);

		if (ellipseDisabled == null) {
			int w = getSize().getWidth() / steps;
			ellipseDisabled = BMediaFactory.getInstance().createImage(w, getSize().getHeight(), BColor.NONE);
			BGraphics g = ellipseDisabled.getGraphics();

			RoundRectangle rr = new RoundRectangle(1, 1, w - 2, getSize().getHeight() - 2, radius);
			g.setColor(edgeColorDisabled);
			g.draw(rr);

			RoundRectangle rr1 = new RoundRectangle(2, 2, w - 4, getSize().getHeight() - 4, radius);
			g.setColor(backgroundDisabled);
			g.fill(rr1);
			cache.put(name, ellipseDisabled);
		}
	}

	public void paintNormal(BGraphics g) {
		if (ellipseNormal == null) {
			createImage(true);
		}

		for (int i = 0; i < steps; i++) {
			// Boxes are placed at multiples of the box width, so the remainder of width / steps
			// stays unpainted at the right.
			g.drawImage(ellipseNormal, ellipseNormal.getWidth() * i, 0);
		}
		printText(g);
	}

	public void paintDisabled(BGraphics g) {
		if (ellipseDisabled == null) {
			createImage(false);
		}

		for (int i = 0; i < steps; i++) {
			g.drawImage(ellipseDisabled, ellipseDisabled.getWidth() * i, 0);
		}
		g.setColor(foregroundDisabled);
		// printText sets its colour from the foreground field, so the field itself is swapped; the
		// finally block restores it even if drawing throws.
		BColor normalForeground = foreground;
		foreground = foregroundDisabled;
		try {
			printText(g);
		} finally {
			foreground = normalForeground;
		}
	}

	public void printText(BGraphics g) {
		if (text != null && !text.equals("")) {

			g.setColor(foreground);
			g.setFont(font);

			Rectangle r = getBounds();

			String testString = "";
			int i;
			// A full group of '5's is measured once; every group starts at the x offset that
			// centres a full group, so short groups line up left within their box.
			for (i = 0; i < maxdigits / steps; i++)
				testString += "5";

			Dimension textDim = font.getStringBounds(testString);

			String[] splits = StringUtils.split(text, steps, maxdigits / steps);

			int textstartx = (r.getWidth() / steps - textDim.getWidth()) / 2;
			int textstarty = (r.getHeight() - textDim.getHeight()) / 2;

			for (i = 0; i < splits.length; i++) {
				// Box i starts at width * i / steps, matching the tiling in the paint methods.
				g.drawString(splits[i], r.getWidth() * i / steps + textstartx, textstarty);
			}
		}
	}

	public void setMaxdigits(int maxdigits) {
		this.maxdigits = maxdigits;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		// maxdigits uses its current value when the key is missing.
		maxdigits = StyleReader.loadPixelFromConfig(conf, "digits", maxdigits);

		font = StyleReader.loadFontFromConfig(conf, "digits");
	}
}

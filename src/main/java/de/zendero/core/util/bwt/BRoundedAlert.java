/*
 * Draws an alert box with rounded corners: the whole area in the shade color, then a rounded
 * outline in the edge color and a filled rounded background inside it, then the alert text. The
 * corner radius and edge color come from configuration after the base alert settings.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.geom.RoundRectangle;

/**
 * Eine Alert-Box, die die Ecken gerundet darstellt.
 * 
 */
public class BRoundedAlert extends BAlert implements Configurable {

	private int radius = 5;

	private BColor edgeColor = new BColor(255, 255, 255, 255);

	public BRoundedAlert(int type, String message) {
		super(type, message);
	}

	public BRoundedAlert(int type, String message, long showTime) {
		super(type, message, showTime);
	}

	/**
	 * Diese Methode zeichnet den gerundeten Rand, den Hintergrund und den Text
	 * der Alert-Box.
	 */
	public void paint(BGraphics g) {
		g.setColor(shadeColor);
		// Filling the full bounds first covers the corners the rounded shapes leave open.
		g.fill(bounds);

		Rectangle r = getBounds();
		// The clip keeps drawing inside a one-pixel border around the box.
		g.setClip(new Rectangle(1, 1, r.getWidth() - 2, r.getHeight() - 2));
		g.setColor(edgeColor);
		RoundRectangle outline = new RoundRectangle(1, 1, r.getWidth() - 2, r.getHeight() - 2, radius);
		g.draw(outline);
		g.setColor(background);
		// The fill sits one pixel inside the outline, and its radius is one smaller so its corners
		// follow the outline.
		RoundRectangle inner = new RoundRectangle(2, 2, r.getWidth() - 4, r.getHeight() - 4, radius - 1);
		g.fill(inner);
		paintText(g);
	}

	public void configure(Configuration conf) throws ConfigurationException {
		// The base alert is configured first; radius and edge keep their defaults when the entries
		// are absent.
		super.configure(conf);

		radius = StyleReader.loadPixelFromConfig(conf, "radius", radius);
		edgeColor = StyleReader.loadColorFromConfig(conf, "edge", edgeColor);
	}
}

/*
 * Arrow button that draws a triangle for UP, DOWN, LEFT or RIGHT, with an optional framed
 * background. Every paint state goes through paintButton, and only the pressed state uses the
 * active background and edge colours. paintButton outlines the triangle in the edge colour and
 * then fills a polygon inset by one pixel in the background colour, so the edge shows as a thin
 * border. The triangle's half-width comes from scrollButtonWidth, a fraction of the button width,
 * and configure loads the colours and that fraction.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Polygon;
import de.zendero.core.util.media.geom.Rectangle;

public class BScrollButton extends BButton implements Configurable{
	/**
	 * Any direction value other than DOWN, LEFT or RIGHT is drawn as an up arrow.
	 */
	public final static int UP = 1, DOWN = 2, RIGHT = 3, LEFT = 4;
	private BAudioClip clickSound;

	private final int direction;
	private double scrollButtonWidth = 0.08;
	private BColor backgroundActive = BColor.WHITE;
	private BColor edgeColorActive = new BColor(0, 0, 255);
	private BColor edgeColor = BColor.WHITE;
	private boolean showFrame = true;

	public BScrollButton(int direction) {
		// The superclass receives the direction number as its text.
		super(String.valueOf(direction));
		background = BColor.NONE;
		foreground = new BColor(102, 255, 255, 255);
		this.direction = direction;
		// The constructor turns the frame off even though the field starts as true.
		showFrame = false;
		focusable = false;
	}

	public boolean isShowFrame() {
		return showFrame;
	}

	public void setShowFrame(boolean showFrame) {
		this.showFrame = showFrame;
	}

	public void setClickSound(BAudioClip clickSound) {
		this.clickSound = clickSound;
	}

	public BAudioClip getClickSound() {
		return clickSound;
	}

    @Override
    protected void paintFocused(BGraphics g) {
        paintButton(g, foreground, background, edgeColor);
    }

    protected void paintDisabled(BGraphics g) {
		paintButton(g, foreground, background, edgeColor);
	}

	@Override
	protected void paintPressed(BGraphics g) {
		paintButton(g, foreground, backgroundActive, edgeColorActive);
	}

	@Override
	protected void paintNormal(BGraphics g) {
		paintButton(g, foreground, background, edgeColor);
	}

	protected void paintButton(BGraphics g, BColor foreground, BColor background, BColor edgeColor) {
		if (showFrame) {
			g.setColor(background);
			g.fill();

			g.setColor(foreground);
			// The outline is one pixel smaller than the size, so its right and bottom edges land
			// on the last pixel.
			g.draw(new Rectangle(0, 0, getSize().getWidth()-1, getSize().getHeight()-1));
		}

		final int cen;
		final int h;
		final int w;
		cen=getSize().getWidth()>>1;
		h = getSize().getHeight();
		// Width 100 and fraction 0.08 give (int) 8 >> 1 = 4, so the base spans cen - 4 to cen + 4,
		// which is 46 to 54; LEFT and RIGHT use that span with the tip at mid-height.
		w = (int)(getSize().getWidth()*scrollButtonWidth)>>1;
		
		Polygon pp;
		// The tip is at the bottom for DOWN, at the left for LEFT, at the right for RIGHT and at the
		// top for UP.
		if (direction == DOWN)
			pp = new Polygon(new int[] { (cen-w), cen, (cen+w) }, new int[] { 1, h - 1, 1 });
		else if (direction == LEFT)
			pp = new Polygon(new int[] { (cen+w), (cen-w), (cen+w) }, new int[] { 1, h >> 1, h - 1 });
		else if (direction == RIGHT)
			pp = new Polygon(new int[] { (cen-w), (cen+w), (cen-w) }, new int[] { 1, h >> 1, h - 1 });
		else
			pp = new Polygon(new int[] { (cen-w), cen, (cen+w) }, new int[] { h - 1, 1, h - 1 });
		g.setColor(edgeColor);
		g.draw(pp);

		// The same triangle shrunk by one pixel per side, filled so that the edge outline stays
		// visible around it.
		if (direction == DOWN)
			pp = new Polygon(new int[] { (cen-w+1), cen, (cen+w-1) }, new int[] { 2, h - 2, 2 });
		else if (direction == LEFT)
			pp = new Polygon(new int[] { (cen+w-1), (cen-w+1), (cen+w-1) }, new int[] { 2, h >> 1, h - 2 });
		else if (direction == RIGHT)
			pp = new Polygon(new int[] { (cen-w+1), (cen+w-1), (cen-w+1) }, new int[] { 2, h >> 1, h - 2 });
		else
			pp = new Polygon(new int[] { (cen-w+1), cen, (cen+w-1) }, new int[] { h - 2, 2, h - 2 });

		g.setColor(background);
		g.fill(pp);
	}

	public Dimension getPreferedSize() {
		// The preferred size is fixed and does not depend on direction or configuration.
		return new Dimension(10, 5);
	}

    public void configure(Configuration conf) throws ConfigurationException {
        // Each value is passed as the default, so a missing key keeps the current setting.
        this.background = StyleReader.loadColorFromConfig(conf, "substance.normal", this.background);
        this.backgroundActive = StyleReader.loadColorFromConfig(conf, "substance.active", this.backgroundActive);
        this.edgeColor = StyleReader.loadColorFromConfig(conf, "edge.normal", this.edgeColor);
        this.edgeColorActive = StyleReader.loadColorFromConfig(conf, "edge.active", this.edgeColorActive);
    	this.scrollButtonWidth = StyleReader.loadPercentageFromConfig(conf, "width", this.scrollButtonWidth);
    }

}

/*
 * A multistate toggle that paints one image per state, chosen by the active index it inherits from
 * the toggle. The number of states equals the array length, and the component size is the largest
 * width and the largest height found among the images.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;

/**
 * Toggle box using graphics for different states.
 * Multistate toggle using a image array.
 */
public class BImageToggle extends BToggle {
	
	private BImage[] images;
	
	public BImageToggle(BImage[] images) {
		this.images = images;
		setNumberOfElements(images.length);
		int width = 0;
		int height = 0;
		for (int i = 0; i < images.length; i++) {
			if(images[i].getWidth() > width)
				width = images[i].getWidth();
			if(images[i].getHeight() > height)
				height = images[i].getHeight();
		}
		setSize(new Dimension(width,height));
	}

	public void setActiveWithoutRedraw(int active) {
		// Changes the state index without requesting a repaint; the new image appears at the next
		// paint.
		this.active = active;
	}

	public void paint(BGraphics g) {
		g.drawImage(images[getActive()], 0,0);
	}

}

/*
 * A label that shows an image instead of text, placed horizontally by the inherited alignment
 * value over an optional background fill. It is sized to the image at construction, and the
 * one-argument constructor centres the image.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

public class BImageLabel extends BLabel {
	
	protected BImage img;
	
	public BImageLabel(BImage img) {
		this(img, 1);
	}
	
	public BImageLabel(BImage img, int alignment) {
		this.img = img;
		this.alignment = alignment;
		background = BColor.NONE;
		
		setSize(new Dimension(img.getWidth(), img.getHeight()));
	}
	
	public Dimension getPreferedSize()
	{
		return new Dimension(img.getWidth(), img.getHeight());
	}
	
	
	public void paint(BGraphics g) {
		
		// The fill is skipped for BColor.NONE, which is what the constructor sets.
		if(background != BColor.NONE){
			g.setColor(background);
			g.fill(new Rectangle(Point.ORIGIN, getSize()));
		}
		
		// 0 = left, 1 = center, 2 = right
		switch(alignment)
		{
			case 0:
				g.drawImage(img, 0, 0);
				break;
			case 1:
				// Example: width 100 and image width 60 give x = 20; every alignment keeps the
				// image at the top edge.
				g.drawImage(img, (getSize().getWidth() - img.getWidth())/2, 0);
				break;
			case 2:
				g.drawImage(img, getSize().getWidth() - img.getWidth(), 0);
				// Alignment values other than 0, 1 and 2 draw no image.
				break;
		}
	}
	
	
}

/*
 * Displays a single image at its top-left corner, rotating it by an angle in radians whenever that
 * angle is non-zero, and draws nothing while no image is set.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

public class BImageViewer extends BComponent {
	
	private BImage image=null;
	private double rotation = 0.0;
	
	public BImageViewer()
	{
		super();
	}
	
	public BImageViewer(BImage img) {
		super();
		image = img;
		
		// Bounds are taken from the first image only; setImage later leaves the size unchanged.
		bounds = new Rectangle(Point.ORIGIN, new Dimension(img.getWidth(), img.getHeight()));
	}

	public void paint(BGraphics g) {
		if(image != null) {
			if(rotation == 0.0)
				g.drawImage(image, 0, 0);
			else
				g.drawRotatedImage(image, 0, 0, rotation);
		}
	}
	
	public void setImage(BImage img) {
		image = img;
		repaint();
	}
	
	public double getRotation() {
		return rotation;
	}
	
	public void setRotation(double rotation) {
		// Unlike setImage, this setter does not request a repaint.
		this.rotation = rotation;
	}

}

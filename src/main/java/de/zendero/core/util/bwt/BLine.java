/*
 * A component that draws a straight line between two points in one colour. It places itself at the
 * top-left corner of the points' bounding box and stores the endpoints relative to that corner.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;

public class BLine extends BComponent {

	private final BColor color;
	private final int x1,y1,x2,y2;
	
	public BLine(final Point start, final Point end, final BColor color) {
		this.color = color;
		int dimX = (Math.abs(start.getX()-end.getX()));
		// A minimum extent of 1 keeps horizontal and vertical lines from having zero size, e.g.
		// (5,2) to (5,9) gives 1x7.
		dimX = Math.max(dimX, 1);
		int dimY = (Math.abs(start.getY()-end.getY()));
		dimY = Math.max(dimY, 1);
		
		final int locX = Math.min(start.getX(), end.getX());
		final int locY = Math.min(start.getY(), end.getY());
		
		setLocation(new Point(locX, locY));
		
		setSize(new Dimension(dimX, dimY));
		
		// Example: start (10,20) and end (4,30) give location (4,20) and endpoints (6,0) and
		// (0,10).
		x1 = start.getX()-locX;
		y1 = start.getY()-locY;
		x2 = end.getX()-locX;
		y2 = end.getY()-locY;
	}
	
	public void paint(BGraphics g) {
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
	}
}

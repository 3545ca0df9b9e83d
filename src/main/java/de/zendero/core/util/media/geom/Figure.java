/*
 * Common contract for shapes that can be hit-tested, drawn or filled at an offset, and bounded.
 */
package de.zendero.core.util.media.geom;

import de.zendero.core.util.media.BGraphics;

public interface Figure {
	public boolean contains(Point p);

	public boolean intersects(Rectangle r);

	public void drawSelf(BGraphics g, Point off);

	public void fillSelf(BGraphics g, Point off);

	public Rectangle getBounds();
}

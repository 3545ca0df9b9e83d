/*
 * Surface that holds a root container, repaints regions and shows commands.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

public interface Screen {

	public void setContainer(BContainer container);

	public void repaint(Rectangle rect);

	public void setCommands(Vector commands);
}

/*
 * Filter stage in MouseEventHandler's chain: each process method returns the event to pass on, or
 * null to drop it.
 */
package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;

public interface MouseController {
   BMouseEvent processMouseEvent(BMouseEvent e, BContainer container);

   BMouseEvent processMouseMotionEvent(BMouseEvent e, BContainer container);

   void setMouseEventHandler(MouseEventHandler mouseEventHandler);
}

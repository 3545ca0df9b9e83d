package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;

/**
 * Drops a press while an earlier press is still unmatched, and a release with no
 * preceding press. All other types pass through.
 */
public class DontDoublePressController implements MouseController {
   private boolean pressed = false;

   public BMouseEvent processMouseEvent(BMouseEvent e, BContainer container) {
      if (e.getType() == BMouseEvent.TYPE_PRESSED) {
         if (this.pressed) {
            e = null;
         } else {
            this.pressed = true;
         }
      } else if (e.getType() == BMouseEvent.TYPE_RELEASED) {
         if (!this.pressed) {
            e = null;
         } else {
            this.pressed = false;
         }
      }

      return e;
   }

   public BMouseEvent processMouseMotionEvent(BMouseEvent e, BContainer container) {
      return e;
   }

   public void setMouseEventHandler(MouseEventHandler mouseEventHandler) {
   }
}

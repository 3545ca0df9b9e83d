package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;

/**
 * Drops a type 2 event while an earlier type 2 is still unmatched, and a type 3 event with no
 * preceding type 2. All other types pass through.
 */
public class DontDoublePressController implements MouseController {
   private boolean pressed = false;

   public BMouseEvent processMouseEvent(BMouseEvent e, BContainer container) {
      if (e.getType() == 2) {
         if (this.pressed) {
            e = null;
         } else {
            this.pressed = true;
         }
      } else if (e.getType() == 3) {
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

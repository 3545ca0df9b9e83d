/*
 * Runs each mouse event through the registered controllers in the order they were added, then
 * gives whatever is left to the container. A null from any controller ends the chain, and the
 * container does not see the event. With bypass set, the controllers are skipped, so an event a
 * controller creates itself can reach the container without being filtered again.
 */
package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;

import java.util.Vector;

public class MouseEventHandler {
   /**
    * Duplicates are allowed: a controller added twice runs twice, and removeElement removes only
    * its first occurrence.
    */
   private Vector controllers = new Vector();

   public void addController(MouseController mc) {
      this.controllers.addElement(mc);
      // The handler passes itself so that a controller can later send its own events through it.
      mc.setMouseEventHandler(this);
   }

   public void removeController(MouseController mc) {
      this.controllers.removeElement(mc);
   }

   public boolean processMouseEvent(BMouseEvent e, BContainer container) {
      return this.processMouseEvent(e, container, false);
   }

   public boolean processMouseEvent(BMouseEvent e, BContainer container, boolean bypass) {
      boolean result = false;
      if (container != null && e != null) {
         int i;
         if (!bypass) {
            // The loop condition stops at the first controller that returns null.
            for(i = 0; i < this.controllers.size() && e != null; ++i) {
               MouseController mc = (MouseController)this.controllers.elementAt(i);
               e = mc.processMouseEvent(e, container);
            }
         }

         if (e != null) {
            result = container.processMouseEvent(e);
         }
      }

      // False when the container or event is null, when a controller dropped the event, or when
      // the container reports it unhandled.
      return result;
   }

   public boolean processMouseMotionEvent(BMouseEvent e, BContainer container) {
      return this.processMouseMotionEvent(e, container, false);
   }

   public boolean processMouseMotionEvent(BMouseEvent e, BContainer container, boolean bypass) {
      boolean result = false;
      if (container != null && e != null) {
         int i;
         if (!bypass) {
            for(i = 0; i < this.controllers.size() && e != null; ++i) {
               MouseController mc = (MouseController)this.controllers.elementAt(i);
               e = mc.processMouseMotionEvent(e, container);
            }
         }

         if (e != null) {
            result = container.processMouseMotionEvent(e);
         }
      }

      return result;
   }
}

/*
 * Keeps a short wobble after a press from counting as a drag. processMouseEvent resets a countdown
 * and the start point on each press. processMouseMotionEvent lowers or raises the countdown
 * according to whether each drag step keeps or reverses direction. Motion passes only after the
 * countdown reaches zero and the pointer is more than 10 px from the press point on either axis.
 * Until then, every motion event, drag or not, is dropped.
 */
package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;

/**
 * Holds back motion events until the pointer has moved steadily in one direction for long enough.
 * From then on, motion passes unchanged until the next press resets the state.
 */
public class FingerPressController implements MouseController {
   private static final int MIN_DISTANCE_TO_ACTIVATE_DRAGGING = 10;
   private static final int MIN_SINGLE_DISTANCE_TO_DEC_NEEDED_VALUE = 5;
   /**
    * Starting value of the countdown after a press, and also its ceiling when reversals raise it.
    */
   private static final int NEEDED_INDIR = 7;
   private static final int NEEDED_INDIR_INC = 2;
   /**
    * Stays false for the first drag after a press, because that drag has no earlier direction to
    * compare with.
    */
   private boolean calcEx;
   private int firstX;
   private int firstY;
   private int lastX;
   private int lastY;
   private int neededToScroll;
   /**
    * The sign (-1, 0 or 1) of the previous drag step on each axis, compared with the next step to
    * detect a reversal.
    */
   private double oldDX;
   private double oldDY;
   private boolean draggingActive = false;

   public BMouseEvent processMouseEvent(BMouseEvent e, BContainer container) {
      if (e != null) {
         int ex = e.getX();
         int ey = e.getY();
         // A press restarts the countdown at its maximum of 7 and records the start point
         // for the distance check.
         if (e.getType() == BMouseEvent.TYPE_PRESSED) {
            this.neededToScroll = NEEDED_INDIR;
            this.draggingActive = false;
            this.calcEx = false;
            this.firstX = ex;
            this.lastX = ex;
            this.firstY = ey;
            this.lastY = ey;
         }
      }

      return e;
   }

   public BMouseEvent processMouseMotionEvent(BMouseEvent e, BContainer container) {
      if (e != null) {
         int x = e.getX();
         int y = e.getY();
         if (!this.draggingActive) {
            if (e.getType() == BMouseEvent.TYPE_DRAGGED) {
               // Deltas are taken from the previous drag position, not from the press point.
               int dx = x - this.lastX;
               int dy = y - this.lastY;
               double newDX;
               if (dx < 0) {
                  newDX = -1.0D;
               } else if (dx > 0) {
                  newDX = 1.0D;
               } else {
                  newDX = 0.0D;
               }

               double newDY;
               if (dy < 0) {
                  newDY = -1.0D;
               } else if (dy > 0) {
                  newDY = 1.0D;
               } else {
                  newDY = 0.0D;
               }

               if (this.calcEx) {
                  boolean breakX = false;
                  boolean breakY = false;
                  // A reversal counts only when both the previous and the current step moved on
                  // that axis: +1 then -1 breaks, but 0 then -1 does not.
                  if (newDX != 0.0D && this.oldDX != 0.0D && newDX != this.oldDX) {
                     breakX = true;
                  }

                  if (newDY != 0.0D && this.oldDY != 0.0D && newDY != this.oldDY) {
                     breakY = true;
                  }

                  if (!breakX && !breakY) {
                     // A steady step lowers the count by 1, or by 4 if that step is longer than 5
                     // px on either axis. From 7, two long steps give 3 and then -1, which is
                     // clamped to 0.
                     --this.neededToScroll;
                     if (Math.abs(dx) > MIN_SINGLE_DISTANCE_TO_DEC_NEEDED_VALUE || Math.abs(dy) > MIN_SINGLE_DISTANCE_TO_DEC_NEEDED_VALUE) {
                        this.neededToScroll -= 3;
                     }

                     if (this.neededToScroll < 0) {
                        this.neededToScroll = 0;
                     }
                  } else {
                     // A reversal adds 2, capped at 7, so wobbling back and forth keeps the count
                     // from reaching zero.
                     this.neededToScroll += NEEDED_INDIR_INC;
                     if (this.neededToScroll > NEEDED_INDIR) {
                        this.neededToScroll = NEEDED_INDIR;
                     }
                  }
               } else {
                  // The first drag after a press only records its direction and position; the
                  // countdown is unchanged.
                  this.calcEx = true;
               }

               this.oldDX = newDX;
               this.oldDY = newDY;
               this.lastX = x;
               this.lastY = y;
               // The distance is measured from the press point, so a steady drag that stays within
               // 10 px is still dropped. Once this flag is set, the check at the top is skipped,
               // and motion passes unchanged until the next press.
               if (this.neededToScroll == 0 && !this.draggingActive && (Math.abs(this.firstX - x) > MIN_DISTANCE_TO_ACTIVATE_DRAGGING || Math.abs(this.firstY - y) > MIN_DISTANCE_TO_ACTIVATE_DRAGGING)) {
                  this.draggingActive = true;
                  return e;
               }
            }

            // Reached for any motion that has not yet activated dragging, including non-drag
            // motion.
            return null;
         }
      }

      return e;
   }

   public void setMouseEventHandler(MouseEventHandler mouseEventHandler) {
   }
}

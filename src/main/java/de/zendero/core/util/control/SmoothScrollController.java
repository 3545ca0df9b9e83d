/*
 * Adds vertical fling scrolling after a drag. processMouseMotionEvent samples the drag speed in
 * pixels per millisecond. On a fast enough release, processMouseEvent consumes the release and
 * starts a thread that advances y step by step. The thread sends each step through the handler
 * with bypass set, on the display thread. The shared stop flag ends that loop; the thread clears
 * it on start, and a later press sets it.
 */
package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.math.MathUtils;
import de.zendero.core.util.values.ValueHolder;

/**
 * After a fast release, keeps scrolling on a background thread by sending decelerating drag
 * motion events to the container, then sends a closing release event.
 */
public class SmoothScrollController implements MouseController {
   /**
    * A release must come within 150 ms of the last speed sample to start a fling; a later release
    * passes normally.
    */
   private static final long MAX_EVENT_INTERVAL = 150L;
   private static final long SCROLL_INTERVAL_MS = 30L;
   /**
    * Together with the two levels below: a clamped speed strictly between 0.2 and 0.4 is raised to
    * 0.4.
    */
   private static final double AVG_SPEED = 0.4D;
   private static final double AVG_SPEED_UPPER_LEVEL = 0.4D;
   private static final double AVG_SPEED_LOWER_LEVEL = 0.2D;
   private static final double MAX_SPEED = 1.0D;
   private static final double MIN_SPEED = 0.05D;
   private static final double MAX_DRAG_WIDTH = 0.05D;
   private static final double LOWER_SPEED_LEVEL = 0.05D;
   private static final double DECELERATE_FACTOR = 0.85D;
   /**
    * Pixels per step are 50 times the clamped speed: 1.0 gives 50 px, and the minimum 0.05 gives 2
    * px.
    */
   private static final double SPEED_MULTIPLIER = 50.0D;
   /**
    * Filled in by the static initializer and used only to create the logger.
    */
   static Class controllerClass;
   private static final Logger log;
   private MouseEventHandler eventHandler;
   private long lastTS = 0L;
   private double lastSpeed = 0.0D;
   private int lastY;
   /**
    * True while no scroll is running. The scroll thread clears it, and a press, a failed step or
    * low speed sets it.
    */
   private boolean stop = true;
   private Thread scrollThread = null;

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException notFound) {
         throw new NoClassDefFoundError(notFound.getMessage());
      }
   }

   public SmoothScrollController() {
   }

   /**
    * Speed is the y distance divided by the elapsed ms; for example, 20 px in 10 ms gives 2.0. Two
    * samples within the same millisecond keep the old speed but still move the timestamp.
    */
   private void calculateSpeed(int y) {
      long now = System.currentTimeMillis();
      long timeDelta = now - this.lastTS;
      long distance = y - this.lastY;
      if (timeDelta > 0L) {
         this.lastSpeed = (double)distance / timeDelta;
      }

      this.lastTS = now;
   }

   /**
    * invokeAndWait blocks the scroll thread until the display thread has handled the event. The
    * ValueHolder carries the result back; if the handler throws, the holder stays empty and false
    * is returned, which stops the scroll.
    */
   private boolean processPaintThreadMouseEvent(final BMouseEvent event, final BContainer container, final boolean bypass, final boolean isMotion) {
      final ValueHolder vh = new ValueHolder();
      Display.getDisplay().invokeAndWait(new Runnable() {
         public void run() {
            try {
               boolean b;
               if (isMotion) {
                  b = SmoothScrollController.this.eventHandler.processMouseMotionEvent(event, container, bypass);
               } else {
                  b = SmoothScrollController.this.eventHandler.processMouseEvent(event, container, bypass);
               }

               if (b) {
                  vh.setValue(Boolean.TRUE);
               } else {
                  vh.setValue(Boolean.FALSE);
               }
            } catch (Throwable t) {
               SmoothScrollController.log.error("fail", t);
            }

         }
      });
      boolean result = false;
      if (vh.hasValue()) {
         result = (Boolean)vh.getValue();
      }

      return result;
   }

   public BMouseEvent processMouseEvent(BMouseEvent event, BContainer container) {
      if (event != null) {
         final int ex = event.getX();
         final int ey = event.getY();
         int et = event.getType();
         // Speed tracking restarts here. A press during a running scroll only stops the
         // scroll and is consumed.
         if (et == BMouseEvent.TYPE_PRESSED) {
            this.lastTS = System.currentTimeMillis();
            this.lastY = ey;
            this.lastSpeed = 0.0D;
            if (!this.stop) {
               this.stop = true;
               return null;
            }
         } else if (et == BMouseEvent.TYPE_RELEASED && Math.abs(this.lastSpeed) > LOWER_SPEED_LEVEL) {
            // Interrupting only cuts a sleeping thread's sleep short; that thread's loop ends only
            // when stop is set.
            if (this.scrollThread != null && this.scrollThread.isAlive()) {
               this.scrollThread.interrupt();
            }

            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastTS <= MAX_EVENT_INTERVAL) {
               double speed = this.lastSpeed;

               // Applies one 0.85 decay per started 30 ms since the last sample; 100 ms gives four
               // factors, about 0.52 of the speed. If the result is below 0.05, the release passes
               // normally. The thread itself starts from the undecayed lastSpeed.
               for(long time = this.lastTS; time < currentTime; time += SCROLL_INTERVAL_MS) {
                  speed *= DECELERATE_FACTOR;
               }

               if (Math.abs(speed) < LOWER_SPEED_LEVEL) {
                  return event;
               }

               if (this.lastSpeed != 0.0D) {
                  new Thread() {
                     public void run() {
                        SmoothScrollController.this.scrollThread = this;
                        int y = ey;
                        int x = ex;

                        // Cleared inside the new thread, so a press that arrives before the thread
                        // reaches this line sees stop as true and is not consumed.
                        SmoothScrollController.this.stop = false;
                        while(!SmoothScrollController.this.stop) {
                           double sign = MathUtils.signum(SmoothScrollController.this.lastSpeed);
                           // The magnitude is clamped to the range 0.05 to 1.0, and the sign is
                           // restored afterwards.
                           double a = Math.min(MAX_SPEED, Math.max(MIN_SPEED, Math.abs(SmoothScrollController.this.lastSpeed)));
                           if (a < AVG_SPEED_UPPER_LEVEL && a > AVG_SPEED_LOWER_LEVEL) {
                              a = AVG_SPEED;
                           }

                           a *= sign;
                           int step = (int)(SPEED_MULTIPLIER * a);
                           if (step == 0) {
                              SmoothScrollController.this.stop = true;
                           } else {
                              y += step;
                              // Bypass keeps these made-up drags out of the controllers, including
                              // this one's speed tracking. A false result from the container ends
                              // the scroll.
                              boolean b = SmoothScrollController.this.processPaintThreadMouseEvent(new BMouseEvent(BMouseEvent.TYPE_DRAGGED, x, y), container, true, true);
                              if (!b) {
                                 SmoothScrollController.this.stop = true;
                              }

                              // Decays once per step. From a speed of 1.0, it takes 19 steps to
                              // fall to 0.05 or below, with 30 ms of sleep between steps.
                              SmoothScrollController.this.lastSpeed *= DECELERATE_FACTOR;
                              if (Math.abs(SmoothScrollController.this.lastSpeed) <= LOWER_SPEED_LEVEL) {
                                 SmoothScrollController.this.stop = true;
                              }

                              if (!SmoothScrollController.this.stop) {
                                 try {
                                    Thread.sleep(SCROLL_INTERVAL_MS);
                                 } catch (Exception ignored) {
                                 }
                              }
                           }
                        }

                        // Ends the sequence with a release event at the last scrolled position,
                        // also bypassing the controllers.
                        SmoothScrollController.this.processPaintThreadMouseEvent(new BMouseEvent(BMouseEvent.TYPE_RELEASED, ex, y), container, true, false);
                     }
                  }.start();
                  // The real release is consumed; the thread sends its own release once scrolling
                  // ends.
                  return null;
               }

               event = null;
            }
         }
      }

      return event;
   }

   public BMouseEvent processMouseMotionEvent(BMouseEvent event, BContainer container) {
      // Motion at the same y as the last sample is dropped, whatever its type; only drags update
      // the speed.
      if (event != null && event.getY() != this.lastY) {
         if (event.getType() == BMouseEvent.TYPE_DRAGGED) {
            this.calculateSpeed(event.getY());
            this.lastY = event.getY();
         }

         return event;
      } else {
         return null;
      }
   }

   public void setMouseEventHandler(MouseEventHandler mouseEventHandler) {
      this.eventHandler = mouseEventHandler;
   }

   static {
      // Resolves the class by name and uses it only to create the logger.
      if (controllerClass == null) {
         controllerClass = classForName("de.zendero.core.util.control.SmoothScrollController");
      }

      log = Logger.getLogger(controllerClass);
   }
}

/*
 * Combines a delayed press with fling scrolling, wherever the container takes drag events. A press
 * is held back as a PressTask on a shared Timer, and drag motion cancels it while sampling speed.
 * On release, a slow gesture delivers any pending press and passes the release through. A fast one
 * starts a thread that sends shrinking drag steps through the handler on the display thread,
 * followed by a release. The volatile stop flag connects these paths: a fling clears it, and a
 * press or the thread sets it.
 */
package de.zendero.core.util.control;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.math.MathUtils;
import de.zendero.core.util.values.ValueHolder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds each press event back for 150 ms so that a drag can cancel it. After a fling, the scroll
 * decelerates by elapsed time rather than per step.
 */
public class SmoothScrollController2 implements MouseController {
   private static final long DELAY = 150L;
   /**
    * Scales the speed (px per ms) in getDecelerationDistance: 40 before the time penalty, and 20
    * as the per-step cap.
    */
   private static final int SPEED_FACTOR_MAX = 40;
   private static final int SPEED_FACTOR_NORM = 20;
   private static final int STOP_IF_LOWER_THAN = 1;
   /**
    * Filled in by the static initializer and used only to create the logger.
    */
   static Class controllerClass;
   private static final Logger log;
   private static final Timer TIMER;
   private MouseEventHandler eventHandler;
   private long lastTS;
   private int lastY;
   private double speed = 0.0D;
   private Thread scrollThread = null;
   private volatile boolean stop = true;
   private SmoothScrollController2.PressTask pressTask = null;
   private boolean wasMoved = false;

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException notFound) {
         throw new NoClassDefFoundError(notFound.getMessage());
      }
   }

   public SmoothScrollController2() {
   }

   private void calculateStartSpeed(int y) {
      long now = System.currentTimeMillis();
      long timeDelta = now - this.lastTS;
      long distance = y - this.lastY;
      if (timeDelta > 0L) {
         this.speed = (double)distance / timeDelta;
      }

      this.lastTS = now;
   }

   /**
    * Step = min(|20·speed|, max(0, |40·speed| − 0.05·ms)). For a speed of 2.0: the cap is 40, so
    * at 0 ms the step is 40, at 1000 ms it is 30, and at 1600 ms it is 0, which ends the scroll.
    */
   private int getDecelerationDistance(long timeDiff, double speed) {
      int v = (int)(Math.abs(SPEED_FACTOR_MAX * speed) - 0.05D * (double)timeDiff);
      return Math.min(Math.abs((int)(SPEED_FACTOR_NORM * speed)), Math.max(0, v));
   }

   /**
    * TimerTask.cancel returns false without error if the task has already run or been cancelled,
    * so calling this repeatedly does no harm.
    */
   private void cancelPressTask() {
      try {
         if (this.pressTask != null) {
            this.pressTask.cancel();
         }
      } catch (Exception e) {
         log.debug("failed to cancel press task", e);
      }

   }

   /**
    * invokeAndWait blocks the caller until the display thread has handled the event. If the
    * handler throws, the ValueHolder stays empty and the result is false.
    */
   private boolean processPaintThreadMouseEvent(final BMouseEvent event, final BContainer container, final boolean bypass, final boolean isMotion) {
      final ValueHolder vh = new ValueHolder();
      Display.getDisplay().invokeAndWait(new Runnable() {
         public void run() {
            try {
               boolean b;
               if (isMotion) {
                  b = SmoothScrollController2.this.eventHandler.processMouseMotionEvent(event, container, bypass);
               } else {
                  b = SmoothScrollController2.this.eventHandler.processMouseEvent(event, container, bypass);
               }

               if (b) {
                  vh.setValue(Boolean.TRUE);
               } else {
                  vh.setValue(Boolean.FALSE);
               }
            } catch (Throwable t) {
               SmoothScrollController2.log.error("fail", t);
            }

         }
      });
      boolean result = false;
      if (vh.hasValue()) {
         result = (Boolean)vh.getValue();
      }

      return result;
   }

   /**
    * There is no null check here: MouseEventHandler calls this only with a non-null event and
    * container, and it stops the chain at the first null.
    */
   public BMouseEvent processMouseEvent(final BMouseEvent event, final BContainer container) {
      final int ex = event.getX();
      final int ey = event.getY();
      int et = event.getType();
      // Only positions where the container handles drag events are intercepted; everywhere else,
      // events pass through.
      if (container.handlesEvent(BMouseEvent.TYPE_DRAGGED, ex, ey)) {
         if (et == BMouseEvent.TYPE_PRESSED) {
            this.wasMoved = false;
            this.lastTS = System.currentTimeMillis();
            this.lastY = ey;
            this.speed = 0.0D;
            // A press during a scroll stops it and passes on unconsumed.
            if (!this.stop) {
               this.stop = true;
               this.cancelPressTask();
               this.pressTask = null;
            } else {
               this.cancelPressTask();
               this.pressTask = new SmoothScrollController2.PressTask(ex, ey, container);
               // The Timer fires on its own thread after 150 ms, and PressTask then hands the
               // press to the display thread.
               TIMER.schedule(this.pressTask, DELAY);
               return null;
            }
         } else if (et == BMouseEvent.TYPE_RELEASED) {
            if (this.scrollThread != null && this.scrollThread.isAlive()) {
               this.scrollThread.interrupt();
            }

            // With zero elapsed time, less than 1 px means there is no fling. If nothing moved and
            // the timer has not fired, the held-back press is delivered synchronously before this
            // release.
            if (this.getDecelerationDistance(0L, this.speed) < STOP_IF_LOWER_THAN) {
               this.stop = true;
               this.cancelPressTask();
               // didRun keeps the press from being delivered twice. Here run executes on the
               // calling thread and waits for the display thread.
               if (this.pressTask != null && !this.wasMoved && !this.pressTask.didRun) {
                  this.pressTask.run();
               }

               return event;
            }

            this.stop = false;
            new Thread() {
               public void run() {
                  int y = ey;
                  int x = ex;
                  SmoothScrollController2.this.scrollThread = this;
                  // The direction is fixed once at the start; only the step size shrinks
                  // afterwards.
                  double sign = MathUtils.signum(SmoothScrollController2.this.speed);
                  long diff = 0L;

                  while(!SmoothScrollController2.this.stop) {
                     int decelerationDistance = SmoothScrollController2.this.getDecelerationDistance(diff, SmoothScrollController2.this.speed);
                     y = (int)(y + decelerationDistance * sign);
                     if (decelerationDistance < STOP_IF_LOWER_THAN) {
                        SmoothScrollController2.this.stop = true;
                     }

                     if (!SmoothScrollController2.this.stop) {
                        boolean b = SmoothScrollController2.this.processPaintThreadMouseEvent(new BMouseEvent(BMouseEvent.TYPE_DRAGGED, x, y), container, true, true);
                        // Elapsed time is measured from lastTS, the last real drag sample, so the
                        // deceleration counts the time since the finger's last movement. The loop
                        // has no sleep, so each invokeAndWait round trip sets the pace.
                        diff = System.currentTimeMillis() - SmoothScrollController2.this.lastTS;
                        if (!b) {
                           SmoothScrollController2.this.stop = true;
                        }
                     }
                  }

                  // Closes the sequence with a release event at the final position.
                  SmoothScrollController2.this.processPaintThreadMouseEvent(new BMouseEvent(BMouseEvent.TYPE_RELEASED, ex, y), container, true, false);
               }
            }.start();
            // The real release is consumed; the thread sends its own release when scrolling ends.
            return null;
         }
      }

      return event;
   }

   public BMouseEvent processMouseMotionEvent(BMouseEvent event, BContainer container) {
      // Motion at the same y as the last sample is dropped, whatever its type.
      if (event != null && event.getY() != this.lastY) {
         if (event.getType() == BMouseEvent.TYPE_DRAGGED) {
            this.calculateStartSpeed(event.getY());
            this.lastY = event.getY();
            // Any real movement cancels the pending press, so a drag never delivers it.
            this.wasMoved = true;
            this.cancelPressTask();
         }

         return event;
      } else {
         return null;
      }
   }

   public void setMouseEventHandler(MouseEventHandler eventHandler) {
      this.eventHandler = eventHandler;
   }

   static {
      if (controllerClass == null) {
         controllerClass = classForName("de.zendero.core.util.control.SmoothScrollController2");
      }

      log = Logger.getLogger(controllerClass);
      // One Timer, and its thread, serves every instance; both are created when the class loads.
      TIMER = new Timer();
   }

   // Delivers the held-back press event to the container, bypassing the controllers.
   class PressTask extends TimerTask {
      /**
       * Reference to the enclosing controller, used to send the press through its handler.
       */
      private final SmoothScrollController2 outer = SmoothScrollController2.this;
      /**
       * processMouseEvent reads this flag to avoid sending the press a second time. It is set only
       * after the press has been handled, because run waits on invokeAndWait.
       */
      private boolean didRun = false;
      private int x;
      private int y;
      private BContainer container;

      public PressTask(int x, int y, BContainer container) {
         this.x = x;
         this.y = y;
         this.container = container;
      }

      public void run() {
         this.outer.processPaintThreadMouseEvent(new BMouseEvent(BMouseEvent.TYPE_PRESSED, this.x, this.y), this.container, true, false);
         this.didRun = true;
      }
   }
}

/*
 * Plays an ImageEffect frame by frame. The first frame is taken in the constructor and fixes the
 * bounds at its size. Once the viewer is added to a container, an Updater on the shared TIMER
 * pulls the next frame every delay ms and repaints, until the effect reports finished. It then
 * stops and, if requested, removes the viewer from its owner.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.effect.ImageEffect;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.TimerTask;

public class EffectImageViewer extends BComponent {

  private Updater updater;
  private ImageEffect effect;
  private boolean destroy;
  private int delay;
  private BImage image;

  public EffectImageViewer(ImageEffect e, boolean destroyOnEffectEnd, int effectDelay) {
    super();
    this.effect = e;
    this.destroy = destroyOnEffectEnd;
    this.delay = effectDelay;
    this.image = e.processNextImage();
    this.bounds = new Rectangle(Point.ORIGIN, new Dimension(image.getWidth(), image.getHeight()));
  }

  public void init(BContainer c) {
    super.init(c);
    if (c == null) {
      if (updater != null) {
        updater.cancel();
        updater = null;
      }
    }
    else {
      updater = new Updater();
      // Starts at once, and effectDelay is the period in milliseconds.
      TIMER.scheduleAtFixedRate(updater, 0, delay);
    }
  }

  public void paint(BGraphics g) {
    g.drawImage(image, 0, 0);
  }

  class Updater extends TimerTask {

    public void run() {
      // Ticks while the viewer has no owner do nothing and leave the task running.
      if (getOwner() != null) {
        if (effect.finished()) {
          cancel();
          if (destroy) {
            getOwner().remove(EffectImageViewer.this);
          }
        }
        else {
          image = effect.processNextImage();
          repaint();

        }
      }
    }
  }

}

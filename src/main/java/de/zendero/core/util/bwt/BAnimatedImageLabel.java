package de.zendero.core.util.bwt;

import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.activity.Stoppable;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.filter.CropImageFilter;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.TimerTask;

/**
 * A ImageLabel which display a specific sub picture.
 * This is a simple "animation", which is more like the
 * simple flash animation.
 *
 * The animation runs between {@link #start()} and {@link #stop()}.
 */
public class BAnimatedImageLabel extends BImageLabel
	implements Startable, Stoppable {

	/** the task, which mimics the animation **/
	private TimerTask animTask;

	/** the current step **/
	private int currentStep = 0;

	/** the width of one frame **/
	private int stepWidth = 0;

	/** the frame number of the label image **/
	private int steps;

	private int delay;

	/**
	 * Constructor for BAnimatedImageLabel.
	 * @param img image of the label, containing all frames side by side
	 */
	public BAnimatedImageLabel(BImage img, int steps, int delay, int alignment) {
		super(img, alignment);
		this.steps = steps;
		this.delay = delay;
		background = BColor.NONE;
		// Frames lie side by side; a 300-wide image with 5 steps gives 60-wide frames, and integer
		// division drops any remainder.
		stepWidth = img.getWidth()/steps;
		setSize(new Dimension(stepWidth, img.getHeight()));
	}
	
	public BAnimatedImageLabel(BImage img, int steps, int delay) {
		this(img, steps, delay, 1);
	}

	public Dimension getPreferedSize() {
		return new Dimension(stepWidth, img.getHeight());
	}
	
	/**
	 * Paint the current frame of the image, based on the set
	 * horizontal alignment (0 left, 1 center, 2 right).
	 * @param g graphics context to draw the comonent in
	 */
	public void paint(BGraphics g) {
		if(background != BColor.NONE) {
			g.setColor(background);
			g.fill(new Rectangle(Point.ORIGIN, getSize()));
		}
		BImage step = img.getFilteredInstance(new CropImageFilter(
			new Rectangle(currentStep*stepWidth, 0, stepWidth, img.getHeight())));
		// An alignment other than 0, 1 or 2 draws no frame.
		switch(alignment) {
		case 0:
			g.drawImage(step, 0, 0);
			break;
		case 1:
			g.drawImage(step, (this.getSize().getWidth()-step.getWidth())/2, 0);
			break;
		case 2:
			g.drawImage(step, (this.getSize().getWidth()-step.getWidth()), 0);
			break;
		}		
	}
	
	/**
	 * Calling this while running has no effect. Each tick runs on the display thread and stops the
	 * task once the label is no longer under the display's current root container; start() can
	 * then begin again.
	 */
	public void start() {
		if (animTask == null) {
			animTask = new TimerTask() {
				public void run() {
					final TimerTask self = this;
					Display.getDisplay().invokeLater(new Runnable() {
						public void run() {
							if(BAnimatedImageLabel.this.getRootContainer() != Display.getDisplay().getRootContainer()) {
								self.cancel();
								if (animTask == self) {
									animTask = null;
								}
							}
							else {
								currentStep = (currentStep+1) % steps;
								BAnimatedImageLabel.this.repaint();
							}
						}
					});
				}
			};
			// The first tick is immediate, then one every delay milliseconds.
			TIMER.schedule(animTask, 0, delay);
		}
	}

	/**
	 * Does nothing when no animation is running.
	 */
	public void stop() {
		if (animTask != null) {
			animTask.cancel();
			animTask = null;
		}
	}
}

package de.zendero.core.util.bwt;

import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.effect.FadeInEffect;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.TimerTask;

/**
 * An alert with an image that fades in and out while
 * moving from left to right across the alert box.
 */
public class BAnimatedFadingLeftToRightAlert extends BAlert {
	
	/**
	 * Automatic time-based sliding between pictures.
	 * In milliseconds.
	 */
	private static final int blink = 400;
	
	private Rectangle box;
	
	private Rectangle oldBounds = null;

	/** to count aktual picture in array with frames **/
	private int step = 0;
	
	/** final numbers of pictures **/
	private final int steps;

	/** special frames for picture of the alert **/
	private BImage[] animations;
	
	/** actual coordinate of x of BImage **/
	private int xPosition;
	
	/** instance of an timer task for animating the image **/
	private final TimerTask timerTask;

	/**
	 * Initialize the alert and set the alert image. The
	 * alert box is enlarged to make room for the animation
	 * image.
	 * @param type type of the alert
	 * @param message for the alert
	 * @param animation for the label
	 * @param steps for the image animation
	 */
	public BAnimatedFadingLeftToRightAlert(int type, String message, BImage animation, int steps) {
		super(type, message, animation);
		this.steps = steps;

		// Steps must be positive, because zero makes the modulo in the painter and the width
		// division in paint throw. Frames mirror around the middle. With 5 steps, mid 2 gives
		// frames 1 and 3 from the first fade image, 0 and 4 from the second, and frame 2 as the
		// original. With 4 steps, frames 1 and 2, then 0 and 3, and no frame holds the original
		// image.
		animations = new BImage[steps];
		int mid = steps/2;
		
		FadeInEffect fade = new FadeInEffect(animation);
		
		int corr;
		if(steps %2 == 0) {
			corr = -1;
		} else {
			corr = 0;
		}
		for(int i=1;i<=mid;i++) {
			BImage image = fade.processNextImage(-1.0/(double)mid);
			animations[mid+i+corr] = image;
			animations[mid-i]=image;
		}
		if(steps%2 != 0) {
			animations[mid]=super.image;
		}
		
		xPosition = -100;
		
		// task, that repaints the alert box and advances the animation step
		final AtomicBoolean isPainting = new AtomicBoolean(false);
		final Runnable painter = new Runnable() {
			public void run() {
				repaint(box);
				step = (step + 1)%steps;
				isPainting.set(false);
			}
		};
		timerTask = new TimerTask() {
			public void run() {
				// box is null until the first paint, so no repaint is requested before the alert
				// has painted once.
				if(animation != null && box != null && box.getWidth() != 0 &&
					isPainting.compareAndSet(false, true)) {
					Display.getDisplay().invokeLater(painter);
				}
			}
		};
		// Runs every 400 ms from construction and is cancelled only in removeFromContainer.
		TIMER.schedule(timerTask, blink, blink);
	}

	protected Rectangle getAlertBox() {
		alertBox = super.getAlertBox();
		if(animations[0] != null) {
			int preferredHeight = super.getPreferedSize().getHeight();
			int animationHeight = animations[0].getHeight();
			int alertHeight = alertBox.getHeight();
			int bestHeight = preferredHeight + animationHeight*2;
			if(alertHeight < bestHeight) {
				// Alert height 100 with best height 160 adds 30: the box moves up 30 and becomes
				// 160 high.
				int addToHeight = (bestHeight-alertHeight)/2;
				alertBox = new Rectangle(alertBox.getX(), alertBox.getY()-addToHeight,
						alertBox.getWidth(), bestHeight);
			}
		}
		return alertBox;
	}
	
	public void removeFromContainer() {
		try {
			// Any failure to cancel is ignored so the removal always proceeds.
			timerTask.cancel();
		} catch(Exception ignored) { }
		super.removeFromContainer();
	}
	
	public void paint(BGraphics g) {
		// The box is recomputed only when a different bounds object is set.
		if(oldBounds == null || !oldBounds.equals(bounds)) {
			box = this.getAlertBox();
			oldBounds = bounds;
		}
		// Box width 300 with 5 steps gives slots of 60. A 40-wide image at step 2 is drawn at x
		// 120+10=130.
		int stepWidth = box.getWidth()/this.steps;
		if(animations[step] != null) {
			xPosition = (stepWidth*step)+(stepWidth-animations[step].getWidth())/2;
		}
		g.setColor(shadeColor);
		g.fill(bounds);
		g.setColor(background);
		g.fill(box);
		if(shadeColor.getAlpha() != 0) {
			g.setColor(BColor.BLACK);
			g.fill(new Rectangle(box.getX(), box.getY()-1, box.getWidth(), 1));
			g.fill(new Rectangle(box.getX(), box.getY()+box.getHeight(), box.getWidth(), 1));
		}
		
		if(animations[step] != null) {
			int textY = (box.getHeight()-getPreferedSize().getHeight())/2+padding;
			int imgY = box.getY()+textY/2;
			// The image sits halfway into the space above the text. If that is not below the box
			// top, only the text is drawn.
			if (imgY > box.getY()) {
				super.paintText(g, textY);
				g.drawImage(animations[step], xPosition, imgY);
			}  else {
				super.paintText(g);
			}
		}
		else {
			super.paintText(g);
		}
	}
}

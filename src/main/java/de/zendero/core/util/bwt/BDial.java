/*
 * A rotatable dial component that draws an image turned by a whole number of degrees, optionally
 * with a fixed box image on top, and changes that angle in fixed steps. Key releases step the
 * angle forward, and mouse drags set it from the pointer's angle around the dial image's centre.
 * Every change goes through currentDegree and then asks the owner to repaint this component,
 * except when setAngle lands on the current value.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.math.MathUtils;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;

public class BDial extends BComponent {

	private BImage dialImage;
	private BImage boxImage;
	private int dialStepDegrees = 10;
	
	/**
	 * Kept in whole degrees from 0 up to 360 minus the step, as the wrap rules in the step methods
	 * maintain.
	 */
	private int currentDegree  = 0;
	
	/**
	 * Top-left offset of the dial image; the box image is always drawn at the component origin.
	 */
	private Point dialPos = Point.ORIGIN;

	public BDial(BImage img) {
		dialImage = img;
		setSize(new Dimension(img.getWidth(),img.getHeight()));
		focusable = true;
	}
	
	public BDial(BImage dialImage, BImage boxImage, Point dialPos) {
		super();
		this.dialImage = dialImage;
		this.boxImage = boxImage;
		this.dialPos = dialPos;
		setSize(new Dimension(boxImage.getWidth(), boxImage.getHeight()));
	}

	public void paint(BGraphics g) {
		if(currentDegree == 0)
			g.drawImage(dialImage, dialPos.getX(), dialPos.getY());
		else if(currentDegree % 90 == 0)
			g.drawRotatedImage(dialImage, dialPos.getX(), dialPos.getY(), currentDegree*Math.PI/180);
		else
			g.drawRotatedImage(dialImage, dialPos.getX(), dialPos.getY(), currentDegree*Math.PI/180);
		// The box is painted after the dial so it covers the rotated image.
		if(boxImage != null) {
			g.drawImage(boxImage, 0, 0);
		}
		
	}
	
	public void stepForward() {
		currentDegree+=dialStepDegrees;
		// Wraps a full turn back to zero, e.g. step 10: 350 becomes 360 and then 0.
		if(currentDegree >= 360)
			currentDegree = 0;
		owner.repaint(this);
	}
	
	public void stepBackward() {
		currentDegree-=dialStepDegrees;
		// Wraps below zero to the last step, e.g. step 10: 0 becomes -10 and then 350.
		if(currentDegree < 0)
			currentDegree = 360-dialStepDegrees;
		owner.repaint(this);
	}

	public void setAngle(double angle) {
		// Rounds to the nearest degree and moves negative angles into the positive range, e.g.
		// -0.5 rad gives floor(-28.15) = -29, then 331.
		int deg = (int) Math.floor((angle/Math.PI)*180+0.5); // Radians to Degree
		if(deg < 0) deg += 360;
		// Snaps down to a step boundary, e.g. 331 - 331 % 10 = 330.
		int nextDeg = deg-(deg%dialStepDegrees);
		if(currentDegree != nextDeg) {
			currentDegree = nextDeg;
			owner.repaint(this);
		}
	}

	/**
	 * Steps forward only for a key release, but returns true for every key event.
	 */
	boolean processKeyEvent(BKeyEvent e) {
		if(BKeyEvent.TYPE_RELEASED == e.getType()) 
			stepForward();
		return true;
	}
	
	boolean processMouseMotionEvent(BMouseEvent e) {
		if(e.getType() == BMouseEvent.TYPE_DRAGGED) {
			// The centre of the dial image, shifted by dialPos, is the pivot for the pointer
			// angle.
			double centerX = dialPos.getX()+dialImage.getWidth()/2.0;
			double centerY = dialPos.getY()+dialImage.getHeight()/2.0;
			double angle = MathUtils.atan2(e.getY()-centerY, e.getX()-centerX);
			setAngle(angle);
		}
		return super.processMouseMotionEvent(e);
	}
	
}

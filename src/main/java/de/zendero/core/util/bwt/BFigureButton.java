/*
 * A button that fills a geometric figure in a foreground colour, optionally over a filled
 * background with a one-pixel frame. Normal painting uses the inherited background and foreground
 * colours, while pressed and focused painting use the separate active colours. The button is sized
 * to the figure's bounds plus four pixels.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Figure;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * Is a button with a custom figure in it.
 */
public class BFigureButton extends BButton {

	/**
	 * Active colours are used for the pressed and focused looks; the background defaults to
	 * BColor.NONE.
	 */
	private BColor backgroundActive = BColor.NONE;
	private BColor foregroundActive = new BColor(102, 102, 102);
	private boolean showFrame = true;
	private BAudioClip clickSound; // /< Playing click sound
	private Figure figure;

	public BFigureButton(String text, Figure figure) {
		super(text);
		this.figure = figure;
		// Adds 4 to each figure extent while keeping the current position, e.g. a 50x25 figure
		// gives a 54x29 button.
		setBounds(new Rectangle(getX(), getY(), figure.getBounds().getWidth()+4, figure.getBounds().getHeight()+4));
		background = new BColor(153, 255, 255, 255);
	}

	public void init(BContainer sc) {
		super.init(sc);
	}

	protected boolean paintPressed()
	{
		// Reports a separate pressed look only when at least one active colour differs from its
		// normal counterpart; if both pairs are equal it returns false.
		return (!backgroundActive.equals(background) || !foregroundActive.equals(foreground));
	}

	public boolean isShowFrame() {
		return showFrame;
	}

	public void setShowFrame(boolean showFrame) {
		this.showFrame = showFrame;
	}

	public BColor getBackgroundActive() {
		return backgroundActive;
	}

	public void setBackgroundActive(BColor backgroundActive) {
		this.backgroundActive = backgroundActive;
	}

	public BColor getForegroundActive() {
		return foregroundActive;
	}

	public void setForegroundActive(BColor foregroundActive) {
		this.foregroundActive = foregroundActive;
	}

	public Figure getFigure() {
		return figure;
	}

	public void setFigure(Figure figure) {
		this.figure = figure;
	}
	
	public void setClickSound(BAudioClip clickSound) {
		this.clickSound = clickSound;
	}
	
	public BAudioClip getClickSound() {
		return clickSound;
	}


	protected void paintDisabled(BGraphics g) {}

	protected void paintPressed(BGraphics g) {
		if(showFrame) {
			g.setColor(backgroundActive);
			g.fill();
			
			g.setColor(foregroundActive);
			// The frame is drawn one pixel inside the width and height so its right and bottom
			// edges fall within the component.
			g.draw(new Rectangle(0,0,getSize().getWidth()-1,getSize().getHeight()-1));
			
		}
		// The figure is filled even when showFrame is off, so a frameless button shows only the
		// figure.
		g.setColor(foregroundActive);
		g.fill(figure);
	}

	protected void paintNormal(BGraphics g) {
		if(showFrame) {
			g.setColor(background);
			g.fill();
			
			g.setColor(foreground);
			g.draw(new Rectangle(0,0,getSize().getWidth()-1,getSize().getHeight()-1));
		}
		g.setColor(foreground);
		g.fill(figure);
	}

	protected void paintFocused(BGraphics g) {
		// Focus reuses the pressed painting, so the focused and pressed looks are identical.
		paintPressed(g);
	}

}

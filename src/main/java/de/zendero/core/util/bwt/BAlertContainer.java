package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.bwt.layout.AlertLayout;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * Container laying out an alert message and its components
 * with an {@link AlertLayout}.
 */
public class BAlertContainer extends BContainer implements Configurable {
	
	public BAlertContainer() {
		super();
		// Focusable, so the container can take key events itself.
		this.setDoubleBuffered(false);
		this.setLayout(new AlertLayout());
		this.focusable = true;
	}
	
	public boolean allowFocusHandOver() {
		return false;
	}
	
	/**
	 * The message goes under the MESSAGE constraint and the other components under keys 1, 2, 3
	 * and so on. Bounds are set last, after everything is added.
	 */
	public void add(BLabel message, BComponent[] compos, Rectangle bounds) {
		this.add(message, AlertLayout.MESSAGE);
		for(int i=0; i < compos.length; i++) {
			this.add(compos[i], new Integer(i+1));
		}
		this.setBounds(bounds);
	}
	
	/**
	 * Equal bounds return false without reaching the superclass. Null current bounds always pass
	 * through.
	 */
	public boolean setBounds(Rectangle r) {
		if(bounds != null && bounds.equals(r)) {
			return false;
		}
		return super.setBounds(r);
	}
	
	
	/**
	 * Delegates the key event to the container handling.
	 * @param e handle key event
	 * @return if the event was processed
	 */
	public boolean processKeyEvent(BKeyEvent e) {
		return super.processKeyEvent(e);
	}
	
	/**
	 * Delegates the mouse event to the container handling.
	 * @param e handle mouse event
	 * @return if the event was processed
	 */
	public boolean processMouseEvent(BMouseEvent e) {
		return super.processMouseEvent(e);
	}
	
	public void configure (Configuration conf) throws ConfigurationException {
		// Reads only "default.substance", the same key BAlert uses for its default background.
		background = StyleReader.loadColorFromConfig(conf, "default.substance", background);
	}
}

package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.callback.CallbackHandler;
import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

/**
 * An alert is shown as a popup on top of the root container.
 *
 * It will be displayed centered on the screen, with a
 * background color depending on its type.
 */
public class BAlert extends BTextComponent implements Configurable, Popup {
	
	/** handler, which is invoked when this alert is removed from its container **/
	protected CallbackHandler onRemoval;

	/** handler, which is invoked when this alert was shown after beeing added to an container **/
	protected CallbackHandler onShow;

	/**
	 * All alerts share one queue instance, and remove() hands this alert back to it.
	 */
	private final PopupQueue queue = PopupQueue.getInstance();
	
	/** the computed alert box **/
	protected Rectangle alertBox = new Rectangle(0, 0, 0, 0);
	
	protected boolean blocking = false;

	private int queueState = 0;
	
	/** the color of the shade. That is a color, which covers
	 * the complete screen. **/
	protected BColor shadeColor = BColor.NONE;
	
	/** the image on the alert **/
	protected BImage image = null;
	
	/** the background color for an error **/
	protected BColor backgroundError = new BColor(204, 255, 0, 0);
	
	/** the background color for a warning **/
	protected BColor backgroundWarn = new BColor(204, 255, 255, 0);
	
	/** the background color for an info **/
	protected BColor backgroundInfo = new BColor(204, 0, 255, 0);
	
	/** default background color **/
	protected BColor backgroundDefault = new BColor(204, 255, 255, 255);
	
	/** the foreground text color for an error **/
	protected BColor foregroundError = new BColor(255, 255, 255);
	
	/** default foreground color **/
	protected BColor foregroundDefault = new BColor(0, 0, 0);

	/** the commands of this alert **/
	protected Vector commands = Collections.createVectorWithElement(new BCommand(Localizer.get("button.ok"), 4));
	
	/**
	 * Both stay -1 until setShowTime is called. Setting the show time also resets the remaining
	 * time to the full value.
	 */
	private long showTime = -1, remainingShowTime = -1;

	private boolean removedByUser = false;
	
	/** the type of this alert (0 default, 1 info, 2 warning, 3 error) **/
	protected int type;
	
	/**
	 * Initialize the alert with the given type and message.
	 *
	 * @param type type of the alert
	 * @param message the message of the alert
	 */
	public BAlert(int type, String message) {
		super(message, 1);
		this.setScrolling(false);
		this.type = type;
		focusable = true;
		// A type outside 0 to 3 keeps the inherited background.
		switch(type) {
		case 0 : background = backgroundDefault; break;
		case 1 : background = backgroundInfo; break;
		case 2 : background = backgroundWarn; break;
		case 3 : background = backgroundError; break;
		}
		// Type 0 sets no foreground here, so the inherited text color stays.
		switch(type) {
		case 1 :
		case 2 : foreground = foregroundDefault; break;
		case 3 : foreground = foregroundError; break;
		}
		// Priority and type share one field. A later setPriority therefore also changes which
		// colors configure() picks.
		this.setPriority(type);
	}

	public void setOnRemoval (CallbackHandler onRemoval) {
		this.onRemoval = onRemoval;
	}

	public void setOnShow (CallbackHandler onShow) {
		this.onShow = onShow;
	}

	/**
	 * <p>Initialize the alert and set the alert image. The
	 * alert will be drawn centered horizontally and vertically
	 * on the component. The with of the alet box is the with
	 * of the container and the height is 1/3 container height.
	 * If the prefered size is higher than the computed with, the
	 * prefered size is used</p>
	 *
	 * @param type type of the alert
	 * @param message the message of the alert
	 * @param img alert image
	 */
	public BAlert(int type, String message, BImage img) {
		this(type, message);
		image = img;
	}
	
	/**
	 * <p> Initialize the alert with the given type and message.</p>
	 *
	 * <p>The alert should disappear, after the given time.</p>
	 *
	 * @param type type of the alert
	 * @param message the message of the alert
	 * @param showTime timeout in milliseconds, the alert should be shown.
	 */
	public BAlert(int type, String message, long showTime) {
		this(type, message);
		setShowTime(showTime);
	}
	
	/**
	 * <p>Initialize the alert and set the alert image. The
	 * alert will be drawn centered horizontally and vertically
	 * on the component. The with of the alet box is the with
	 * of the container and the height is 1/3 container height.
	 * If the prefered size is higher than the computed with, the
	 * prefered size is used</p>
	 *
	 * <p>The alert should disappear, after the given time.</p>
	 *
	 * @param type type of the alert
	 * @param message the message of the alert
	 * @param img alert image
	 * @param showTime timeout in milliseconds, the alert should be shown.
	 */
	public BAlert(int type, String message, BImage img, long showTime) {
		this(type, message, showTime);
		image = img;
	}
	
	/**
	 * Return the alert box rectangle. This is the method,
	 * where the real size of the alert is computed.
	 * @return the alert box
	 */
	protected Rectangle getAlertBox() {
		// The result is recomputed on every paint and cached in alertBox. For a height of 600 with
		// preferred height 150, the box is 200 high at y 200. With preferred height 700, y becomes
		// -100, so the box's bottom edge meets the component's bottom edge.
		int height = getHeight()/3;
		if(height < getPreferedSize().getHeight()) {
			height = getPreferedSize().getHeight();
		}		
		int y = (getHeight()-height)/2;
		if(height > getHeight()) {
			y = getHeight() - height;
		}
		alertBox = new Rectangle(0, y, getWidth(), height);
		return alertBox;
	}
	
	@Override
	public boolean handlesEvent(int eventType, int key, int keyEventType) {
		// Only the event type decides; key and keyEventType are ignored.
		return eventType == 2 ||
			eventType == 3 ||
			eventType == 1 ||
			eventType == 2;
	}

	public void setShowTime (long millis) {
		showTime = millis;
		this.setRemainingShowTime(millis);
	}

	public long getShowTime () {
		return showTime;
	}

	public void setRemainingShowTime (long millis) {
		this.remainingShowTime = millis;
	}

	public long getRemainingShowTime () {
		return this.remainingShowTime;
	}

	public int getPriority () {
		return type;
	}

	public void setPriority (int priority) {
		this.type = priority;
	}

	/**
	 * Clears the user-removal flag so it only reflects the latest showing. onShow runs after the
	 * alert is in the root container and has focus.
	 */
	public void addToContainer() {
		this.removedByUser = false;
		BContainer root = Display.getDisplay().getRootContainer();
		this.setVisible(true);
		root.add(this, false);
		root.setFocus(this);
		if(onShow != null) {
			onShow.handle(this);
		}
	}

	/**
	 * onRemoval runs even when the alert had no owner.
	 */
	public void removeFromContainer() {
		if(owner != null) {
			owner.remove(this);
		}
		if(onRemoval != null) {
			onRemoval.handle(this);
		}
	}
	
	public BColor getShadeColor () {
		return shadeColor;
	}
	
	public void setShadeColor (BColor shadeColor) {
		this.shadeColor = shadeColor;
	}
	
	public void setImage(BImage image) {
		this.image = image;
	}
	
	public boolean isBlocking() {
		return blocking;
	}
	
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}
	
	public Vector getCommands() {
		return commands;
	}
	
	public void setCommands(Vector commands) {
		this.commands = commands;
	}
	
	/**
	 * Explicit bounds are kept. Only a standard or zero-width size is replaced by the full
	 * container area, with the same box math as getAlertBox but using the container's size.
	 */
	public void init(BContainer sc) {
		super.init(sc);
		if(bounds.getSize().equals(Dimension.STANDARD) ||
			bounds.getWidth() == 0) {
			bounds = new Rectangle(0, 0, sc.getWidth(), sc.getHeight());
			int height = sc.getHeight()/3;
			if(height < getPreferedSize().getHeight()) {
				height = getPreferedSize().getHeight();
			}
			int y = (sc.getHeight()-height)/2;
			if(height > sc.getHeight()) {
				y = sc.getHeight() - height;
			}
			alertBox = new Rectangle(0, y, sc.getWidth(), height);
		}
	}
	
	/**
	 * The flag is set before dequeuing, so it is already current for anything the dequeue
	 * triggers.
	 */
	public void remove(boolean viaUserInput) {
		this.removedByUser = viaUserInput;
		queue.dequeue(this);
	}
	
	/**
	 * The shade covers the whole bounds first, then the box is filled over it. The image is
	 * centered on the box width, one padding below the box top, and text is drawn last.
	 */
	public void paint(BGraphics g) {
		getAlertBox();
		g.setColor(shadeColor);
		g.fill(bounds);
		g.setColor(background);
		g.fill(alertBox);
		// Thin black lines just above and below the box are drawn only when the shade is not fully
		// transparent.
		if(shadeColor.getAlpha() != 0) {
			g.setColor(BColor.BLACK);
			g.fill(new Rectangle(alertBox.getX(), alertBox.getY()-1, alertBox.getWidth(), 1));
			g.fill(new Rectangle(alertBox.getX(), alertBox.getY()+alertBox.getHeight(), alertBox.getWidth(), 1));
		}
		if(image != null) {
			g.drawImage(image,
					(alertBox.getWidth()-image.getWidth())/2,
					alertBox.getY()+padding);
		}
		paintText(g);
	}
	
	@Override
	public boolean allowFocusHandOver() {
		// Focus stays on the alert while it is shown.
		return false;
	}
	
	/**
	 * Returns false when the alert is hidden, disabled or blocking. Otherwise every mouse event
	 * counts as processed, and a release also removes the alert as user input.
	 */
	boolean processMouseEvent(BMouseEvent e) {
		boolean processed = true;
		if(!visible || disabled || blocking) {
			processed = false;
		}
		else {
			if (e.getType() == BMouseEvent.TYPE_DRAGGED) {
				return processed;
			}
			else if(e.getType() == BMouseEvent.TYPE_RELEASED) {
				if (!blocking) {
					remove(true);
				}
			}
		}
		return processed;
	}
	
	/**
	 * Only key releases can act, and the OK and BACK actions close the alert. Every other key is
	 * still reported as processed while the alert is active.
	 */
	boolean processKeyEvent(BKeyEvent e) {
		boolean processed = true;
		if(!visible || disabled || blocking) {
			processed = false;
		}
		else {
			int actionCode = e.getActionCode();
			if (e.getType() != BKeyEvent.TYPE_RELEASED) {
				return processed;
			}
			else if (e.getType() == BKeyEvent.TYPE_RELEASED) {
				if ((actionCode == BKeyEvent.ACTION_OK || actionCode == BKeyEvent.ACTION_BACK) && !blocking) {
					remove(true);
				}
			}
		}
		return processed;
	}	
	
	public void configure (Configuration conf) throws ConfigurationException {
		super.configure(conf);
		shadeColor = StyleReader.loadColorFromConfig(conf, "shadeColor", shadeColor);
		backgroundError = StyleReader.loadColorFromConfig(conf, "error.substance", backgroundError);
		backgroundWarn = StyleReader.loadColorFromConfig(conf, "warn.substance", backgroundWarn);
		backgroundInfo = StyleReader.loadColorFromConfig(conf, "info.substance", backgroundInfo);
		backgroundDefault = StyleReader.loadColorFromConfig(conf, "default.substance", backgroundDefault);
		foregroundError = StyleReader.loadColorFromConfig(conf, "error.font", foregroundError);
		foregroundDefault = StyleReader.loadColorFromConfig(conf, "default.font", foregroundDefault);
		// The constructor picked the pre-configuration color objects. Without reselecting here,
		// the configured colors would never be used.
		switch(type) {
		case 0 : background = backgroundDefault; break;
		case 1 : background = backgroundInfo; break;
		case 2 : background = backgroundWarn; break;
		case 3 : background = backgroundError; break;
		}
		switch(type) {
		case 1 :
		case 2 : foreground = foregroundDefault; break;
		case 3 : foreground = foregroundError; break;
		}
	}
	
	/**
	 * The queue owns the meaning of this state; the alert only stores it.
	 */
	@Override
	public int getState () {
		return queueState;
	}
	
	@Override
	public void setState (int state) {
		this.queueState = state;
	}

	/**
	 * True only if the last removal came through remove(true). addToContainer resets it.
	 */
	public boolean isRemovedByUser() {
		return this.removedByUser;
	}
}

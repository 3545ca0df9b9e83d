/*
 * Shows a modal message box with either one exit button or yes and no buttons, blocks the calling
 * thread until an answer arrives, and returns it. showMessage builds the buttons, a label and
 * matching commands, places them over the lower part of the root container, enqueues itself in the
 * popup queue and waits on a shared value holder. Button actions and a key release with the BACK
 * action fill the holder and wake the waiting thread, after which the box leaves the queue. The
 * remaining methods keep the timing, priority, command and queue state the popup queue reads and
 * writes.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BActionEvent;
import de.zendero.core.util.bwt.event.BActionListener;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.bwt.util.MapToKeyEventsCommandHandler;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.values.ValueHolder;

import java.util.Vector;

public class BQuestioner extends BAlertContainer implements Popup {

	private long showTime = -1;

	private long remainingShowTime = -1;

	/**
	 * Replaced with a new list on each showMessage call; null until the first call.
	 */
	private Vector commands = null;

	private int priority = 10;

	/**
	 * Plain holder for the state the popup queue sets and reads back.
	 */
	private int queueState = 0;

	private final Configuration buttonCfg;

	private final Configuration messageCfg;

	public BQuestioner() {
		Configuration config = StyleReader.getStyleConfiguration();
		this.buttonCfg = config.getSubset("button.error.alert");
		this.messageCfg = config.getSubset("label.error.alert");

		// Only this constructor applies a style to the container itself; the two-argument one
		// leaves it unconfigured.
		configure(config.getSubset("erroralert"));
	}

	public BQuestioner(Configuration buttonCfg, Configuration messageCfg) {
		this.buttonCfg = buttonCfg;
		this.messageCfg = messageCfg;
	}

	/**
	 * Die Größenangabe wird ignoriert; die Box wird beim Anzeigen
	 * positioniert.
	 */
	public void setSize(Dimension d) {
	}

	/**
	 * Blocks the caller until another thread delivers a button action or the BACK key release, so
	 * the event thread that delivers them must not be the caller.
	 */
	private boolean showMessage(String message, final boolean quitOnly) {
		final ValueHolder resultHolder = new ValueHolder();
		BRoundedButton[] components = new BRoundedButton[quitOnly ? 1 : 2];
		if (quitOnly) {
			components[0] = new BRoundedButton(Localizer.get("button.exit"));
		} else {
			components[0] = new BRoundedButton(Localizer.get("button.yes"));
			components[1] = new BRoundedButton(Localizer.get("button.no"));
		}
		BActionListener actionListener = new BActionListener() {
			public void actionPerformed(BActionEvent event) {
				// The first button is exit or yes, so it answers true; any other source answers
				// false.
				if (components[0] == event.getSource()) {
					resultHolder.setValue(Boolean.TRUE);
				} else {
					resultHolder.setValue(Boolean.FALSE);
				}
				// notifyAll needs the holder's lock, the same one the wait loop below holds.
				synchronized (resultHolder) {
					resultHolder.notifyAll();
				}
			}
		};
		for (int i = 0; i < components.length; i++) {
			components[i].configure(buttonCfg);
			components[i].setActionListener(actionListener);
		}

		BContainer root = Display.getDisplay().getRootContainer();
		Rectangle r = root.getBounds();

		commands = new Vector();
		if (quitOnly) {
			// The commands mirror the buttons in order and label.
			commands.addElement(new BCommand(Localizer.get("button.exit"), 4));
		} else {
			commands.addElement(new BCommand(Localizer.get("button.yes"), 4));
			commands.addElement(new BCommand(Localizer.get("button.no"), 2));
		}
		setCommandListener(MapToKeyEventsCommandHandler.getInstance());

		BLabel messageLabel = new BLabel(message, 1, true);
		messageLabel.configure(messageCfg);
		messageLabel.setFocusable(false);

		// The box covers the bottom 86 percent of the root: for a root 600 pixels high it is 516
		// high and starts 84 pixels below the root top.
		add(messageLabel, components, new Rectangle(r.getX(), r.getY() + r.getHeight() - (int) (r.getHeight() * 0.86),
				r.getWidth(), (int) (r.getHeight() * 0.86)));
		// Focus goes to the last button, which is no in a question and exit in a plain message.
		components[components.length - 1].requestFocus();

		PopupQueue.getInstance().enqueue(this);
		setKeyListener(new BKeyListener() {
			public void keyPressed(BKeyEvent event) {
			}

			public void keyReleased(BKeyEvent event) {
				// A key release with the BACK action answers false, in show as well as ask.
				if (event.getActionCode() == BKeyEvent.ACTION_BACK) {
					resultHolder.setValue(Boolean.FALSE);
					synchronized (resultHolder) {
						resultHolder.notifyAll();
					}
				}
			}
		});
		// The loop waits until a value exists, so wake-ups before an answer and interrupts are
		// absorbed and waiting continues.
		synchronized (resultHolder) {
			while (resultHolder.getValue() == null) {
				try {
					resultHolder.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		// Leaves the queue only after an answer, so the box stays queued as long as the caller
		// waits.
		PopupQueue.getInstance().dequeue(this);
		return ((Boolean) resultHolder.getValue()).booleanValue();
	}

	/**
	 * Zeigt eine Meldung an und wartet, bis sie bestätigt wird
	 * 
	 * @param message Angezeigte Nachricht
	 */
	public void show(String message) {
		showMessage(message, true);
	}

	/**
	 * Stellt eine Frage und wartet auf eine Entscheidung
	 * 
	 * @param message Angezeigte Frage
	 * @return true wenn positiv geantwortet wurde
	 */
	public boolean ask(String message) {
		return showMessage(message, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShowTime(long millis) {
		showTime = millis;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getShowTime() {
		return showTime;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setRemainingShowTime(long millis) {
		remainingShowTime = millis;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getRemainingShowTime() {
		return remainingShowTime;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getPriority() {
		return priority;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addToContainer() {
		BContainer root = Display.getDisplay().getRootContainer();
		setVisible(true);
		root.add(this);
		root.setFocus(this, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeFromContainer() {
		// Nothing is removed when no owner is set.
		if (owner != null) {
			owner.remove(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isBlocking() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public Vector getCommands() {
		return commands;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getState() {
		return queueState;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setState(int state) {
		queueState = state;
	}
}

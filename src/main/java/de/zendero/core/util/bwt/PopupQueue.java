/*
 * Keeps a priority-ordered queue of popups over the display's root container and shows one of them
 * at a time as the current popup. enqueue inserts a popup ahead of the first entry with lower
 * priority. If the popup lands at the head, it replaces the current one, and a timer is scheduled
 * that calls dequeue when its show time runs out. dequeue drops a popup and shows the new head.
 * Once the queue is empty it restores the focus and system key listener saved when the first popup
 * arrived. Most queue changes run inside display.invokeAndWait, so queue, current and the timer
 * task are handled on the display thread.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Logger;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PopupQueue {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_INFO = 1;
	public static final int TYPE_WARN = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_INTERACTIVE = 10;
	/**
	 * Shared instance returned by getInstance.
	 */
	private static final PopupQueue popupQueue = new PopupQueue();
	static Class popupQueueClass;
	private static final Logger log;
	private final Display display = Display.getDisplay();
	private final Vector queue = new Vector();
	private final Timer timer = new Timer();
	private volatile Popup current = null;
	/**
	 * Time the current popup was shown, used to charge elapsed time against its remaining show
	 * time when it is displaced.
	 */
	private volatile long currentStarted = 0;
	private volatile TimerTask currentTask = null;
	/**
	 * Captured only when a popup arrives on an empty queue, and put back by restoreRoot.
	 */
	private volatile BComponent oldFocus = null;
	private volatile BKeyListener oldListener = null;
	/**
	 * Installed as root commands while a blocking popup is shown.
	 */
	private final Vector emptyCommandList = new Vector();
	/**
	 * Installed for non-blocking popups that supply no commands of their own.
	 */
	private final Vector okCommandList = new Vector();

	static {
		// Resolves the class object once and caches it in popupQueueClass so the logger can be
		// created for it.
		Class c;
		if (popupQueueClass == null) {
			c = loadClass("de.zendero.core.util.bwt.PopupQueue");
			popupQueueClass = c;
		} else {
			c = popupQueueClass;
		}
		log = Logger.getLogger(c);
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError carrying only the message.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public PopupQueue() {
		okCommandList.addElement(new BCommand("", 4));
	}

	public static PopupQueue getInstance() {
		return popupQueue;
	}

	public void dequeue(final Popup popup) {
		if (popup.getState() == 0 || popup.getState() == 2) {
			// not shown yet: mark for removal on the next enqueue
			popup.setState(2);
		} else {
			if (display.getRootContainer() == null) {
				return;
			}
			display.invokeAndWait(new Runnable() {
				public void run() {
					// Only the current popup is attached to the container; other queued popups are
					// just dropped from the vector.
					if (popup == current) {
						popup.removeFromContainer();
					}
					removeFromQueue(popup);
					if (queue.size() > 0) {
						// The head is already queued, so enqueue keeps it in place with pos 0 and
						// shows it unless it is already current or has 500 ms or less left.
						enqueue((Popup) queue.elementAt(0));
					} else {
						restoreRoot();
					}
				}
			});
		}
	}

	private void restoreRoot() {
		display.invokeLater(new Runnable() {
			public void run() {
				BContainer root = display.getRootContainer();
				if (oldFocus != null) {
					oldFocus.requestFocus();
				}
				// Re-applies the root container's own commands, replacing any popup commands.
				root.setCommands(root.getCommands(), true);
				root.setSystemKeyListener(oldListener);
			}
		});
	}

	public void updateCommands(final Popup popup) {
		display.invokeAndWait(new Runnable() {
			public void run() {
				if (current != popup || display.getRootContainer() == null) {
					log.debug("popup is not current popup!");
					return;
				}
				if (popup.isBlocking()) {
					display.getRootContainer().setCommands(emptyCommandList, false);
				} else if (popup.getCommands() == null) {
					display.getRootContainer().setCommands(okCommandList, false);
				} else {
					display.getRootContainer().setCommands(popup.getCommands(), false);
				}
			}
		});
	}

	public void enqueue(final Popup popup) {
		// A popup dequeued before it was shown carries state 2; that mark is consumed here by
		// removing it instead of showing it.
		if (popup.getState() == 2) {
			popup.setState(0);
			removeFromQueue(popup);
			if (queue.size() == 0) {
				restoreRoot();
			}
		} else {
			if (display.getRootContainer() == null) {
				return;
			}
			display.invokeAndWait(new Runnable() {
				public void run() {
					log.debug("enqueue " + popup);
					// change state
					popup.setState(1);
					
					// clean up queue
					Enumeration en = ((Vector) queue.clone()).elements();
					while (en.hasMoreElements()) {
						Popup temp = (Popup) en.nextElement();

						// Drops popups owned by a container other than the current root.
						if ((temp.getOwner() != null) && (temp.getOwner() != display.getRootContainer())) {

							removeFromQueue(temp);
						} else if ((temp.getShowTime() > -1) && (temp.getRemainingShowTime() < 500)) {
							removeFromQueue(temp);
						}
					}

					// check if first queue in
					if (queue.size() == 0) {
						oldFocus = display.getRootContainer().getFocus();
						oldListener = display.getRootContainer().getSystemKeyListener();
					}

					// disable listener
					display.getRootContainer().setSystemKeyListener(null);

					// scan the queue for index to insert new popup
					int pos = 0;
					// A popup already in the queue is not moved, and pos stays 0. Otherwise it
					// goes before the first lower-priority entry, after equal ones: with
					// priorities [5, 3] a popup of priority 4 gets pos 1 and is queued but not
					// shown.
					if (!queue.contains(popup)) {
						for (; pos < queue.size(); ++pos) {
							if (((Popup) queue.elementAt(pos)).getPriority() < popup.getPriority()) {
								break;
							}
						}
						queue.insertElementAt(popup, pos);
					}
					// check if that popup should be showed or the previous is
					// shown enough
					if (current == popup || (pos != 0) || (popup.getShowTime() != -1 && popup.getRemainingShowTime() <= 500)) {
						return;
					}

					// then add that popup as current popup.
					if (current != null) {
						// The displaced popup stays in the queue with state 0 so it can be shown
						// again later.
						cancelTask();
						current.removeFromContainer();
						current.setState(0);
						// For example, 3000 ms remaining and 1200 ms on screen leaves 1800 ms for
						// its next showing.
						current.setRemainingShowTime(current.getRemainingShowTime() - (System.currentTimeMillis() - currentStarted));
						currentTask = null;
					}
					current = popup;
					currentStarted = System.currentTimeMillis();

					popup.addToContainer();

					if (popup.isBlocking()) {
						display.getRootContainer().setCommands(emptyCommandList, false);
					} else if (popup.getCommands() == null) {
						display.getRootContainer().setCommands(okCommandList, false);
					} else {
						display.getRootContainer().setCommands(popup.getCommands(), false);
					}

					// A remaining show time of -1 means the popup stays until dequeued explicitly.
					if (popup.getRemainingShowTime() > -1) {
						currentTask = new TimerTask() {
							public void run() {
								dequeue(popup);
							}
						};
						// Fires on the Timer thread; dequeue then switches to the display thread
						// through invokeAndWait.
						timer.schedule(currentTask, popup.getRemainingShowTime());
					}
				}
			});
		}
	}

	/**
	 * Cancellation failures are logged, not thrown, so removal can continue.
	 */
	private void cancelTask() {
		if (currentTask != null) {
			try {
				currentTask.cancel();
			} catch (Exception ex) {
				log.error("failed to cancel task", ex);
			}
		}
	}

	/**
	 * Resets the state and clears current and its timer but does not detach the popup from the
	 * container; callers do that.
	 */
	private void removeFromQueue(Popup popup) {
		popup.setState(0);
		queue.removeElement(popup);
		if (popup == current) {
			current = null;
			cancelTask();
			currentTask = null;
		}
	}
}

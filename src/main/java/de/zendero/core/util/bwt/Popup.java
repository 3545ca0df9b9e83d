/*
 * Describes a popup that passes through a queue: its state (not queued, enqueued or error),
 * priority, blocking flag, total and remaining show time, owner container and commands, plus calls
 * that add it to and remove it from that container.
 */
package de.zendero.core.util.bwt;

import java.util.Vector;

public interface Popup {

  public final static int STATE_NOT_IN_QUEUE = 0;
  public final static int STATE_ENQUEUED = 1;
  public final static int STATE_ERROR = 2;

  public int getState();

  public void setState(int state);

  public boolean isBlocking();

  public int getPriority();

  public void setPriority(int priority);

  public long getShowTime();

  public void setShowTime(long showTime);

  public long getRemainingShowTime();

  public void setRemainingShowTime(long showTime);

  public BContainer getOwner();

  public Vector getCommands();

  public void addToContainer();

  public void removeFromContainer();
}

/*
 * Opens client connections through the subclass's doConnect. When filters have been registered,
 * the connection is wrapped in a FilteredConnection. When a timeout is set, a one-shot timer
 * closes the connection after that many milliseconds. isConnectionAvailable probes by opening a
 * connection and closing it again.
 */
package de.zendero.core.com;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.FilteredConnection;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class AbstractClient implements Client {

  private static final Logger log = Logger.getLogger(AbstractClient.class);

  private Vector<ConnectionFilter> connectionFilters;

  /**
   * Long.MAX_VALUE, the default, means no timeout, so openConnection arms no timer.
   */
  private long timeout = Long.MAX_VALUE;

  public long getTimeout () {
    return this.timeout;
  }

  public void setTimeout (long timeout) {
    // Zero is accepted and makes the timer close the connection as soon as it opens.
    if (timeout < 0) {
      throw new IllegalArgumentException("timeout must not be negative!");
    }
    this.timeout = timeout;
  }

  public void addConnectionFilter (ConnectionFilter connectionFilter) {
    if (this.connectionFilters == null) {
      this.connectionFilters = new Vector<ConnectionFilter>();
    }
    this.connectionFilters.addElement(connectionFilter);
  }

  private FilteredConnection getFileredConnection (Connection con) {
    return new FilteredConnection(con, this.connectionFilters, false);
  }

  @SuppressWarnings("unchecked")
  public synchronized Connection openConnection () throws IOException {
    // The filter vector is created lazily on the first addConnectionFilter, so it may still be
    // null here.
    boolean noFiltersToApply = connectionFilters == null || connectionFilters.isEmpty();
    final Connection connection = noFiltersToApply ? doConnect() : getFileredConnection(doConnect());
    if (timeout != Long.MAX_VALUE) {
      handleTimeout(connection);
    }
    return connection;
  }

  protected void handleTimeout (final Connection con) {
    // start timeout
    final Timer timer = new Timer();
    // Each connection gets its own Timer, which the task cancels after firing. The close happens
    // timeout milliseconds after opening, whatever traffic there has been.
    timer.schedule(new TimerTask() {
      @Override
      public void run () {
        if (con instanceof FilteredConnection) {
          FilteredConnection fc = (FilteredConnection) con;
          if (!fc.isClosed()) {
            log.warn("connection timed out - closing connection");
            fc.close();
          }
        } else {
          con.close();
        }
        timer.cancel();
      }
    }, timeout);
  }

  public synchronized boolean isConnectionAvailable () {
    Connection con = null;
    boolean connectionStatus = true;
    try {
      // Only an IOException marks the connection unavailable; a probe connection that opened is
      // closed at once.
      con = openConnection();
    } catch (IOException ex) {
      connectionStatus = false;
    }
    if (con != null) {
      con.close();
    }
    return connectionStatus;
  }

  /**
   * Do connect.
   *
   * @return the connection
   * @throws IOException
   *           the iO exception
   */
  protected abstract Connection doConnect () throws IOException;
}

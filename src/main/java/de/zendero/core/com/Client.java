package de.zendero.core.com;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.io.Connection;

import java.io.IOException;

/**
 * General client interface for establishing connections to a server.<br/>
 * It allows retrieval of the used connection. The way used to communication is handled internally by calling {@link #openConnection()}
 *
 */
public interface Client {

  /**
   * Passing this to setTimeout disables the timeout. AbstractClient uses the same value as its
   * default.
   */
  public static final long NO_TIMEOUT = Long.MAX_VALUE;

  /**
   * Open a connection.
   *
   * @return the connection
   *
   * @throws IOException
   *           the iO exception
   */
  public Connection openConnection () throws IOException;

  public void addConnectionFilter (ConnectionFilter connectionFilter);

  /**
   * Checks if is connection available for connecting to a server.
   *
   * @return true, if is connection available
   */
  public boolean isConnectionAvailable ();

  /**
   * Sets a timeout value in milliseconds for the client.<br/>
   * After the timeout has expired connection will be closed.
   * @param timeout the timeout to set
   */
  public void setTimeout (long timeout);
}

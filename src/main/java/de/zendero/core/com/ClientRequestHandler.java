package de.zendero.core.com;

import de.zendero.core.util.io.Connection;

import java.io.IOException;

/**
 * AbstractServer calls this once per accepted connection, from several threads when multiple
 * clients are allowed. The server closes the connection afterwards.
 */
public interface ClientRequestHandler {

  /**
   * handle a connection request of a client.<br/>
   * this implementation should parse client request data, perform required operations and return a result
   *
   * @param con the connection of the client's request
   *
   * @throws IOException thrown in case of errors within request handling.
   */
  @SuppressWarnings("unchecked")
  public void handleRequest (Connection con) throws IOException;
}

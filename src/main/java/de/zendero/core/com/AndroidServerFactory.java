/*
 * Picks a server for a URL string by its scheme prefix; unknown schemes raise a RuntimeException.
 */
package de.zendero.core.com;

import de.zendero.core.com.bluetooth.AndroidBluetoothServer;
import de.zendero.core.com.local.LocalServer;
import de.zendero.core.com.socket.JseSocketServer;
import de.zendero.core.com.socket.RelayServer;
import de.zendero.core.util.net.URL;

/**
 * Factory to instantiate <code>de.zendero.core.com.Server</code> objects by an URL.
 *
 */
public class AndroidServerFactory extends ServerFactory {

  public AndroidServerFactory () {
    super();
  }

  public Server createServer (String url) {
    Server server;
    AbstractServer abstractServer;

    if (url.startsWith("btspp:")) { //$NON-NLS-1$
      abstractServer = new AndroidBluetoothServer(url);
    } else if (url.startsWith("socket:")) { //$NON-NLS-1$
      // Socket servers get only the parsed host and port, and local servers only the host; btspp
      // and brp servers receive the full string.
      URL u = URL.parse(url);
      abstractServer = new JseSocketServer(u.getHost(), u.getPort());
    } else if (url.startsWith("local:")) { //$NON-NLS-1$
      URL u = URL.parse(url);
      abstractServer = new LocalServer(u.getHost());
    } else if (url.startsWith("brp:")) { //$NON-NLS-1$
      abstractServer = new RelayServer(url);
    } else {
      throw new RuntimeException("no server exists that can handle the url " + url);
    }
    // Every branch yields an AbstractServer, returned through the Server interface.
    server = abstractServer;
    return server;
  }
}

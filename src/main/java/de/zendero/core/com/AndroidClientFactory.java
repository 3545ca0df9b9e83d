/*
 * Picks a Client for a URL string by its scheme prefix, testing the prefixes in a fixed order. Any
 * other scheme raises a RuntimeException.
 */
package de.zendero.core.com;

import android.net.Uri;

import de.zendero.core.com.bluetooth.AndroidBluetoothClient;
import de.zendero.core.com.file.JseFileClient;
import de.zendero.core.com.local.LocalClient;
import de.zendero.core.com.relay.RelayClient;
import de.zendero.core.com.socket.AuthSocketClient;
import de.zendero.core.com.socket.JseSSLSocketClient;
import de.zendero.core.com.socket.JseSocketClient;
import de.zendero.core.com.web.JseWebClient;
import de.zendero.core.com.wifi.AndroidWifiClient;

/**
 * Factory to instantiate <code>de.zendero.core.com.Client</code> objects by an URL.
 *
 */
public class AndroidClientFactory extends ClientFactory {

  public AndroidClientFactory () {
    // The ClientFactory constructor registers this object as the single instance; constructing a
    // second factory throws.
    super();
  }

  @SuppressWarnings("deprecation")
  public Client createClient(String url) {

    Client client;
    // Parsed before any prefix check, though only the socket and file branches use the parsed
    // form.
    Uri u = Uri.parse(url);

    if (url.startsWith("brp:")) { //$NON-NLS-1$
      client = new RelayClient(url);
    } else if ((url.startsWith("http:")) || (url.startsWith("https:"))) {
      // Sets a JVM-wide system property that affects later HTTP connections in the whole process.
      System.setProperty("http.keepAlive", "false");
      client = new JseWebClient(url);
    } else if (url.startsWith("btspp:")) { //$NON-NLS-1$
      client = new AndroidBluetoothClient(url);
    } else if (url.startsWith("socket:")) {
      String ssid = u.getQueryParameter("ssid");
      client = new JseSocketClient(url);
      // Example: a socket URL with an ssid query parameter gets its plain socket client wrapped in
      // AndroidWifiClient with the URL's host and that ssid.
      if (ssid!=null) {
        client = new AndroidWifiClient(client, u.getHost(), ssid);
      }
    } else if (url.startsWith("local:")) {
      client = new LocalClient(url);
    } else if (url.startsWith("ssl:")) { //$NON-NLS-1$
      client = new JseSSLSocketClient(url);
    } else if (url.startsWith("authsocket:")) { //$NON-NLS-1$
      client = new AuthSocketClient(url);
    } else if (url.startsWith("file:")) { //$NON-NLS-1$
      client = new JseFileClient(u.getPath());
    } else {
      throw new RuntimeException("no client exists that can handle the url " + url);
    }
    return client;
  }
}

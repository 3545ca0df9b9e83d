/*
 * Maps a connection URL string to a Client by its scheme prefix: relay, web, Bluetooth, plain
 * socket, local, SSL, authenticated socket or file. The string is also parsed into a URL up front,
 * but only the Bluetooth fallback and the file branch read its parts; every other client receives
 * the raw string.
 */
package de.zendero.core.com;

import de.zendero.core.com.bluetooth.JSR82Bluetooth;
import de.zendero.core.com.bluetooth.JSR82BluetoothClient;
import de.zendero.core.com.bluetooth.JseBluetoothClient;
import de.zendero.core.com.file.JseFileClient;
import de.zendero.core.com.local.LocalClient;
import de.zendero.core.com.relay.RelayClient;
import de.zendero.core.com.socket.AuthSocketClient;
import de.zendero.core.com.socket.JseSSLSocketClient;
import de.zendero.core.com.socket.JseSocketClient;
import de.zendero.core.com.web.JseWebClient;
import de.zendero.core.util.net.URL;

public class JseClientFactory extends ClientFactory {

	@Override
	public Client createClient(String string) {
		Client client;
		URL url = new URL(string);
		if(string.startsWith("brp:")) {
			client = new RelayClient(string);
		} else if(string.startsWith("http:") || string.startsWith("https:")) {
			client = new JseWebClient(string);
		} else if(string.startsWith("btspp:")) {
			// Without a JSR-82 implementation the fallback client is built empty and then given
			// host and port; otherwise the JSR-82 client receives the whole string.
			if(!JSR82Bluetooth.checkImplementation()) {
				JseBluetoothClient bClient = new JseBluetoothClient();
				bClient.setConnectionAttributes(url.getHost(), url.getPort());
				client = bClient;
			} else {
				client = new JSR82BluetoothClient(string);
			}
		} else if(string.startsWith("socket:")) {
			client = new JseSocketClient(string);
		} else if(string.startsWith("local:")) {
			client = new LocalClient(string);
		} else if(string.startsWith("ssl:")) {
			client = new JseSSLSocketClient(string);
		} else if(string.startsWith("authsocket:")) {
			client = new AuthSocketClient(string);
		} else if(string.startsWith("file:")) {
			// Only the path is handed on, so the file client never sees the scheme.
			client = new JseFileClient(url.getPath());
		} else {
			// Any other prefix ends here with an unchecked exception, including an uppercase
			// scheme such as "HTTP:", because startsWith is case-sensitive.
			throw new RuntimeException("no client exists that can handle the url "+string);
		}
		return client;
	}

}

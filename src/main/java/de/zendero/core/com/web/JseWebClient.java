package de.zendero.core.com.web;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.EOFInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP and HTTPS client on top of java.net.HttpURLConnection. Method, request properties and the
 * SSL socket factory are set before openConnection; the connection's output stream carries the
 * request body, its input stream the response body. The response code and headers are read
 * through this client after the request was sent.
 */
public class JseWebClient extends AbstractClient implements WebClient {

	private final String url;
	private String requestMethod = GET;
	private final Hashtable requestProperties = new Hashtable();
	private boolean failOnNotOk = true;
	private SSLSocketFactory sslSocketFactory;
	private HttpURLConnection http;

	public JseWebClient(String url) {
		this.url = url;
	}

	public void setRequestMethod(String method) {
		this.requestMethod = method;
	}

	public void setRequestProperty(String key, String value) {
		requestProperties.put(key, value);
	}

	/**
	 * Used for https URLs only, e.g. to present a client certificate; without it the default
	 * factory is used.
	 */
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	/**
	 * With true (the default) reading the response body of a status outside 2xx throws an
	 * IOException; with false the body the server sent with that status is returned.
	 */
	public void setFailOnNotOk(boolean fail) {
		this.failOnNotOk = fail;
	}

	public String getHeaderField(String k) throws IOException {
		return getHttpConnection().getHeaderField(k);
	}

	public int getResponseCode() throws IOException {
		return getHttpConnection().getResponseCode();
	}

	public String getResponseMessage() throws IOException {
		return getHttpConnection().getResponseMessage();
	}

	private HttpURLConnection getHttpConnection() throws IOException {
		if (http == null) {
			throw new IOException("not connected to " + url);
		}
		return http;
	}

	/**
	 * Connects to the server, so that an unreachable host fails here. POST and PUT send their
	 * body through the output stream of the returned connection.
	 */
	protected Connection doConnect() throws IOException {
		final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		if (sslSocketFactory != null && con instanceof HttpsURLConnection) {
			((HttpsURLConnection) con).setSSLSocketFactory(sslSocketFactory);
		}
		con.setRequestMethod(requestMethod);
		con.setDoOutput(POST.equals(requestMethod) || PUT.equals(requestMethod));
		Enumeration keys = requestProperties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			con.setRequestProperty(key, (String) requestProperties.get(key));
		}
		http = con;
		con.connect();
		return new Connection() {
			public InputStream getInputStream() throws IOException {
				int code = con.getResponseCode();
				if (code >= HTTP_OK && code < HTTP_REDIRECTION) {
					return con.getInputStream();
				}
				if (failOnNotOk) {
					throw new IOException("HTTP " + code + " " + con.getResponseMessage() + " from " + url);
				}
				// HttpURLConnection hands the body of an error status out as the error stream only;
				// there is none when the server sent no body.
				InputStream error = con.getErrorStream();
				return error != null ? error : EOFInputStream.INSTANCE;
			}

			public OutputStream getOutputStream() throws IOException {
				return con.getOutputStream();
			}

			public void close() {
				con.disconnect();
			}

			public String getAddress() {
				return url;
			}
		};
	}

	public String toString() {
		return requestMethod + " " + url;
	}
}

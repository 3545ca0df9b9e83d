/*
 * Base for REST service clients, built around makeCall. makeCall adds query parameters to the URL
 * and opens a WebClient connection. It can send a body, serialized unless it is already bytes and
 * optionally AES-encrypted. It then stores the response code, runs the response handlers, and can
 * read and decrypt the reply. The setters configure the hostname, keys, timeout and handlers
 * before any call. responseCode is instance state that each call overwrites, and a handler that
 * returns false makes makeCall return null without reading the reply.
 */
package de.zendero.core.com.rest;

import de.zendero.core.com.ClientFactory;
import de.zendero.core.com.web.WebClient;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.collections.Entry;
import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RestControl {

	static Class restControlClass;
	/**
	 * The class object is resolved once through loadClass and cached in restControlClass before
	 * the logger is created.
	 */
	private static final Logger log = Logger.getLogger((restControlClass == null) ? (restControlClass = loadClass("de.zendero.core.com.rest.RestControl")) : restControlClass);

	protected String hostname;

	private Key decryptionKey;

	private Key encryptionKey;

	private int responseCode;

	private Vector<ResponseCallback> responseCodeHandlers = new Vector<ResponseCallback>();

	/**
	 * Defaults to 90 seconds and is passed to every WebClient that makeCall creates.
	 */
	private long timeout = 90000;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an unchecked Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setEncryptionKey(Key key) {
		this.encryptionKey = key;
	}

	public void setDecryptionKey(Key key) {
		this.decryptionKey = key;
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	public void addResponseHandler(ResponseCallback responseHandler) {
		this.responseCodeHandlers.addElement(responseHandler);
	}

	/**
	 * Replaces every registered handler with this single one.
	 */
	public void setResponseHandler(ResponseCallback responseHandler) {
		this.responseCodeHandlers.removeAllElements();
		this.responseCodeHandlers.addElement(responseHandler);
	}
	
	public void removeResponseHandler(ResponseCallback responseHandler) {
		this.responseCodeHandlers.removeElement(responseHandler);
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	protected byte[] makeCall(String url, String requestMethod, Hashtable requestProperties, OrderedHashtable queryParams, boolean requireEncryption, boolean requireDecryption, Object output, boolean readInput) throws Exception {
		// Entries are appended in iteration order, with "?" before the first and "&" before the
		// rest, e.g. a=1 and b=2 give url + "?a=1&b=2"; keys and values are added as they are.
		if (queryParams != null) {
			boolean first = true;
			Enumeration en = queryParams.getEntries();
			while (en.hasMoreElements()) {
				if (first) {
					first = false;
					url += "?";
				} else {
					url += "&";
				}
				Entry e = (Entry)en.nextElement();
				url += e.getKey() + "=" + e.getValue();
			}
		}
		WebClient client = (WebClient) ClientFactory.getInstance().createClient(url);
		client.setFailOnNotOk(false);
		client.setRequestMethod(requestMethod);
		client.setTimeout(this.timeout);
		client.setRequestProperty("Content-Type", "application/octet-stream");
		if (requestProperties != null) {
			Enumeration en = requestProperties.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				// Keys and values are cast to String, so entries of any other type raise a
				// ClassCastException.
				client.setRequestProperty(key, (String) requestProperties
						.get(key));
			}
		}
		Connection con = null;
		try {
			con = client.openConnection();

			if (output != null) {
				OutputStream out = con.getOutputStream();
				byte[] data;
				// Byte arrays are sent unchanged; any other object is serialized by
				// PersistenceUtil.persist first.
				if (!(output instanceof byte[])) {
					data = PersistenceUtil.persist(output);
				} else {
					data = (byte[]) output;
				}
				// Encryption always uses the AES codec, whatever the key type; a missing key
				// throws before any bytes are written.
				if (requireEncryption) {
					if (this.encryptionKey == null)
						throw new RuntimeException("No encryption key set!");
					log.debug("encrypting data with key "
							+ this.encryptionKey.getClass());
					data = CryptoCodecFactory.getInstance("AES").getEncryptor(
							this.encryptionKey).encode(data);
				}
				out.write(data);
				out.flush();
				// The request stream is closed after writing, before the response code is fetched.
				StreamUtils.closeConnection(out);
			}

			this.responseCode = client.getResponseCode();
			log.info("responded " + this.responseCode);

			for (int i = 0; i < this.responseCodeHandlers.size(); i++) {
				// Handlers run in insertion order and receive a null body. The first one that
				// returns false ends the call with null, and exceptions from handlers propagate;
				// in both cases the finally block still closes the connection.
				boolean continueCall = ((ResponseCallback) this.responseCodeHandlers.elementAt(i)).handle(this.responseCode, null);
				if (!continueCall)
					return null;
			}

			if (readInput) {
				InputStream in = con.getInputStream();
				byte[] bs = StreamUtils.readAll(in);
				if (bs == null) {
					log.debug("no data returned");
				} else {
					log.debug("got " + bs.length + " bytes in return");
				}
				// The codec depends on the key type: a SymmetricKey gets AES and its result is
				// returned at once; a PrivateKey gets RSA-AES; with any other key type the bytes
				// are returned undecrypted.
				if (requireDecryption) {
					if (this.decryptionKey == null)
						throw new RuntimeException("No decryption key set!");
					log.debug("decrypting data with key "
							+ this.decryptionKey.getClass());
					if (this.decryptionKey instanceof SymmetricKey) {
						Decoder aes = CryptoCodecFactory.getInstance("AES")
								.getDecryptor(this.decryptionKey);
						return aes.decode(bs);
					}
					if (this.decryptionKey instanceof PrivateKey) {
						Decoder rsaaes = CryptoCodecFactory.getInstance(
								"RSA-AES").getDecryptor(this.decryptionKey);
						bs = rsaaes.decode(bs);
					}
					return bs;
				}
				return bs;
			}
			// Returned when no reply was requested.
			return null;
		} finally {
			if (con != null)
				con.close();
		}
	}

}

/*
 * Helpers for activation from a download URL: extractDownloadUri finds an http URL with an id
 * parameter inside free text, and getActivationLink asks that URL's server for the activation link
 * with an HTTP GET.
 */
package de.zendero.blueid.activation;

import android.net.Uri;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ActivationUtil {

	private static final Logger log = Logger.getLogger(ActivationUtil.class);

	/**
	 * @return the extracted url or null if no one can be found
	 */
	public static Uri extractDownloadUri(String message) {
		if (message.contains("http://")) {
			try {
				Uri uri = Uri.parse(message.substring(message.indexOf("http://")));
				if (uri.getQueryParameter("id") != null) {
					return uri;
				}
			} catch (Exception e) {
				log.error("failed to extract download uri from message: " + message, e);
			}
		}
		return null;
	}

	/**
	 * @return the extracted activation link or null if no one can be found
	 */
	public static String getActivationLink (Uri downloadUri) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The parameters are appended with &, which assumes a query is already present;
			// extractDownloadUri's id check ensures one.
			String getActivationLinkUri = downloadUri.toString().concat("&action=activationlink&devicetype=6");
			
			HttpGet request = new HttpGet(getActivationLinkUri);
			HttpResponse response = client.execute(request);
			// Any status other than 200, or any exception, gives null; the client's connections
			// are shut down in every case.
			if (response.getStatusLine().getStatusCode() == 200) {
				String s = new String(StreamUtils.readAll(response.getEntity().getContent()));
				log.info("retrieved activation link: " + s);
				return s;
			}
		} catch (Exception e) {
			log.error("failed to get activation link from download uri: " + downloadUri, e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

}

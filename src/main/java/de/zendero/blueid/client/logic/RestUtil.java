/*
 * Talks to an object provider over HTTP. It posts revocation results and raw response bytes,
 * requests resource updates sized for the current screen and language, and downloads a
 * certificate. The activity field must be set before loadResources, which reads display metrics
 * from it; the other methods need only the provider URL. Failures in the two senders surface as
 * IOException, while loadResources returns null when its call fails.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.googlecode.androidannotations.annotations.EBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.blueid.client.db.ResourceItem;
import de.zendero.blueid.data.Resource;
import de.zendero.blueid.data.management.ResourceDB;
import de.zendero.blueid.data.messages.request.ResourceRequest;
import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.blueid.rest.objectprovider.ResourcesServiceRest;
import de.zendero.blueid.rest.objectprovider.RevocationsServiceRest;
import de.zendero.core.com.ClientFactory;
import de.zendero.core.com.rest.RestServiceLocator;
import de.zendero.core.com.web.WebClient;
import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.data.DeviceSpecification;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class RestUtil {

	private static final Logger log = LoggerFactory.getLogger(RestUtil.class);

	/**
	 * 90 seconds in milliseconds, applied to the web clients of sendBinaryData and
	 * downloadCertificate.
	 */
	private static final int TIMEOUT = 90 * 1000;

	Activity activity;

	/**
	 * The proxy throws on status 300 or above. Failures of the call itself are logged and
	 * rethrown as IOException, so that the caller can keep the revocation for later.
	 */
	public void sendRevokeInfo(String objectProviderUrl, String soDistinctId,
			final RevokeResponse revokeResponse) throws IOException {
		final RevocationsServiceRest revokeService = (RevocationsServiceRest) RestServiceLocator
				.locateAt(objectProviderUrl)
				.throwsException(
						new RuntimeException("failed to send revoke info"))
				.onCondition().greaterEquals(300)
				.implementing(RevocationsServiceRest.class);
		try {
			revokeService.acceptRevocationsV2(soDistinctId, revokeResponse);
		} catch (Exception e) {
			log.error("(err1032) failed to send revoke response "
					+ revokeResponse + " of so " + soDistinctId, e);
			throw new IOException(e);
		}
	}

	/**
	 * Posts the bytes to the provider's /response/processdata path with the distinct id as an
	 * authorization header. A status of 300 or above becomes an IOException, and the connection is
	 * closed in every case.
	 */
	public void sendBinaryData(String objectProviderUrl, String soDistinctId,
			byte[] responseData) throws IOException {
		WebClient client = (WebClient) ClientFactory.getInstance()
				.createClient(objectProviderUrl + "/response/processdata");
		client.setRequestMethod("POST");
		client.setRequestProperty("blueid-authorization", soDistinctId);
		client.setTimeout(TIMEOUT);
		Connection con = null;
		try {
			con = client.openConnection();
			OutputStream out = con.getOutputStream();
			out.write(responseData);
			out.flush();
			StreamUtils.closeConnection(out);
			if (client.getResponseCode() >= 300) {
				throw new IOException("Error code "
						+ client.getResponseCode() + " received from "
						+ client.toString());
			}
		} catch (IOException ioe) {
			log.error(
					"(err1033) failed to send so response binary for "
							+ soDistinctId, ioe);
			throw ioe;
		} catch (Exception e) {
			// Other exceptions become an IOException that carries only the message.
			throw new IOException(
					"(err1033) failed to send so response binary for "
							+ soDistinctId);
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}

	/**
	 * Builds one request per distinct id, with the last-modified value already stored for it, or
	 * null when there is none; e.g. ids [a, b, a] yield two requests. Returns null, not an empty
	 * list, when the call fails.
	 */
	public List<Resource> loadResources(String objectProviderUrl,
			List<String> resourceIds,
			RuntimeExceptionDao<ResourceItem, String> resourceDao) {

		DisplayMetrics metrics = new DisplayMetrics();
		Display defaultDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		defaultDisplay.getMetrics(metrics);

		log.debug("densityDpi = " + metrics.densityDpi);
		log.debug("density = " + metrics.density);
		log.debug("scaledDensity = " + metrics.scaledDensity);

		// device properties
		DeviceSpecification specs = new DeviceSpecification();
		specs.setScreenWidth(metrics.widthPixels);
		specs.setScreenHeight(metrics.heightPixels);
		specs.setLanguage(SystemUtils.getPlatform().getLocale());

		Vector<ResourceRequest> resources = new Vector<ResourceRequest>();
		Set<String> ids = new HashSet<String>();
		for (String id : resourceIds) {
			if (!ids.contains(id)) {
				String lastModified = null;
				ResourceItem item = resourceDao.queryForId(id);
				if (item != null) {
					lastModified = item.getLastModified();
				}
				log.debug("adding " + id);
				ResourceRequest resReq = new ResourceRequest();
				resReq.setId(id);
				resReq.setLastModified(lastModified);
				resources.addElement(resReq);
				ids.add(id);
			}
		}

		log.info("requesting " + resources.size() + " elements");

		// Here the proxy throws only from status 400 upward, unlike the revocation call, which
		// throws from 300.
		ResourcesServiceRest iface = (ResourcesServiceRest) RestServiceLocator
				.locateAt(objectProviderUrl)
				.throwsException(new IOException("Error code"))
				.onCondition().greaterEquals(400)
				.implementing(ResourcesServiceRest.class);
		List<Resource> ret = null;
		try {
			ResourceDB resourceDB = iface.getResources(specs.getLanguage(),
					null, specs.getScreenWidth(), specs.getScreenHeight(),
					resources);
			ret = new ArrayList<Resource>(resourceDB.getAllElements());
		} catch (Exception e) {
			log.error("failed to get resources", e);
		}
		return ret;
	}

	/**
	 * Status 400 or above throws; 200 reads an X.509 certificate from the body; any other status
	 * below 400 returns null.
	 */
	public Certificate downloadCertificate(String objectProviderUrl)
			throws IOException {
		Connection con = null;

		WebClient client = (WebClient) ClientFactory.getInstance()
				.createClient(objectProviderUrl);
		client.setRequestMethod("GET");
		client.setTimeout(TIMEOUT);

		Certificate c = null;
		try {
			con = client.openConnection();
			if (client.getResponseCode() >= 400) {
				throw new IOException("Error code "
						+ client.getResponseCode() + " received from "
						+ client.toString());
			}

			if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = con.getInputStream();
				c = CertificateFactory.getInstance("X.509").readCertificate(in);
			}
		} finally {
			if (con != null) {
				con.close();
			}
		}
		return c;
	}

}

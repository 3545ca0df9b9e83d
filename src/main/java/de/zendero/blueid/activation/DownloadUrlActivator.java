/*
 * Feeds download URLs into the activation flow while the client is not yet initialized. On start
 * it registers for application events and handles the URI carried by the launching intent, and
 * later events whose text contains a download URL are handled the same way. Each accepted URI is
 * resolved to an activation link on a pool thread, and the link is fired as a new application
 * event.
 */
package de.zendero.blueid.activation;

import android.content.Intent;
import android.net.Uri;

import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.app.ApplicationEvent;
import de.zendero.core.util.app.ApplicationEventListener;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.concurrent.ThreadPool;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

/**
 * Activates the client by the given http download url.
 *
 */
public class DownloadUrlActivator implements Configurable, Startable, ApplicationEventListener {

	/**
	 * Query parameter that a download URI must carry to be processed.
	 */
	private static final String PERM_ID_PARAMETER = "id";

	private static final String SCHEME = "http";

	private ActivationInterceptor activationInterceptor;

	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		activationInterceptor = (ActivationInterceptor) conf.getObject("activationInterceptor");
	}

	@Override
	public void start() {
		// An already configured client skips both the listener registration and the intent check.
		if (!activationInterceptor.isInitialized()) {
		    ApplicationManager.getInstance().registerApplicationEventListener(this);

			Intent intent = ((Intent) ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidIntent"));
			if (intent != null && intent.getData() != null) {
				processDownloadUri(intent.getData());
			}
		}
	}

	@Override
	public void applicationEventOccurred(ApplicationEvent applicationEvent) {
		// Every application event reaches here, including the ones this class fires itself; only
		// text holding an http URL with an id parameter leads any further.
		if (applicationEvent.eventObject != null) {
			Uri downloadUri = ActivationUtil.extractDownloadUri(applicationEvent.eventObject.toString());

			if (downloadUri != null) {
				processDownloadUri(downloadUri);
			}
		}
	}

	private void processDownloadUri(final Uri uri) {
		// Only http URIs with an id parameter pass; any other URI is dropped without notice.
		if (uri.getScheme().equals(SCHEME) && uri.getQueryParameter(PERM_ID_PARAMETER) != null) {
			// The HTTP request runs on a pool thread, not on the caller's thread.
			ThreadPool.run(new Runnable() {
				@Override
				public void run() {
					String activationLink = ActivationUtil.getActivationLink(uri);
					if (activationLink != null) {
						ApplicationManager.getInstance().fireApplicationEvent(
								new ApplicationEvent(0, 10, activationLink));
					}
				}
			});
		}
	}
}

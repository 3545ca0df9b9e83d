/*
 * Scans the existing SMS inbox for messages from BlueID while the client is not yet initialized,
 * newest send date first, and activates with the first one that contains a download URL. The query
 * runs on the calling thread through the Activity's content resolver. The rows are walked on a
 * pool thread, where the link is fetched through ActivationUtil and fired as an application event,
 * as DownloadUrlActivator does. configure must run first to supply the ActivationInterceptor.
 */
package de.zendero.blueid.activation;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.app.ApplicationEvent;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.concurrent.ThreadPool;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Logger;

/**
 * Reads the SMS inbox of the device and checks whether
 * the downloadurl was send from BlueID to activate the client.
 */
public class SmsReader implements Configurable, Startable {

	private static final Logger log = Logger.getLogger(SmsReader.class);

	/**
	 * Column names of the SMS inbox content provider; FROM is used only in the selection and is
	 * not part of the projection.
	 */
	private static final String ID = "_id";

	private static final String TEXT = "body";

	private static final String FROM = "address";

	private static final String SENT = "date_sent";

	private static final String RECEIVED = "date";

	private static final String READ = "read";

	private static final String SEEN = "seen";

	private ActivationInterceptor activationInterceptor;

	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		activationInterceptor = (ActivationInterceptor) conf.getObject("activationInterceptor");
	}

	@Override
	public void start() {
		if (!activationInterceptor.isInitialized()) {
			final Activity activity = (Activity) ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidContext");

			Uri smsInboxUri = Uri.parse("content://sms/inbox");
			String[] projection = {ID, TEXT, SENT, RECEIVED, READ, SEEN};
			// The sender is bound as a selection argument, so only rows whose address equals
			// BlueID exactly are returned.
			String selection = FROM + " = ?";
			String[] selectionArgs = new String[] { "BlueID" };
			String sortOrder = SENT + " DESC";

			try {
				// The query may return null, which the check inside the Runnable handles.
				final Cursor cursor = activity.getContentResolver().query(smsInboxUri, projection, selection, selectionArgs, sortOrder);

				ThreadPool.run(new Runnable() {
					@Override
					public void run() {
						if (cursor == null) {
							return;
						}
						try {
						while (cursor.moveToNext()) {
							// column 1 of the projection is the message body
							String message = cursor.getString(1);

							Uri downloadUri = ActivationUtil.extractDownloadUri(message);
							if (downloadUri != null) {
								String activationLink = ActivationUtil.getActivationLink(downloadUri);
								if (activationLink != null) {
									ApplicationManager.getInstance().fireApplicationEvent(
											new ApplicationEvent(0, 10, activationLink));
								}
								// Scanning stops at the newest message with a download URL, even
								// when its link lookup fails.
								break;
							}
						}
						} finally {
							// After a non-null query, the cursor is closed on the pool thread on
							// every exit from the scan.
							cursor.close();
						}
					}
				});
			} catch (Exception e) {
				log.error("failed to activate", e);
			}
		}
	}
}

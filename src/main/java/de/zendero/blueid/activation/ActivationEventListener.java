package de.zendero.blueid.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.zendero.core.util.app.ApplicationEvent;
import de.zendero.core.util.app.ApplicationEventListener;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.db.DatabaseManager;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.core.util.store.StoreInitializer;
import de.zendero.core.util.string.StringUtils;

public class ActivationEventListener implements ApplicationEventListener {

	private static final Logger log = Logger.getLogger(ActivationEventListener.class);

	private static final Logger alertlog = Logger.getLogger("ALERT");

	/**
	 * Credentials found by ActivationInterceptor.start; an empty PermID means the client had none,
	 * so the fallback paths start no loader.
	 */
	private String permIdFromDB;

    private String pskFromDB;

	private String hostFromDB;

    private ActivationInterceptor interceptor;
	

	public ActivationEventListener(String permIdFromDB, String pskFromDB, String hostFromDB, ActivationInterceptor interceptor) {
		this.permIdFromDB = permIdFromDB;
        this.pskFromDB = pskFromDB;
        this.hostFromDB = hostFromDB;
        this.interceptor = interceptor;
    }	

	@Override
	public void applicationEventOccurred(ApplicationEvent applicationEvent) {
		log.debug("received application event " + applicationEvent.eventCode
				+ ", " + applicationEvent.eventIdentifier + ", " + applicationEvent.eventObject);

		if (applicationEvent.eventObject == null
				|| !(applicationEvent.eventObject instanceof String)
				|| applicationEvent.eventCode != 10
				|| !(applicationEvent.eventObject.toString().startsWith("blueid://"))) {

			if (!StringUtils.isEmpty(permIdFromDB)) {
				interceptor.startLoader(hostFromDB, permIdFromDB, pskFromDB);
			}
			
			return;
		}

		String eventHost = null;
		String eventPermId = null;
		String eventPSK = null;
		// A parse failure leaves the event values null, so after the alert the check below sends
		// control to the fallback path.
		try {
			URL url = URL.parse((String) applicationEvent.eventObject);
			eventHost = url.getHost();
			eventPermId = url.getQueryParameter("permid");
			eventPSK = url.getQueryParameter("psk");

			log.info("initialize on eventHost " + eventHost + " using PermID "
					+ eventPermId);
		} catch (Exception e) {
			Display.getDisplay().requestForeground();
			
			alertlog.error(Localizer.get("pango", "error.cannotParseUrl", 
					new Object[] {applicationEvent.eventObject.toString()}));
			
			log.error("cannot parse url: " + applicationEvent.eventObject, e);
		}

		log.debug("permId from DB: " + permIdFromDB + ", eventPermId: "	+ eventPermId);
		log.debug("psk from DB present: " + !StringUtils.isEmpty(pskFromDB)
				+ ", eventPSK present: " + !StringUtils.isEmpty(eventPSK));
		
		if (StringUtils.isEmpty(eventHost) || StringUtils.isEmpty(eventPermId) || StringUtils.isEmpty(eventPSK)
                || eventPermId.equals(permIdFromDB)) {

			if (!StringUtils.isEmpty(permIdFromDB)) {
			    interceptor.startLoader(hostFromDB, permIdFromDB, pskFromDB);
            }
			
			return;
		} 
		
		Display.getDisplay().requestForeground();
		
		// store host, psk and permid
		try {
			DatabaseManager databaseManager = DatabaseManager.getInstance();
			// Only the caller that flips the shared flag from false to true sets up the store and
			// loads the database. startLoader resets the flag after unregistering the database, so
			// a later link sets it up again here.
			if (interceptor.databaseLoaded.compareAndSet(false, true)) {
				log.debug("store not yet initialized, do it now");
				StoreInitializer storeInitializer = StoreInitializer.getInstance(databaseManager, StoreFactory.getInstance());
				storeInitializer.init("blueid", "regdb", new StringPairDB(), StringPair.class, null);
				databaseManager.loadDatabase(StringPairDB.class);
			}

			StringPairDB db = (StringPairDB) databaseManager.getDB(StringPairDB.class);
			// These keys match the ones ActivationInterceptor.start reads back, and addElement
			// overwrites any earlier value under the same key.
			db.addElement(new StringPair(ActivationInterceptor.HOST_NAME, eventHost));
			db.addElement(new StringPair(ActivationInterceptor.PERMID_NAME, eventPermId));
			db.addElement(new StringPair(ActivationInterceptor.PSK_NAME, eventPSK));		

			log.debug("store string pair db");
			databaseManager.storeDatabase(StringPairDB.class);
			
			// With no earlier PermID, the new credentials are adopted and the loader starts at
			// once. Otherwise startLoader has already run with the old ones and would ignore a new
			// call, so the user is asked to restart instead.
			if (StringUtils.isEmpty(permIdFromDB)) {
			    permIdFromDB = eventPermId;
			    pskFromDB = eventPSK;
			    hostFromDB = eventHost;
			    interceptor.startLoader(eventHost, eventPermId, eventPSK);
			} else {
			    callForRestart();
			}			
		} catch (Exception e) {
		    alertlog.error(Localizer.get("pango", "error.failedToStartApp"));
			log.error("failed to start loader", e);
		}
	}

	/**
	 * Shows a dialog that can only be closed through its one button, which finishes the Activity
	 * stored under androidContext in the application configuration.
	 */
	private void callForRestart() {
		final Activity activity = (Activity) ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidContext");

		new AlertDialog.Builder(activity)
		.setMessage(Localizer.get("activation", "text.restart"))
		.setCancelable(false)
		.setPositiveButton(Localizer.get("activation", "button.quit"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				activity.finish(); 
			}
		}).show();
	}
}

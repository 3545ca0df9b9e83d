/*
 * Decides at startup whether the client has credentials and starts either the configured demo or
 * the loader. It loads the StringPairDB, setting up its store only once under the databaseLoaded
 * guard, and takes host, PermID and PSK from it, or from system properties when the database is
 * empty. configure must run before start, because start uses demo and startLoader uses conf. Each
 * start replaces the registered ActivationEventListener with one holding the values just found.
 * startLoader runs at most once per instance: it publishes the credentials and derived certificate
 * URLs as system properties, unregisters the database and starts a fresh loadIfInitialized object.
 */
package de.zendero.blueid.activation;

import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.app.ApplicationEventListener;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.db.DatabaseManager;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.core.util.store.StoreInitializer;
import de.zendero.core.util.string.StringUtils;

/**
 * Checks whether the client is already configured and starts either the loader
 * or the demo accordingly.
 */
public class ActivationInterceptor implements Configurable, Startable {

    /**
     * Used both as StringPairDB keys and as system property names, so stored values and property
     * values are looked up by the same names.
     */
    public static final String HOST_NAME = "host";

    public static final String PERMID_NAME = "PermID";

    public static final String PSK_NAME = "PSK";

	private static final Logger log = Logger.getLogger(ActivationInterceptor.class);

	private Configuration conf;

	private StringPairDB db;

	private Startable demo;

	private ApplicationManager applicationManager = ApplicationManager.getInstance();

	/**
	 * Host part of the BlueID-CA-CERT property, set in configure; it is the default host when
	 * neither the database nor the host property supplies one.
	 */
	private String certHost = "";
	
	private ApplicationEventListener activationEventListener = null;

	/**
	 * Makes startLoader act only on its first call, whether that call comes from start or from the
	 * event listener.
	 */
	private AtomicBoolean loaderStarted = new AtomicBoolean(false);
	
	/**
	 * Public so ActivationEventListener can share it; true means the store has been set up and the
	 * database loaded.
	 */
	public AtomicBoolean databaseLoaded = new AtomicBoolean(false);
	
	/**
	 * Set only when start found all three credentials; DownloadUrlActivator and SmsReader check it
	 * and skip activation when it is true.
	 */
	private boolean initialized = false;

	/**
	 * Initializes language and checks whether the client is already configured or not. The result
	 * of the check is handed over to the {@link ActivationEventListener}.
	 */
	@Override
	public void start() {
		initializeLanguage();

		DatabaseManager databaseManager = DatabaseManager.getInstance();

		if (databaseLoaded.compareAndSet(false, true)) {
			log.debug("initialize store and load database");
			StoreInitializer storeInitializer = StoreInitializer.getInstance(databaseManager, StoreFactory.getInstance());
			storeInitializer.init("blueid", "regdb", new StringPairDB(), StringPair.class, null);

			databaseManager.loadDatabase(StringPairDB.class);
		} else {
			log.debug("store already initialized");
		}
		
		db = (StringPairDB) databaseManager.getDB(StringPairDB.class);

		String host = null;
		String permid = null;
		String psk = null;

		// Stored values take precedence; system properties are read only when the database holds
		// no pairs, and the host then falls back to certHost.
		if (!db.isEmpty()) {
			permid = (String) db.getValue(PERMID_NAME);
			psk = (String) db.getValue(PSK_NAME);
			host = (String) db.getValue(HOST_NAME);
		} else {
			permid = SystemUtils.getProperty(PERMID_NAME);
			psk = SystemUtils.getProperty(PSK_NAME);
			host = SystemUtils.getProperty(HOST_NAME, certHost);
		}

		log.debug("host = " + host + ", permid = " + permid + ", psk set = " + !StringUtils.isEmpty(psk));

		// optionally handle with configuration (using demo)
		if (StringUtils.isEmpty(host) || StringUtils.isEmpty(permid) || StringUtils.isEmpty(psk)) {
			log.info("not initialized yet");
			demo.start();
		} else {
			initialized = true;
			log.debug("start loader!");
			startLoader(host, permid, psk);
		} 
		
        // Removing the previous listener keeps a repeated start from leaving two listeners that
        // hold different credentials.
        if (activationEventListener != null) {
            applicationManager.removeApplicationEventListener(activationEventListener);
        }
        activationEventListener = new ActivationEventListener(permid, psk, host, this);
        applicationManager.registerApplicationEventListener(activationEventListener);
	}

	private void initializeLanguage() {
		// English is passed as the fallback locale next to the platform locale.
		String fbLocale = "en";
		String locale = SystemUtils.getPlatform().getLocale();
		log.debug("Locale: " + locale + " (fallback: " + fbLocale + ")");
		Localizer.setLocale(locale, fbLocale);
	}

	/**
	 * Initializes host name from cert property and retrieves demo from given configuration.
	 */
	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		this.conf = conf;

		// An empty or unparseable property leaves certHost unchanged; the error is only logged.
		String caUrl = SystemUtils.getProperty("BlueID-CA-CERT", "");
		try {
			certHost = URL.parse(caUrl).getHost();
		} catch (Exception e) {
			log.error("failed to get host", e);
		}

		// Cast to Startable; start runs it when credentials are missing.
		demo = (Startable) conf.getObject("demo");
	}
	
	void startLoader(String host, String permid, String psk) {
		if (loaderStarted.compareAndSet(false, true)) {

			SystemUtils.setProperty(HOST_NAME, host);
			SystemUtils.setProperty(PERMID_NAME, permid);
			SystemUtils.setProperty(PSK_NAME, psk);
			SystemUtils.setProperty("BlueID-CA-CERT", "http://" + host + "/objectprovider/certificates/root");
			SystemUtils.setProperty("BlueID-Objectprovider-CERT", "http://" + host + "/objectprovider/certificates/objectprovider");

			log.debug("unregister db");
			// The flag is cleared together with unregistering the database, so a later activation
			// link sets the store up again before writing to it.
			databaseLoaded.set(false);
			DatabaseManager.getInstance().unregisterDatabase(db);

			// A new instance is fetched on each call that gets this far and is started only after
			// the properties above are set.
			Startable loadIfInitialized = (Startable) conf.getNewObjectInstance("loadIfInitialized");
			loadIfInitialized.start();
		}
	}

	public boolean isInitialized() {
		return initialized;
	}
}

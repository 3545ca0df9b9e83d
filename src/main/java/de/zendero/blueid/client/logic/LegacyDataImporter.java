/*
 * Moves client data from an older key store and settings store into the current AppSettingsDao and
 * DatabaseKeyStore. The constructor configures the application manager with a stub Configuration,
 * creates the system key generator and store initializer, and only then takes the old KeyStore
 * instance. doesLegacyDataExist tells whether there is anything to import. importData copies the
 * registration values, the local private key and three certificates.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;

import de.zendero.blueid.activation.StringPair;
import de.zendero.blueid.activation.StringPairDB;
import de.zendero.blueid.client.db.AppSettingsDao;
import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.impl.DatabaseKeyStore;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.db.DatabaseManager;
import de.zendero.core.util.store.EncryptingStoreInitializer;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.core.util.store.StoreInitializer;
import de.zendero.core.util.syskeygen.SystemKeyGenerator;
import de.zendero.util.android.app.AndroidApplicationManager;
import de.zendero.util.android.syskeygen.AndroidSystemKeyGenerator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyDataImporter {

	private static final Logger log = LoggerFactory
			.getLogger(LegacyDataImporter.class);

	private KeyStore oldKeystore;
	private DatabaseKeyStore keystore;
	private AppSettingsDao appSettingsDao;

	public LegacyDataImporter(final Activity activity,
			AppSettingsDao appSettingsDao, DatabaseKeyStore keystore) {
		this.appSettingsDao = appSettingsDao;
		this.keystore = keystore;

		AndroidApplicationManager androidApplicationManager = new AndroidApplicationManager(
				activity);
		// The proxy answers only getObject("androidContext"), with the activity; every other call
		// on this Configuration returns null.
		Configuration c = (Configuration) Proxy.newProxyInstance(
				activity.getClassLoader(),
				new Class<?>[] { Configuration.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method,
							Object[] args) throws Throwable {
						if (method.getName().equals("getObject")
								&& ((String) args[0]).equals("androidContext"))
							return activity;
						return null;
					}
				});
		try {
			androidApplicationManager.configure(c);
		} catch (ConfigurationException e1) {
			log.error("failed to configure ApplicationManager", e1);
		}
		// Both objects are created only for the effect of their constructors; the instances
		// themselves are discarded.
		new AndroidSystemKeyGenerator();
		// to initialize properly
		new EncryptingStoreInitializer();
		// Taken after the setup above, so the old store sees the configured application manager.
		oldKeystore = KeyStore.getInstance();
	}

	/**
	 * Legacy data counts as present when the old store holds the local certificate entry.
	 */
	public boolean doesLegacyDataExist() {
		return oldKeystore.hasEntry(KeyStore.LOCAL_CERTIFICATE_NAME);
	}

	/**
	 * Exceptions are not caught here and pass to the caller; the finally block still clears the
	 * private key password.
	 */
	public void importData() {
		try {
			// load from old keystore

			// first, import client data
			DatabaseManager dbManager = DatabaseManager.getInstance();
			StoreInitializer initializer = StoreInitializer.getInstance(
					dbManager, StoreFactory.getInstance());
			// The registration store must be initialized and loaded before getDB can return it for
			// reading the old values.
			initializer.init("blueid", "regdb", new StringPairDB(),
					StringPair.class, null);
			dbManager.loadDatabase(StringPairDB.class);

			StringPairDB db = (StringPairDB) dbManager
					.getDB(StringPairDB.class);
			String oldPermId = (String) db.getValue("PermID");
			String psk = (String) db.getValue("PSK");
			String host = (String) db.getValue("host");

			appSettingsDao.set("PERMID", oldPermId);
			appSettingsDao.set("PSK", psk);
			appSettingsDao.set("HOST", host);
			// mark client as initialized.
			appSettingsDao.set("INITIALIZATION_FINISHED", oldPermId);

			// Also published as the PermID system property.
			SystemUtils.setProperty("PermID", oldPermId);

			// set/change password
			de.zendero.core.crypto.key.Key systemKey = SystemKeyGenerator
					.getInstance().generateSystemKey();
			// The encoded system key is both the password for reading the old private key and the
			// new database store password, so it is set before getKey below.
			byte[] newPassword = systemKey.getEncoded();
			KeyStore.setPrivateKeyPassword(newPassword);
			DatabaseKeyStore.setEncodedPassword(newPassword);

			// local private key
			log.info("importing local private key");
			de.zendero.core.crypto.key.Key localPrivKey = oldKeystore.getKey(
					KeyStore.LOCAL_PRIVATE_KEY_NAME, newPassword);
			// The private key is written with a null password argument.
			keystore.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, null,
					localPrivKey);

			// local certificate
			log.info("importing local certificate");
			Certificate localCert = oldKeystore
					.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME);
			keystore.setCertificateEntry(KeyStore.LOCAL_CERTIFICATE_NAME,
					localCert);

			// objectprovider certificate
			log.info("importing objectprovider certificate");
			Certificate opCert = oldKeystore
					.getCertificate(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME);
			keystore.setCertificateEntry(
					KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME, opCert);

			// root certificate

			log.info("importing root certificate");
			Certificate rootCert = oldKeystore
					.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME);
			keystore.setCertificateEntry(KeyStore.ROOT_CERTIFICATE_NAME,
					rootCert);

			log.info("finished importing keystores!");

		} finally {
			// Cleared even when the import fails, so the password does not stay set on KeyStore.
			KeyStore.setPrivateKeyPassword(null);
		}
	}

}

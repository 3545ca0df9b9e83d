/*
 * Builds Android file stores under the app's private "store" directory. createStore takes that
 * directory from the Android Context kept as "androidContext" in the application configuration,
 * then appends an optional sub-path and the store name. It opens each store before returning it,
 * so the file and its parent directories exist. The two-argument form passes an empty sub-path,
 * which adds nothing to the path.
 */
package de.zendero.provider.store.android;

import android.content.Context;

import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.core.util.string.StringUtils;

import java.io.File;

public class AndroidFileStoreFactory extends StoreFactory {

	/**
	 * A private logger instance
	 */
	private static final Logger log = Logger.getLogger(AndroidFileStoreFactory.class);

	/**
	 * A simple constructor.
	 */
	public AndroidFileStoreFactory() {
		super();
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.store.StoreFactory#createStore(java.lang.String, java.lang.Class)
	 */
	public Store createStore(String name, Class type) {
		return createStore("", name, type);
	}

	/**
	 * {@inheritDoc}
	 * @see de.zendero.core.util.store.StoreFactory#createStore(java.lang.String, java.lang.String, java.lang.Class)
	 */
	public Store createStore(String storePath, String name, Class type) {

		// Android Specific
		String filesPath = ((Context) ApplicationManager.getInstance().getApplicationConfiguration()
				.getObject("androidContext", null)).getDir("store", 0).getAbsolutePath();

		// Each non-empty segment ends with the separator, e.g. store dir "/x/app_store", storePath
		// "users", name "a.dat" gives "/x/app_store/users/a.dat".
		AndroidFileStore fs = new AndroidFileStore(new File(getStorePath(filesPath) + getStorePath(storePath) + name),
				type);
		fs.open();
		return fs;
	}

	/**
	 * getting the absolute store path
	 * @param storePath the path string
	 * @return the absolute path
	 */
	private static String getStorePath(final String storePath) {
		// An empty segment yields "", so no doubled separator appears in the joined path.
		String retval = "";
		if (!StringUtils.isEmpty(storePath)) {
			try {
				retval = new StringBuffer().append(new File(storePath).getPath()).append(
						System.getProperty("file.separator")).toString();
			} catch (Exception ex) {
				// On failure the segment is logged and dropped, and the store lands one level
				// higher.
				AndroidFileStoreFactory.log.error("Invalid path", ex);
			}
		}
		return retval;
	}
}

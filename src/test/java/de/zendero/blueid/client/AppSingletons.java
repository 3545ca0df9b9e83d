package de.zendero.blueid.client;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.zendero.blueid.client.db.SecuredObjectManager_;
import de.zendero.blueid.client.logic.CommandExecutionManager_;
import de.zendero.blueid.client.logic.IconManager_;
import de.zendero.core.util.store.StoreInitializer;
import de.zendero.core.util.syskeygen.SystemKeyGenerator;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's singletons live as long as the process. Tests share one, so each test drops them
 * first: otherwise they keep the application and database of the test before.
 */
public class AppSingletons {

	public static void reset() {
		forget(SecuredObjectManager_.class, "instance_");
		forget(CommandExecutionManager_.class, "instance_");
		forget(IconManager_.class, "instance_");
		forget(SystemKeyGenerator.class, "INSTANCE");
		forget(StoreInitializer.class, "INSTANCE");
		OpenHelperManager.setHelper(null);
	}

	private static void forget(Class<?> singleton, String name) {
		ReflectionHelpers.setStaticField(singleton, name, null);
	}
}

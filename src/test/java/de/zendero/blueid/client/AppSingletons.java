package de.zendero.blueid.client;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.zendero.blueid.client.db.SecuredObjectManager_;
import de.zendero.blueid.client.logic.CommandExecutionManager_;
import de.zendero.blueid.client.logic.IconManager_;

import java.lang.reflect.Field;

/**
 * The app's singletons live as long as the process. Tests share one, so each test drops them
 * first: otherwise they keep the application and database of the test before.
 */
public class AppSingletons {

	public static void reset() throws ReflectiveOperationException {
		forget(SecuredObjectManager_.class);
		forget(CommandExecutionManager_.class);
		forget(IconManager_.class);
		OpenHelperManager.setHelper(null);
	}

	private static void forget(Class<?> singleton) throws ReflectiveOperationException {
		Field instance = singleton.getDeclaredField("instance_");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}

package de.zendero.util.android.app;

import android.app.Activity;
import android.content.Intent;

import de.zendero.core.util.app.DefaultApplicationManager;

/**
 * Application manager of the Android edition. The application is the given activity: suspending
 * moves its task to the back, destroying finishes it and hands the exit code and result to the
 * activity that started it. The activity itself is offered to the rest of the code as
 * "androidContext" by the configuration passed to configure.
 */
public class AndroidApplicationManager extends DefaultApplicationManager {

	private final Activity activity;

	public AndroidApplicationManager(Activity activity) {
		this.activity = activity;
	}

	public void requestSuspend() {
		activity.moveTaskToBack(true);
	}

	/**
	 * @param exitCode result code for the starting activity, e.g. Activity.RESULT_OK
	 * @param exitResult an Intent with the result data, or null
	 */
	protected void exit(int exitCode, Object exitResult) {
		activity.setResult(exitCode, (Intent) exitResult);
		activity.finish();
	}
}

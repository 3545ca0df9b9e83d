package de.zendero.util.android.app;

import android.app.Activity;
import android.content.Intent;

import de.zendero.core.util.activity.Activator;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.log.Logger;

/**
 * Application manager of the Android edition. The application is the given activity: suspending
 * moves its task to the back, destroying finishes it and hands the exit code and result to the
 * activity that started it. The activity itself is offered to the rest of the code as
 * "androidContext" by the configuration passed to configure.
 */
public class AndroidApplicationManager extends ApplicationManager {

	private static final Logger log = Logger.getLogger(AndroidApplicationManager.class);

	private final Activity activity;

	private Activator activator;

	public AndroidApplicationManager(Activity activity) {
		this.activity = activity;
	}

	public void requestSuspend() {
		activity.moveTaskToBack(true);
	}

	public void requestDestroy(boolean force) {
		requestDestroy(force, Activity.RESULT_CANCELED, null);
	}

	/**
	 * @param exitCode result code for the starting activity, e.g. Activity.RESULT_OK
	 * @param exitResult an Intent with the result data, or null
	 */
	public void requestDestroy(boolean force, final int exitCode, final Object exitResult) {
		// As in the default manager: the ExitHandler is asked on a new thread unless forced, and a
		// false answer cancels the exit.
		if (force || exitHandler == null) {
			destroyApp(exitCode, exitResult);
		} else {
			new Thread() {
				public void run() {
					if (exitHandler.proceedWithExit()) {
						destroyApp(exitCode, exitResult);
					}
				}
			}.start();
		}
	}

	private void destroyApp(int exitCode, Object exitResult) {
		try {
			if (activator != null) {
				activator.stop();
				activator.destroy();
			}
		} catch (Exception e) {
			log.error("failed to stop and destroy application", e);
		}
		activity.setResult(exitCode, (Intent) exitResult);
		activity.finish();
	}

	/**
	 * Sets the activator for the application, then initializes and starts it
	 */
	public void setApplicationActivator(Activator activator) {
		this.activator = activator;
		activator.init();
		activator.start();
	}
}

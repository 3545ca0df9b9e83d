package de.zendero.blueid.client.utils;

import android.content.Context;

import de.zendero.blueid.client.interfaces.CommandTriggerPlugin;
import de.zendero.blueid.client.logic.tags.TagUtil_;
import de.zendero.core.util.app.ApplicationManager;

/**
 * Entry point of the tag trigger plugins into the app's tag handling.
 */
public class TagUtil {

	/**
	 * Hands the tag to the app's tag handling (see de.zendero.blueid.client.logic.tags.TagUtil),
	 * bound to the context found as "androidContext" in the application configuration. That
	 * handling looks up the command mapped to the tag, asks for confirmation if needed and runs the
	 * command through the app's command processor, so the given handler is not called. A tag
	 * without a mapping is reported to the user. Returns at once; the work runs in the background.
	 */
	public static void processTag(String tagId, CommandTriggerPlugin.CommandExecutionRequestHandler handler,
			boolean confirmationNeeded) {
		Context context = (Context) ApplicationManager.getInstance().getApplicationConfiguration()
				.getObject("androidContext");
		TagUtil_.getInstance_(context).processTag(tagId, confirmationNeeded);
	}

}

/*
 * Application-wide singleton for CommandExecutionManager, so every CommandProcessor_ shares one
 * set of running commands.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class CommandExecutionManager_
    extends CommandExecutionManager
{

    private Context context_;

    private static CommandExecutionManager_ instance_;

    private CommandExecutionManager_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
    }

    /**
     * Only the first caller's context is used, reduced to its application context so the singleton
     * holds no Activity.
     */
    public static CommandExecutionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new CommandExecutionManager_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Does nothing, so the instance stays bound to the first application context.
     */
    public void rebind(Context context) {
    }

}

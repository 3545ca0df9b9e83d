/*
 * Wires CommandProcessor from an Android Context and moves executeCommand onto BackgroundExecutor.
 * init_ assigns the context, fetches each bean for it, and then calls init. Each getInstance_ call
 * builds a new processor, but the CommandExecutionManager it gets is the shared singleton, so the
 * one-command-at-a-time check spans all processors.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseOpenHelper_;
import de.zendero.blueid.client.db.SecuredObjectManager_;
import de.zendero.blueid.client.db.SessionManagerDao_;
import de.zendero.blueid.client.l10n.LocalizationUtil_;
import de.zendero.blueid.client.log.Alert_;

public final class CommandProcessor_
    extends CommandProcessor
{

    private Context context_;

    private CommandProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to every wired bean only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
            ((RestUtil_) restUtil).afterSetContentView_();
            ((Alert_) alert).afterSetContentView_();
            ((CommandExecutionManager_) commandExecutionManager).afterSetContentView_();
            ((ClientDestroyer_) clientDestroyer).afterSetContentView_();
            ((SessionManagerDao_) sessionManager).afterSetContentView_();
            ((SecuredObjectManager_) securedObjectManager).afterSetContentView_();
            ((LocalizationUtil_) localizationUtil).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        // Fails with a ClassCastException unless the processor is bound to an Activity.
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Fills the context field that the plugins and the toast rely on.
        context = context_;
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        restUtil = RestUtil_.getInstance_(context_);
        alert = Alert_.getInstance_(context_);
        commandExecutionManager = CommandExecutionManager_.getInstance_(context_);
        clientDestroyer = ClientDestroyer_.getInstance_(context_);
        sessionManager = SessionManagerDao_.getInstance_(context_);
        securedObjectManager = SecuredObjectManager_.getInstance_(context_);
        localizationUtil = LocalizationUtil_.getInstance_(context_);
        // Called last, because init reads the database helper assigned just above.
        init();
    }

    public static CommandProcessor_ getInstance_(Context context) {
        return new CommandProcessor_(context);
    }

    /**
     * Re-fetches the beans for the new context and reruns init, which rebuilds the keystore and
     * resets the process-wide settings.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void executeCommand(final Command command, final String soId) {
        // The caller returns immediately. RuntimeExceptions from the command run are logged under
        // this class's tag and are not rethrown.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    CommandProcessor_.super.executeCommand(command, soId);
                } catch (RuntimeException e) {
                    Log.e("CommandProcessor_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}

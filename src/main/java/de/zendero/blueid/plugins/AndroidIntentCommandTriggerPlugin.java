/*
 * Lets another Android activity start a command through the launch intent and receive its outcome.
 * start reads the secured object id, command id and optional parameter from the androidIntent
 * extras and forwards them to the registered handler. Once a command has been triggered this way,
 * the result and error callbacks request that the application be destroyed, with RESULT_OK and the
 * result, or with RESULT_CANCELED. Otherwise results are ignored and errors are reported as
 * unhandled. The handler must be registered before start.
 */
package de.zendero.blueid.plugins;

import android.app.Activity;
import android.content.Intent;

import de.zendero.blueid.client.interfaces.CommandErrorPlugin;
import de.zendero.blueid.client.interfaces.CommandResultPlugin;
import de.zendero.blueid.client.interfaces.CommandTriggerPlugin;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.log.Logger;

import java.io.Serializable;

public class AndroidIntentCommandTriggerPlugin implements CommandTriggerPlugin, CommandResultPlugin, CommandErrorPlugin, Startable {
    
    private static final Logger log = Logger.getLogger(AndroidIntentCommandTriggerPlugin.class);
    
    /**
     * Set only in start, and only when both ids were present; it switches the result and error
     * callbacks between finishing the application and doing nothing.
     */
    private boolean triggeredWithIntent;
    private CommandTriggerPlugin.CommandExecutionRequestHandler handler;

    public AndroidIntentCommandTriggerPlugin() {
        triggeredWithIntent = false;
    }

    public void registerCommandExecutionRequestHandler(CommandTriggerPlugin.CommandExecutionRequestHandler handler) {
        this.handler = handler;
    }

    public void start() {
        log.debug("start");
        Intent intent = (Intent)ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidIntent");
        if (intent == null) {
            log.debug("no intent found");
        } else {
            String soId = intent.getStringExtra("de.zendero.blueid.SECURED_OBJECT");
            String commandId = intent.getStringExtra("de.zendero.blueid.COMMAND");
            Serializable param = intent.getSerializableExtra("de.zendero.blueid.PARAM");
            log.info("soId=" + soId + ", commandId=" + commandId);
            // Both ids are required; the parameter may be missing and is then passed as null.
            if (soId != null && commandId != null) {
                triggeredWithIntent = true;
                handler.handleCommandExecutionRequest(soId, commandId, param);
            }
        }
    }

    public void processResult(Object result, Command command, Partner partner) {
        if (triggeredWithIntent) {
            Intent intent = new Intent();
            // The result must be Serializable or the cast throws ClassCastException; a null result
            // passes the cast.
            intent.putExtra("de.zendero.blueid.RESULT", (Serializable)result);
            ApplicationManager.getInstance().requestDestroy(true, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Returns false when the command was not intent-triggered, which reports the error as
     * unhandled by this plugin.
     */
    public boolean handleError(Exception e, Partner partner, Command command, Object param) {
        boolean handled = true;
        if (triggeredWithIntent) {
            ApplicationManager.getInstance().requestDestroy(true, Activity.RESULT_CANCELED, null);
        } else {
            handled = false;
        }
        return handled;
    }

}

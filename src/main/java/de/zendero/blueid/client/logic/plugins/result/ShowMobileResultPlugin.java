/*
 * Tells the user how a command ended. A String result, or the mobile-device return value of a
 * CommandExecutionResponse when it is non-null, is shown as an info alert titled with the
 * partner's name. Every other result falls back to a localized success message with the command's
 * label, shown as a short toast.
 */
package de.zendero.blueid.client.logic.plugins.result;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.plugins.AlertAware;
import de.zendero.blueid.client.logic.plugins.ContextAware;
import de.zendero.blueid.client.logic.plugins.LocalizationAware;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;

/**
 * ShowMobileResultPlugin will display the result to the user. Therefore it allows to shadow the Server output by
 * a local mobile output.
 */
public class ShowMobileResultPlugin implements LocalizationAware, ContextAware, AlertAware {

    private LocalizationUtil l10n;
    private Context context;
    private Alert alert;

    public void processResult(Object result, Command command, Partner partner) {
        String msg = null;
        boolean toast = true;
        // A plain String comes first; this is what the demo mode of the executor returns as its
        // description text.
        if (result instanceof String) {
            msg = (String) result;
            toast = false;
        } else if (result instanceof CommandExecutionResponse && ((CommandExecutionResponse) result).getMobileDeviceReturnValue() != null) {
            // The mobile-device return value must be a String, or this cast throws.
            msg = (String) ((CommandExecutionResponse) result).getMobileDeviceReturnValue();
            toast = false;
        } else {
            msg = l10n.getMessage(R.string.command_execution_success, command.getLabel());
        }

        if (toast) {
            // The message is copied to a final local so that the anonymous Runnable can capture
            // it.
            final String s = msg;
            // The toast is posted to the main looper, so it is created on the UI thread even when
            // processResult is called from a worker thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context.getApplicationContext(), s,
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            alert.info().withTitle(partner.getName()).and().withMessage(msg).show();
        }
    }

    @Override
    public void setLocalizationUtil(LocalizationUtil l10n) {
        this.l10n = l10n;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setAlert(Alert alert) {
        this.alert = alert;
    }
}

/*
 * Command that launches a barcode scanner in QR mode and turns the scanned text into a new command
 * request. It reads the scan from the activityResult configuration entry. When the text has the
 * form id:command, it forwards the two parts to the registered handler. It always returns null and
 * needs the handler registered beforehand.
 */
package de.zendero.blueid.plugins;

import android.app.Activity;
import android.content.Intent;

import de.zendero.blueid.client.interfaces.CommandExecuterPlugin;
import de.zendero.blueid.client.interfaces.CommandTriggerPlugin;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.app.ApplicationManager;

public class QRCodePlugin implements CommandExecuterPlugin, CommandTriggerPlugin {

    private CommandTriggerPlugin.CommandExecutionRequestHandler handler;
    
    public Object executeCommand(Command command, Object param, Partner partner) throws Exception {
        Activity context = (Activity)ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidContext");
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        context.startActivityForResult(intent, 33);
        Intent result = (Intent)ApplicationManager.getInstance().getApplicationConfiguration().getObject("activityResult");
        if (result != null) {
            String stringResult = result.getStringExtra("SCAN_RESULT");
            if (stringResult != null) {
                // For example, so1:open splits into so1 and open and is forwarded; a:b:c has three
                // parts and so1: has one (split drops trailing empty strings), so both are
                // ignored.
                String[] res = stringResult.split(":");
                if (res.length == 2) {
                    handler.handleCommandExecutionRequest(res[0], res[1], null, 9, null);
                }
            }
        }
        return null;
    }

    public void registerCommandExecutionRequestHandler(CommandTriggerPlugin.CommandExecutionRequestHandler handler) {
        this.handler = handler;
    }

}

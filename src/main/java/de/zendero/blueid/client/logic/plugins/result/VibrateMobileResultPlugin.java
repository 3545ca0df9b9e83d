/*
 * Vibrates the phone for 300 milliseconds as plain feedback for every result, whatever the result,
 * command and partner are. setContext must be called before processResult.
 */
package de.zendero.blueid.client.logic.plugins.result;

import android.content.Context;
import android.os.Vibrator;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.logic.plugins.ContextAware;

/**
 * VibrateMobileResultPlugin will vibrate the phone as a default result to the user.
 */
public class VibrateMobileResultPlugin implements ContextAware {

    private Context context;

    /**
     * The system vibrator service is looked up again on each call, and the duration is given in
     * milliseconds.
     */
    public void processResult(Object result, Command command, Partner partner) {
        // vibrate
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}

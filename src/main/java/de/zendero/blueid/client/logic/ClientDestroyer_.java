/*
 * Wires ClientDestroyer from an Android Context. init_ fetches the Alert, localization and
 * database beans for that context, and takes the SampleTabsStyled activity when the context is
 * one. informAboutDestruction is moved onto BackgroundExecutor. Each getInstance_ call builds a
 * fresh instance, and rebind swaps the context and repeats the wiring.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import de.zendero.blueid.client.SampleTabsStyled;
import de.zendero.blueid.client.db.DatabaseOpenHelper_;
import de.zendero.blueid.client.l10n.LocalizationUtil_;
import de.zendero.blueid.client.log.Alert_;

public final class ClientDestroyer_
    extends ClientDestroyer
{

    private Context context_;

    private ClientDestroyer_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the call to the wired beans only when the context is an Activity; for any other
     * context it does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Alert_) alert).afterSetContentView_();
            ((LocalizationUtil_) l10n).afterSetContentView_();
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
        }
    }

    /**
     * Only usable when the bound context is an Activity, since the cast fails otherwise.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // With any other context, sampleTabsStyled keeps its previous value, which is null on a
        // fresh instance.
        if (context_ instanceof SampleTabsStyled) {
            sampleTabsStyled = ((SampleTabsStyled) context_);
        }
        alert = Alert_.getInstance_(context_);
        l10n = LocalizationUtil_.getInstance_(context_);
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
    }

    public static ClientDestroyer_ getInstance_(Context context) {
        return new ClientDestroyer_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void informAboutDestruction() {
        // The caller returns at once and the alert is built on a background thread. A
        // RuntimeException there is only logged and is never rethrown to the caller.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientDestroyer_.super.informAboutDestruction();
                } catch (RuntimeException e) {
                    Log.e("ClientDestroyer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}

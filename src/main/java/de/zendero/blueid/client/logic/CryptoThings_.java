/*
 * Wires CryptoThings from an Android Context. init_ takes the SampleTabsStyled activity when the
 * context is one, fetches a ClientDestroyer_ and the localization, REST and database beans for it,
 * and then calls init. initialize and synchronize are moved onto BackgroundExecutor, so callers
 * return before the inherited work runs, and its RuntimeExceptions are only logged.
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

public final class CryptoThings_
    extends CryptoThings
{

    private Context context_;

    private CryptoThings_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ClientDestroyer_) clientDestroyer).afterSetContentView_();
            ((LocalizationUtil_) l10n).afterSetContentView_();
            ((RestUtil_) restUtil).afterSetContentView_();
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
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
        if (context_ instanceof SampleTabsStyled) {
            // With any other context, tabsStyled keeps its previous value, which is null on a
            // fresh instance.
            tabsStyled = ((SampleTabsStyled) context_);
        }
        // A new ClientDestroyer_ is built for the same context on each init_, including on rebind.
        clientDestroyer = ClientDestroyer_.getInstance_(context_);
        l10n = LocalizationUtil_.getInstance_(context_);
        restUtil = RestUtil_.getInstance_(context_);
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        // Called only after every bean field is assigned.
        init();
    }

    public static CryptoThings_ getInstance_(Context context) {
        return new CryptoThings_(context);
    }

    /**
     * Repeats the whole wiring for the new context, init included.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void initialize(final String url) {
        // The runnable captures url, and the inherited initialize runs later on a background
        // thread.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    CryptoThings_.super.initialize(url);
                } catch (RuntimeException e) {
                    Log.e("CryptoThings_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void synchronize(final boolean userTriggered) {
        // Same hand-off as initialize, with userTriggered passed through unchanged.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    CryptoThings_.super.synchronize(userTriggered);
                } catch (RuntimeException e) {
                    Log.e("CryptoThings_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}

/*
 * Subclass of AfterStartSmsReader that fills context and cryptoThings from the Context it is
 * given; each getInstance_ call builds a new object. rebind swaps the Context and fetches
 * cryptoThings again. afterSetContentView_ is passed on to cryptoThings only when the Context is
 * an Activity.
 */
package de.zendero.blueid.client.activation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AfterStartSmsReader_
    extends AfterStartSmsReader
{

    private Context context_;

    private AfterStartSmsReader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ((de.zendero.blueid.client.logic.CryptoThings_) cryptoThings).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // A Context that is not an Activity makes this cast throw ClassCastException.
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        cryptoThings = de.zendero.blueid.client.logic.CryptoThings_.getInstance_(context_);
    }

    public static AfterStartSmsReader_ getInstance_(Context context) {
        return new AfterStartSmsReader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

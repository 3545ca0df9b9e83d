/*
 * Wires a LocalizationUtil to an Android Context: the static factory and rebind store the context,
 * and init_ copies it into the inherited context field that getMessage reads. Any kind of Context
 * is accepted there. findViewById casts the stored context to Activity, so it needs an Activity
 * context or it throws ClassCastException.
 */
package de.zendero.blueid.client.l10n;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class LocalizationUtil_
    extends LocalizationUtil
{
    private Context context_;

    private LocalizationUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static LocalizationUtil_ getInstance_(Context context) {
        return new LocalizationUtil_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

}

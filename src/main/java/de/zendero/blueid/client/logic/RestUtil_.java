/*
 * Binds RestUtil to a context and stores it in the activity field only when it is an Activity;
 * each getInstance_ call creates a new instance.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class RestUtil_
    extends RestUtil
{

    private Context context_;

    private RestUtil_(Context context) {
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
            Activity activity = ((Activity) context_);
        }
        // With a non-Activity context, activity stays unset, and loadResources cannot read display
        // metrics.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
    }

    public static RestUtil_ getInstance_(Context context) {
        return new RestUtil_(context);
    }

    /**
     * Rebinding with a non-Activity context keeps the previous activity value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

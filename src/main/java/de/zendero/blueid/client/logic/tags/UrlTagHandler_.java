/*
 * Applies the same wiring as for the NFC handler: the tagUtil field receives a TagUtil_ bound to
 * the given Context, so the processTag call from TagHandler.handle runs on a background thread.
 */
package de.zendero.blueid.client.logic.tags;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class UrlTagHandler_
    extends UrlTagHandler
{

    private Context context_;

    private UrlTagHandler_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((TagUtil_) tagUtil).afterSetContentView_();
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
        // rebind runs this again and so replaces the helper with a new instance for the new
        // Context.
        tagUtil = TagUtil_.getInstance_(context_);
    }

    public static UrlTagHandler_ getInstance_(Context context) {
        return new UrlTagHandler_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Fills Alert's injected fields from a Context: the factory and rebind store the context, and
 * init_ sets context only when it is an Activity. For any other context the field is left as it
 * was, so AlertLogBuilder throws if it was never set. Each init_ also creates a new
 * SendFeedbackCallbackHandler for the same context.
 */
package de.zendero.blueid.client.log;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Alert_
    extends Alert
{
    private Context context_;

    private Alert_(Context context) {
        context_ = context;
        init_();
    }

    public static Alert_ getInstance_(Context context) {
        return new Alert_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        }
        sendFeedbackCallbackHandler = SendFeedbackCallbackHandler_.getInstance_(context_);
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SendFeedbackCallbackHandler_) sendFeedbackCallbackHandler).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

}

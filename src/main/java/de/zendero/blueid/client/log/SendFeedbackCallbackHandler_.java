/*
 * Injects the fields of SendFeedbackCallbackHandler and moves its work onto the right threads.
 * handle runs the network send on a BackgroundExecutor thread, while showProgressDialog and
 * hideProgressDialog are posted to a Handler created along with this object. init_ sets
 * sampleTabsStyled only when the context is that activity, and it builds the database helper
 * before calling init. Runtime exceptions inside each task are logged and not rethrown.
 */
package de.zendero.blueid.client.log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import de.zendero.blueid.client.SampleTabsStyled;
import de.zendero.blueid.client.db.DatabaseOpenHelper_;

public final class SendFeedbackCallbackHandler_
    extends SendFeedbackCallbackHandler
{
    /**
     * new Handler() binds to the looper of the thread that builds this object, so that thread must
     * have a looper, and the dialog tasks run on it.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private SendFeedbackCallbackHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static SendFeedbackCallbackHandler_ getInstance_(Context context) {
        return new SendFeedbackCallbackHandler_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Only a SampleTabsStyled context sets this field, which the progress dialog and the
        // version lookup need.
        if (context_ instanceof SampleTabsStyled) {
            sampleTabsStyled = ((SampleTabsStyled) context_);
        }
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        // init() reads databaseOpenHelper, so it must come after the helper is assigned.
        init();
    }

    @Override
    public void hideProgressDialog(final boolean success) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SendFeedbackCallbackHandler_.super.hideProgressDialog(success);
                } catch (final RuntimeException e) {
                    Log.e("SendFeedbackCallbackHandler_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SendFeedbackCallbackHandler_.super.showProgressDialog();
                } catch (final RuntimeException e) {
                    Log.e("SendFeedbackCallbackHandler_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    @Override
    public void handle(final Object objAlert) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SendFeedbackCallbackHandler_.super.handle(objAlert);
                } catch (final RuntimeException e) {
                    Log.e("SendFeedbackCallbackHandler_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}

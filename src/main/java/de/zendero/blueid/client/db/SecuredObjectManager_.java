/*
 * Holds one application-wide instance of SecuredObjectManager. The first getInstance_ call binds
 * it to the application context, loads the favorites title and the no-tickets headline from string
 * resources, and attaches the database helper. It does not call init(), so the lists stay empty
 * until a caller runs it. Later getInstance_ calls ignore their context argument and return that
 * first instance.
 */
package de.zendero.blueid.client.db;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public final class SecuredObjectManager_
    extends SecuredObjectManager
{
    private Context context_;

    private SecuredObjectManager_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return ((View) activity_.findViewById(id));
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        Resources resources_ = context_.getResources();
        favoritesTitle = resources_.getString(de.zendero.blueid.client.R.string.favorites_title);
        noTicketsHeadline = resources_.getString(de.zendero.blueid.client.R.string.noTickets_headline);
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
    }

    private static SecuredObjectManager_ instance_;

    public static SecuredObjectManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context is stored, so the shared instance keeps no Activity.
            instance_ = new SecuredObjectManager_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}

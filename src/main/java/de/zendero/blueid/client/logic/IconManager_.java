/*
 * Singleton that binds IconManager to the application context and its database helper before
 * running init.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.zendero.blueid.client.db.DatabaseOpenHelper_;

public final class IconManager_
    extends IconManager
{

    private Context context_;
    /**
     * Shared static instance, created on the first getInstance_ call and kept afterwards.
     */
    private static IconManager_ instance_;

    private IconManager_(Context context) {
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
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // context must be set here as well as context_, because getIcon reads the context field
        // declared in IconManager.
        context = context_;
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        init();
    }

    public static IconManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context is stored instead of the caller's, so the instance is not
            // tied to one Activity; afterSetContentView_ therefore forwards nothing.
            instance_ = new IconManager_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Does nothing: the singleton keeps the context it was first created with.
     */
    public void rebind(Context context) {
    }

}

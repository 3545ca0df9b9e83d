/*
 * Binds FavoriteHolder to an Android context: it looks up the database helper and secured-object
 * manager for that context and then calls init, so the DAOs are ready as soon as getInstance_
 * returns.
 */
package de.zendero.blueid.client.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.zendero.blueid.client.db.DatabaseOpenHelper_;
import de.zendero.blueid.client.db.SecuredObjectManager_;

public final class FavoriteHolder_
    extends FavoriteHolder
{

    private Context context_;

    private FavoriteHolder_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the content-view notification on to both dependencies only when the context is an
     * Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
            ((SecuredObjectManager_) securedObjectManager).afterSetContentView_();
        }
    }

    /**
     * The cast throws ClassCastException when the context is not an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Dependencies must be assigned before init, since init reads databaseOpenHelper.
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        securedObjectManager = SecuredObjectManager_.getInstance_(context_);
        init();
    }

    /**
     * Each call builds a new holder; nothing is shared between callers.
     */
    public static FavoriteHolder_ getInstance_(Context context) {
        return new FavoriteHolder_(context);
    }

    /**
     * Re-fetches both dependencies and reruns init, replacing the DAOs; listFragment keeps its
     * value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

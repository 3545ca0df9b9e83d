/*
 * Subclass of DatabaseOpenHelper that is built only through getInstance_. It stores the context,
 * copies it into the inherited activity field and calls init, so the helper is fetched during
 * construction. rebind repeats the same steps for a new context.
 */
package de.zendero.blueid.client.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DatabaseOpenHelper_
        extends DatabaseOpenHelper {

    private Context context_;

    private DatabaseOpenHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the context unconditionally, so a context that is not an Activity throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        activity = context_;
        init();
    }

    public static DatabaseOpenHelper_ getInstance_(Context context) {
        return new DatabaseOpenHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

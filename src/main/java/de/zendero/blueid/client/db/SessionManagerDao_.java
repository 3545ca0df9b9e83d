/*
 * Binds a SessionManagerDao to a Context. It attaches the database helper for that context and
 * then runs init() to fetch the session DAO. Each getInstance_ call builds a new, separate object,
 * and rebind repeats the setup for another context.
 */
package de.zendero.blueid.client.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SessionManagerDao_
    extends SessionManagerDao
{
    private Context context_;

    private SessionManagerDao_(Context context) {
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
        // The helper must be set before init(), which reads its session DAO.
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        init();
    }

    public static SessionManagerDao_ getInstance_(Context context) {
        return new SessionManagerDao_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

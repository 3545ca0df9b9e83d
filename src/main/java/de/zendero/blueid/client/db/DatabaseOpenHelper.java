/*
 * Fetches the shared ORMLite DatabaseHelper for the injected context and exposes it to other
 * beans.
 */
package de.zendero.blueid.client.db;

import android.content.Context;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.j256.ormlite.android.apptools.OpenHelperManager;

@EBean
public class DatabaseOpenHelper {

    @RootContext
    Context activity;

    private DatabaseHelper helper;

    /**
     * Opening the writable database here makes onCreate or onUpgrade run now rather than at the
     * first query.
     */
    @AfterInject
    void init() {
        helper = OpenHelperManager.getHelper(activity, DatabaseHelper.class);
        helper.getWritableDatabase();
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}

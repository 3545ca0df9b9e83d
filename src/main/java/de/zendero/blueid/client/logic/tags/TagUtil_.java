/*
 * Subclass bound to a Context that fills the bean fields with Context-bound instances, then calls
 * init to load the DAOs. It overrides both processTag overloads so the lookup runs on
 * BackgroundExecutor rather than on the calling thread.
 */
package de.zendero.blueid.client.logic.tags;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import de.zendero.blueid.client.db.DatabaseOpenHelper_;
import de.zendero.blueid.client.l10n.LocalizationUtil_;
import de.zendero.blueid.client.log.Alert_;
import de.zendero.blueid.client.logic.CommandProcessor_;

public final class TagUtil_
    extends TagUtil
{

    private Context context_;

    private TagUtil_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Alert_) alert).afterSetContentView_();
            ((CommandProcessor_) commandProcessor).afterSetContentView_();
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
            ((LocalizationUtil_) l10n).afterSetContentView_();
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
        alert = Alert_.getInstance_(context_);
        commandProcessor = CommandProcessor_.getInstance_(context_);
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        l10n = LocalizationUtil_.getInstance_(context_);
        // init has to come after databaseOpenHelper is assigned, since it reads the database
        // helper from that field.
        init();
    }

    public static TagUtil_ getInstance_(Context context) {
        return new TagUtil_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once; the lookup, queries and any alert run later on a background thread, so the
     * caller gets no result and sees no failure.
     */
    public void processTag(final String tagId, final boolean confirmationNeeded) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // TagUtil's two-argument overload calls processTag with three arguments, which
                    // dispatches to this class's override and so queues a second background task.
                    TagUtil_.super.processTag(tagId, confirmationNeeded);
                } catch (RuntimeException e) {
                    // Runtime exceptions from the lookup are logged and swallowed here rather than
                    // passed on.
                    Log.e("TagUtil_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void processTag(final String tagId, final boolean showMessageForNoMapping, final boolean confirmationNeeded) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    TagUtil_.super.processTag(tagId, showMessageForNoMapping, confirmationNeeded);
                } catch (RuntimeException e) {
                    Log.e("TagUtil_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}

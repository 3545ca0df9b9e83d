/*
 * Fills the adapter's manager fields from a context, then runs its setup. init_ stores the context
 * and fetches the icon and secured-object manager instances for it. Only then does it call init,
 * which needs the context and the object names. rebind repeats the whole sequence for a new
 * context.
 */
package de.zendero.blueid.client.gui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.zendero.blueid.client.db.SecuredObjectManager_;
import de.zendero.blueid.client.logic.IconManager_;

public final class ActionBarItemArrayAdapter_
extends ActionBarItemArrayAdapter
{

    private Context context_;

    private ActionBarItemArrayAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((IconManager_) iconManager).afterSetContentView_();
            ((SecuredObjectManager_) securedObjectManager).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Works only when the context is an Activity; any other context fails the cast.
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            ;
        }
        context = context_;
        iconManager = IconManager_.getInstance_(context_);
        securedObjectManager = SecuredObjectManager_.getInstance_(context_);
        init();
    }

    public static ActionBarItemArrayAdapter_ getInstance_(Context context) {
        return new ActionBarItemArrayAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

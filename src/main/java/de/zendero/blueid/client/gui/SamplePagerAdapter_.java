/*
 * Creates and wires SamplePagerAdapter instances for a given Context. getInstance_ always builds a
 * new adapter. init_ assigns activity when the context is a FragmentActivity, fetches the four
 * collaborators from their getInstance_ factories, and only then calls init(). That order lets
 * init see every field set. rebind swaps the context and repeats the same wiring.
 * afterSetContentView_ passes that step on to the collaborators, but only when the context is an
 * Activity.
 */
package de.zendero.blueid.client.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.zendero.blueid.client.db.SecuredObjectManager_;
import de.zendero.blueid.client.logic.CommandProcessor_;
import de.zendero.blueid.client.logic.FavoriteHolder_;
import de.zendero.blueid.client.logic.IconManager_;

public final class SamplePagerAdapter_
    extends SamplePagerAdapter
{

    private Context context_;

    private SamplePagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((IconManager_) iconManager).afterSetContentView_();
            ((CommandProcessor_) commandProcessor).afterSetContentView_();
            ((SecuredObjectManager_) securedObjectManager).afterSetContentView_();
            ((FavoriteHolder_) favoriteHolder).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // The context is cast without a check, so calling this with a non-Activity context throws
        // ClassCastException.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        if (context_ instanceof FragmentActivity) {
            // If the context is not a FragmentActivity, activity stays unset, and init() below
            // fails when it dereferences it.
            activity = ((FragmentActivity) context_);
        }
        iconManager = IconManager_.getInstance_(context_);
        commandProcessor = CommandProcessor_.getInstance_(context_);
        securedObjectManager = SecuredObjectManager_.getInstance_(context_);
        favoriteHolder = FavoriteHolder_.getInstance_(context_);
        init();
    }

    public static SamplePagerAdapter_ getInstance_(Context context) {
        return new SamplePagerAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

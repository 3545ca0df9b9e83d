/*
 * Binds a DemoEnvironmentCreator to an Android Context. It reads the demo partner names and
 * command labels from string resources into the inherited fields, attaches the database helper and
 * alert collaborators obtained for the same context, and then runs the base init(). Each
 * getInstance_ call builds a fresh, fully set-up object. rebind repeats the whole setup against a
 * new context, including another init() run.
 */
package de.zendero.blueid.client.db;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import de.zendero.blueid.client.log.Alert_;

public final class DemoEnvironmentCreator_
    extends DemoEnvironmentCreator
{
    private Context context_;

    private DemoEnvironmentCreator_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the content-view notification to both collaborators, but only when the bound
     * context is an Activity; for any other context it does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
            ((Alert_) alert).afterSetContentView_();
        }
    }

    /**
     * Requires the bound context to be an Activity; with any other Context the cast throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return ((View) activity_.findViewById(id));
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        Resources resources_ = context_.getResources();
        companyEntranceCloseLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_companyentrance_command_close_label);
        aroundTheWorldColorLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_aroundtheworld_command_sdip_label);
        homematicName = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_homematic_name);
        homematicOpenLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_homematic_command_cha3_label);
        companyParkingLotName = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_companyparkinglot_name);
        homematicLockLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_homematic_command_cha1_label);
        companyParkingLotOpenLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_companyparkinglot_command_open_label);
        companyEntranceName = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_companyentrance_name);
        aroundTheWorldName = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_aroundtheworld_name);
        companyEntranceOpenLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_companyentrance_command_open_label);
        homematicUnlockLabel = resources_.getString(de.zendero.blueid.client.R.string.demoMode_partner_homematic_command_cha2_label);
        // Context, helper and alert are assigned after the labels and before init(), so init finds
        // every field already set.
        context = context_;
        databaseOpenHelper = DatabaseOpenHelper_.getInstance_(context_);
        alert = Alert_.getInstance_(context_);
        init();
    }

    public static DemoEnvironmentCreator_ getInstance_(Context context) {
        return new DemoEnvironmentCreator_(context);
    }

    /**
     * Replaces the context and reruns the full setup, so the labels are read again and init() runs
     * a second time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}

/*
 * Subclass of SampleTabsStyled that fills the parent's collaborator fields before the parent's
 * onCreate runs, and tells every collaborator once content has been set through any setContentView
 * overload. It reroutes four parent methods onto other threads. synchronizationFinished,
 * startSynchronization and restartActivity are posted to handler_, so each returns at once and the
 * parent's code runs later on that handler's thread. showAlert runs on a BackgroundExecutor thread
 * instead. In each rerouted call a RuntimeException is logged and swallowed, so the caller never
 * sees it fail. IntentBuilder_ builds the Intent that launches this class.
 */
package de.zendero.blueid.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SampleTabsStyled_
    extends SampleTabsStyled
{

    /**
     * Created while the activity object is constructed, so it binds to the Looper of the
     * constructing thread; every posted runnable below runs on that thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the parent's onCreate already sees non-null
        // collaborators; swapping the two lines would leave them null during it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // Each collaborator is obtained from its getInstance_ with this activity as its Context.
        securedObjectManager = de.zendero.blueid.client.db.SecuredObjectManager_.getInstance_(this);
        actionBarItemAdapter = de.zendero.blueid.client.gui.ActionBarItemArrayAdapter_.getInstance_(this);
        nfcTagHandler = de.zendero.blueid.client.logic.tags.NfcTagHandler_.getInstance_(this);
        favoriteHolder = de.zendero.blueid.client.logic.FavoriteHolder_.getInstance_(this);
        demoEnvironmentCreator = de.zendero.blueid.client.db.DemoEnvironmentCreator_.getInstance_(this);
        cryptoThings = de.zendero.blueid.client.logic.CryptoThings_.getInstance_(this);
        alert = de.zendero.blueid.client.log.Alert_.getInstance_(this);
        urlTagHandler = de.zendero.blueid.client.logic.tags.UrlTagHandler_.getInstance_(this);
        databaseOpenHelper = de.zendero.blueid.client.db.DatabaseOpenHelper_.getInstance_(this);
        commandExecutionManager = de.zendero.blueid.client.logic.CommandExecutionManager_.getInstance_(this);
        mAdapter = de.zendero.blueid.client.gui.SamplePagerAdapter_.getInstance_(this);
        iconManager = de.zendero.blueid.client.logic.IconManager_.getInstance_(this);
        afterStartSmsReader = de.zendero.blueid.client.activation.AfterStartSmsReader_.getInstance_(this);
    }

    /**
     * Casts each field back to its concrete subclass to reach afterSetContentView_, so a field
     * holding any other implementation would throw ClassCastException here.
     */
    private void afterSetContentView_() {
        ((de.zendero.blueid.client.db.SecuredObjectManager_) securedObjectManager).afterSetContentView_();
        ((de.zendero.blueid.client.gui.ActionBarItemArrayAdapter_) actionBarItemAdapter).afterSetContentView_();
        ((de.zendero.blueid.client.logic.tags.NfcTagHandler_) nfcTagHandler).afterSetContentView_();
        ((de.zendero.blueid.client.logic.FavoriteHolder_) favoriteHolder).afterSetContentView_();
        ((de.zendero.blueid.client.db.DemoEnvironmentCreator_) demoEnvironmentCreator).afterSetContentView_();
        ((de.zendero.blueid.client.logic.CryptoThings_) cryptoThings).afterSetContentView_();
        ((de.zendero.blueid.client.log.Alert_) alert).afterSetContentView_();
        ((de.zendero.blueid.client.logic.tags.UrlTagHandler_) urlTagHandler).afterSetContentView_();
        ((de.zendero.blueid.client.db.DatabaseOpenHelper_) databaseOpenHelper).afterSetContentView_();
        ((de.zendero.blueid.client.logic.CommandExecutionManager_) commandExecutionManager).afterSetContentView_();
        ((de.zendero.blueid.client.gui.SamplePagerAdapter_) mAdapter).afterSetContentView_();
        ((de.zendero.blueid.client.logic.IconManager_) iconManager).afterSetContentView_();
        ((de.zendero.blueid.client.activation.AfterStartSmsReader_) afterStartSmsReader).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called only after super has installed the layout, so collaborators that look up views
        // find them.
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // On SDK levels below 5 the platform does not dispatch onBackPressed, so the first Back
        // press (repeat count 0) calls it by hand; the event still goes on to super either way.
        if ((((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0))) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Usage: SampleTabsStyled_.intent(ctx).flags(f).start(), or get() to obtain the Intent without
     * starting it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void synchronizationFinished(final boolean userTriggered, final boolean restartNeeded, final Exception exception) {
        // Deferring through the handler means the caller returns before the parent reacts, and the
        // parent's code always runs on the handler's thread whatever thread the sync result
        // arrives on.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SampleTabsStyled_.super.synchronizationFinished(userTriggered, restartNeeded, exception);
                } catch (RuntimeException e) {
                    Log.e("SampleTabsStyled_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void startSynchronization(final boolean userTriggered) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SampleTabsStyled_.super.startSynchronization(userTriggered);
                } catch (RuntimeException e) {
                    Log.e("SampleTabsStyled_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void restartActivity() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SampleTabsStyled_.super.restartActivity();
                } catch (RuntimeException e) {
                    Log.e("SampleTabsStyled_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showAlert(final int labelId, final String value) {
        // Unlike the three posted methods, showAlert runs on a background executor thread, not on
        // the handler's thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SampleTabsStyled_.super.showAlert(labelId, value);
                } catch (RuntimeException e) {
                    Log.e("SampleTabsStyled_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Holds the launching Context and one Intent aimed at SampleTabsStyled_; flags returns the
     * same builder so calls can be chained.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SampleTabsStyled_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set earlier instead of adding to them.
            intent_.setFlags(flags);
            return this;
        }

        /**
         * When context_ is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK, which has to
         * be set through flags before start.
         */
        public void start() {
            context_.startActivity(intent_);
        }

    }

}

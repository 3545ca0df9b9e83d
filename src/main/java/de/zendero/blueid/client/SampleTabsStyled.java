/*
 * Runs the main tabbed screen: a ViewPager whose first page may be a favorites page, followed by
 * one page per secured object, kept in step with a tab indicator, a circle indicator and the
 * action bar's list navigation. onCreate wires the database helper, the demo setup, the secured
 * objects, the pager listeners and a log bridge. onStart restores the page saved in private
 * preferences and hands the launching intent to the activation, NFC or URL handling.
 * Synchronization, initialization and command execution report back through callbacks here, and
 * atomic flags let only one sync and one initialization run at a time. A restart forced by a
 * removed object waits until running commands finish.
 */
package de.zendero.blueid.client;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import de.zendero.blueid.client.activation.AfterStartSmsReader;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.db.DemoEnvironmentCreator;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.gui.ActionBarItemArrayAdapter;
import de.zendero.blueid.client.gui.CommandExecutionListener;
import de.zendero.blueid.client.gui.SamplePagerAdapter;
import de.zendero.blueid.client.l10n.LocalizedMessage;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.CommandExecutionManager;
import de.zendero.blueid.client.logic.CryptoThings;
import de.zendero.blueid.client.logic.FavoriteHolder;
import de.zendero.blueid.client.logic.IconManager;
import de.zendero.blueid.client.logic.LegacyDataImporter;
import de.zendero.blueid.client.logic.tags.NfcTagHandler;
import de.zendero.blueid.client.logic.tags.UrlTagHandler;
import de.zendero.core.crypto.store.impl.DatabaseKeyStore;
import de.zendero.core.util.log.Appender;
import de.zendero.core.util.log.LogEvent;
import de.zendero.core.util.string.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered with commandExecutionManager in onCreate, so command start and finish callbacks drive
 * the animation of the sending menu icon.
 */
public class SampleTabsStyled extends FragmentActivity implements CommandExecutionListener {

	@Bean
	ActionBarItemArrayAdapter actionBarItemAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	Handler uiHandler;
	/**
	 * Both menu items stay null until onCreateOptionsMenu runs; the focus and command callbacks
	 * check for null before touching them.
	 */
	MenuItem refreshMenuItem = null;
	MenuItem sendingMenuItem = null;
	@Bean
	SecuredObjectManager securedObjectManager;
	@Bean
	CryptoThings cryptoThings;
	@Bean
	IconManager iconManager;
	@Bean
	UrlTagHandler urlTagHandler;
	@Bean
	NfcTagHandler nfcTagHandler;
	@Bean
	Alert alert;
	@Bean
	SamplePagerAdapter mAdapter;
	@Bean
	CommandExecutionManager commandExecutionManager;
	@Bean
	FavoriteHolder favoriteHolder;
	@Bean DatabaseOpenHelper databaseOpenHelper;
	@Bean
	DemoEnvironmentCreator demoEnvironmentCreator;
	@Bean
	AfterStartSmsReader afterStartSmsReader;
	DatabaseHelper databaseHelper;

	private ProgressDialog initializationDialog;

	/**
	 * Set by startSynchronization and cleared in synchronizationFinished, so overlapping refresh
	 * requests start no second sync.
	 */
	private AtomicBoolean currentlySynchronizing = new AtomicBoolean(false);

	/**
	 * Set by startInitialization and cleared only at the end of initializationFinished.
	 */
	private AtomicBoolean currentlyInitializing = new AtomicBoolean(false);

	/**
	 * Set when a removed object needs a restart while commands still run; commandExecutionFinished
	 * consumes it with compareAndSet so the restart happens once, and onPostResume drops any stale
	 * request.
	 */
	private AtomicBoolean restartPending = new AtomicBoolean(false);

	/**
	 * True only between onPostResume and the next window focus change, so only the first focus
	 * gain after a resume triggers an automatic sync.
	 */
	private boolean onResumeCalled = false;
	
	private static final Logger log = LoggerFactory.getLogger(SampleTabsStyled.class);

	/**
	 * Holds either the id of the last shown secured object or the "__favorites__" marker.
	 */
	private static final String SHARED_PREFERENCE_CURRENT_PAGE = "currentlyLoadedSecuredObject";
	
	private static final String SHARED_PREFERENCE_AUTOMATIC_SYNC_RESTART = "lastAutomaticSyncRestartTimestamp";
	
	/**
	 * One minute in milliseconds; automatic syncs are skipped for this long after restartActivity
	 * records its timestamp.
	 */
	private static final long PERIOD_FOR_AUTOMATIC_SYNC_AFTER_RESTART = 60000;

	public SampleTabsStyled() {
		// The activity registers itself as the application's activity context as soon as it is
		// constructed, before onCreate runs.
		log.debug("new instance created: " + this);
		BlueIDApplication.setActivityContext(this);
	}

	private void switchToLatestChosenPage() {
		// The id is mapped back to a position instead of storing the position, so the page still
		// matches after objects are added or removed.
		String id = getPreferences(Context.MODE_PRIVATE).getString(SampleTabsStyled.SHARED_PREFERENCE_CURRENT_PAGE, null);
		log.debug("saved page id = " + id);
		if (id != null && !id.equals("__favorites__")) {
			int pagePosition = securedObjectManager.getPositionOfSecuredObjectWithId(id);
			log.debug("goto page " + pagePosition);
			// The adapter is asked for the page before the pager jumps to it, without a scroll
			// animation.
			mAdapter.getItem(pagePosition);
			mPager.setCurrentItem(pagePosition, false);
		}

		log.debug("current item = " + mPager.getCurrentItem() + ", favs empty? "
				+ favoriteHolder.getFavoriteCommands().isEmpty() + ", so # = "
				+ securedObjectManager.getSecuredObjects().size());
		// Fallback when the pager is still on page 0 with no favorite commands: go to the first
		// object instead. For example, with a favorites page and three objects, pageToSelect
		// becomes 1; without a favorites page it stays 0.
		if (mPager.getCurrentItem() == 0 && favoriteHolder.getFavoriteCommands().isEmpty()
				&& securedObjectManager.getSecuredObjects().size() > 0) {
			log.debug("select first so");
			int pageToSelect = 0;
			if (securedObjectManager.isFavoritesAvailable()) {
				pageToSelect = 1;
			}
			mAdapter.getItem(pageToSelect);
			mPager.setCurrentItem(pageToSelect, false);
		}
	}

	/**
	 * Page n is stored as the id of its secured object (n - 1 with the favorites page).
	 */
	private void saveLatestChosenPage() {
		// Stays the favorites marker when the pager is on the favorites page or there are no
		// objects. With offset 1 and pos 3, the stored id is that of object index 2.
		String id = "__favorites__";
		final int pos = mPager.getCurrentItem();
		log.debug("current position = " + pos);
		final int offset = securedObjectManager.isFavoritesAvailable() ? 1 : 0;
		if (pos >= offset && securedObjectManager.getSecuredObjects().size() > 0) {
			id = securedObjectManager.get(pos - offset).getId();
		}
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SHARED_PREFERENCE_CURRENT_PAGE, id);
		// commit writes synchronously, so the page is saved before another lifecycle step reads
		// it.
		editor.commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent) {

		if (intent != null) {
			log.info("intent = " + intent + " (" + intent.hashCode() + ")");
			// The intent is cleared first, so the handleIntent(getIntent()) call in onStart cannot
			// process the same intent twice.
			setIntent(null);
			// The checks are ordered, so at most one handler runs: activation URIs with the
			// expected scheme prefix first, then NFC, then URL tags.
			if (Intent.ACTION_VIEW.equals(intent.getAction()) && !StringUtils.isEmpty(intent.getDataString())
					&& intent.getDataString().startsWith("blueid")) { // handles
																		// activation
																		// commands
				cryptoThings.initialize(intent.getDataString());
			} else if (nfcTagHandler.isResponsibleForIntent(intent)) {
				nfcTagHandler.handle(intent);
			} else if (urlTagHandler.isResponsibleForIntent(intent)) {
				urlTagHandler.handle(intent);
			} 
		}
	}

	@Override
	protected void onStart() {
		log.debug("onStart");

		// The page is restored before the icon is chosen, so the icon matches the restored page.
		switchToLatestChosenPage();

		final ActionBar actionBar = getActionBar();
		int currentItemPosition = mPager.getCurrentItem();
		if (currentItemPosition == 0) {
			actionBar.setIcon(iconManager.getIconById(R.drawable.stern));
		} else {
			actionBar.setIcon(iconManager.getIcon(securedObjectManager.get(currentItemPosition - 1)
				.getImageIdentifier()));
		}
		
		// Without any secured objects, the title and app icon show in place of the list
		// navigation.
		if (securedObjectManager.getSecuredObjects().size() == 0) {
			actionBar.setTitle("BlueID");
			actionBar.setIcon(R.drawable.blueid);
		} else {
			actionBar.setTitle(null);
			actionBar.setIcon(null);
		}

		super.onStart();

		// Handles the intent that launched or restarted the activity; intents delivered to a
		// running instance come in through onNewIntent.
		handleIntent(getIntent());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// An automatic sync needs the refresh menu item to exist and a focus gain directly after a
		// resume.
		if (hasFocus && refreshMenuItem != null && onResumeCalled) {
			startSynchronization(false);
		}
		// Reset on every focus change, so later focus gains, for example after a dialog closes, do
		// not sync again.
		onResumeCalled = false;

	}

	@Override
	protected void onPostResume() {
		log.debug("onPostResume");
		super.onPostResume();
		// A resumed instance clears any restart request left from before.
		restartPending.set(false);
		onResumeCalled = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		log.debug("onSaveInstanceState with " + outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		log.debug("onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		// Re-applies the saved page after the framework has restored its view state.
		switchToLatestChosenPage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is obtained in onCreate; releasing it once and nulling the field keeps a
		// second release from happening.
		if (databaseHelper != null) {
			// destroy the helper
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	
	/**
	 * Reads a string entry from the manifest's application meta-data; if the package lookup fails,
	 * the result is an empty string.
	 */
	public String getBlueIDVersion() {
		ApplicationInfo appInfo;
		String revision = "";
		try {
			appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			revision = appInfo.metaData.getString("BlueIDVersion");
			log.info("revision = " + revision);
		} catch (PackageManager.NameNotFoundException e) {
			log.error("application info 'BlueIDVersion' not found", e);
		}
		return revision;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log.debug("onCreate");

		setContentView(R.layout.simple_tabs);
		log.debug("after set content view");
		// The database helper and the demo environment must be set up before
		// securedObjectManager.init, and the object count decides the action bar mode below.
		databaseHelper = databaseOpenHelper.getHelper();

		if (!cryptoThings.isInitialized()) {
			demoEnvironmentCreator.create();
		}

		securedObjectManager.init();

		commandExecutionManager.addListener(this);

		uiHandler = new Handler(getMainLooper());

		final ActionBar actionBar = getActionBar();
		// With no objects the action bar shows the home icon and title; otherwise list navigation
		// replaces them, and choosing an entry moves the pager to the same position.
		if (securedObjectManager.getSecuredObjects().size() == 0) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		} else {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
		actionBar.setListNavigationCallbacks(actionBarItemAdapter, new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				log.debug("itemPosition = " + itemPosition + ", itemId = " + itemId);
				mPager.setCurrentItem(itemPosition, true);
				return false;
			}

		});

		log.debug("after adapter");

		// mPager is only read when the navigation callback fires, which is after this assignment.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		ViewCompat.setOverScrollMode(mPager, ViewCompat.OVER_SCROLL_ALWAYS);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		log.debug("after page & indicator");

		final CirclePageIndicator circles = (CirclePageIndicator) findViewById(R.id.circles);
		circles.setSnap(true);
		circles.setViewPager(mPager);

		// A ViewPager of this library version keeps a single page change listener, so this one
		// replaces the listeners the indicators set and forwards every event to both indicators
		// itself.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
				circles.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				log.debug("onPageSelected, position = " + position);
				// Every selection is saved at once, so a restart or recreation comes back to the
				// same page.
				saveLatestChosenPage();
				mIndicator.onPageSelected(position);
				circles.onPageSelected(position);
				// Keeps the action bar's list selection in step with swipes. Position 0 gets the
				// star icon; any other position uses the icon of object position - 1.
				actionBar.setSelectedNavigationItem(position);
				log.debug("selected " + position);
				log.debug("get icon for " + securedObjectManager.getName(position));
				if (position == 0) {
					actionBar.setIcon(iconManager.getIconById(R.drawable.stern));
				} else {
					actionBar.setIcon(iconManager.getIcon(securedObjectManager.get(position - 1).getImageIdentifier()));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
				circles.onPageScrollStateChanged(state);
			}
		});

		// forward the core library's log events to slf4j
		final de.zendero.core.util.log.Logger zenderoRootLogger = de.zendero.core.util.log.Logger.getRoot();
		// Existing appenders are removed, so core library events reach slf4j only through this
		// one.
		zenderoRootLogger.removeAppenders();
		zenderoRootLogger.addAppender(new Appender() {

			@Override
			public void doAppend(LogEvent event) {
				final Logger logger = LoggerFactory.getLogger(event.getLogger().getName());
				final String eventLogLevel = event.getLevel().toString();
				// Levels are matched by name, FATAL is logged as error, and any other level is
				// dropped.
				if ("DEBUG".equals(eventLogLevel)) {
					logger.debug(event.getMessage(), event.getThrowable());
				} else if ("INFO".equals(eventLogLevel)) {
					logger.info(event.getMessage(), event.getThrowable());
				} else if ("WARN".equals(eventLogLevel)) {
					logger.warn(event.getMessage(), event.getThrowable());
				} else if ("ERROR".equals(eventLogLevel) || "FATAL".equals(eventLogLevel)) {
					logger.error(event.getMessage(), event.getThrowable());
				}
			}

			@Override
			public void close() {

			}
		});

		log.debug("after on page change listener");

		// Passing null instead of savedInstanceState keeps the framework from restoring saved
		// fragment state.
		super.onCreate(null);

		log.debug("after on create");

		// Only an uninitialized client looks for legacy data; an exception during import is logged
		// and treated as no import, so the SMS reader still starts.
		if (!cryptoThings.isInitialized()) {
			boolean legacyDataImported = false;
			try {
				final LegacyDataImporter legacyDataImporter = new LegacyDataImporter(this,
						databaseHelper.getAppSettingsDao(), new DatabaseKeyStore(databaseHelper.getKeyStoreDao()));
				if (legacyDataImporter.doesLegacyDataExist()) {
					log.info("found legacy data! trying to import it");
					legacyDataImporter.importData();
					legacyDataImported = true;
				}
			} catch (Exception e) {
				log.error("failed to import legacy data", e);
			}

			if (!legacyDataImported) {
				log.info("did not find old keystores");
				afterStartSmsReader.start();
			} else {
				// the demo alert is shown from the main looper's queue, so it is cancelled after it
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						demoEnvironmentCreator.cancelDialog();
					}
				});
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		log.info("onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.menu, menu);
		// The favorites entry is hidden when there are no objects, since there is nothing to mark
		// as a favorite.
		if (securedObjectManager.getSecuredObjects().size() == 0) {
			menu.findItem(R.id.favorites).setVisible(false);
		}
		refreshMenuItem = menu.findItem(R.id.refresh);
		log.info("refreshMenuItem = " + refreshMenuItem);
		sendingMenuItem = menu.findItem(R.id.sending);
		log.info("sendingMenuItem = " + sendingMenuItem);
		
		final View actionView = sendingMenuItem.getActionView();
		final AnimationDrawable anim = (AnimationDrawable) actionView.getBackground();
		// Alpha 0 hides the sending animation until a command starts.
		anim.setAlpha(0);
		
		// Lets the command start callbacks run now that sendingMenuItem exists, so commands
		// already running can show the animation.
		commandExecutionManager.informCommandExecutionStartedListeners();

		return true;
	}

	public void userTriggeredSynchronization(View v) {
		log.info("refresh called");
		// The user-triggered path skips the one-minute wait after a restart.
		startSynchronization(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.favorites) {
			mPager.setCurrentItem(0, true);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public synchronized void commandExecutionStarted(Command command, int totalNumberOfCurrentlyExecutedCommands) {
		log.debug("command execution started, sendingMenuItem = " + sendingMenuItem);
		if (sendingMenuItem != null && totalNumberOfCurrentlyExecutedCommands == 1) {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					final View actionView = sendingMenuItem.getActionView();
					final AnimationDrawable anim = (AnimationDrawable) actionView.getBackground();
					anim.start();
					anim.setAlpha(255);
				}
			});
		}
	}

	@Override
	public synchronized void commandExecutionFinished(Command command, int totalNumberOfRemainingExecutedCommands) {
		// Stops the animation only when no commands remain; a count below zero is treated the same
		// as zero.
		if (sendingMenuItem != null && totalNumberOfRemainingExecutedCommands <= 0) {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					final View actionView = sendingMenuItem.getActionView();
					final AnimationDrawable anim = (AnimationDrawable) actionView.getBackground();
					anim.stop();
					anim.setAlpha(0);
				}
			});
			// A deferred restart runs here once the last command has finished.
			if (restartPending.compareAndSet(true, false)) {
				restartActivity();
			}
		}
	}
	
	/**
	 * Returns false without showing anything if an initialization is already running. Otherwise it
	 * closes the demo dialog and shows an indeterminate progress dialog that cannot be cancelled,
	 * on the UI thread.
	 */
	public boolean startInitialization() {
		if (currentlyInitializing.compareAndSet(false, true)) {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (demoEnvironmentCreator != null) {
						demoEnvironmentCreator.cancelDialog();
					}
					initializationDialog = ProgressDialog.show(SampleTabsStyled.this, "", getResources().getString(
							R.string.initialization_running), true, false);					
				}
			});
			return true;
		} else {
			log.info("another initialization is currently running, skipping this attempt");
			return false;
		}
	}

	public void initializationFinished(final boolean success, final boolean showFailedMessage,
			final LocalizedMessage failMessage) {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (initializationDialog != null) {
					// Dismissing runs on the UI thread, but the alerts below are shown from the
					// calling thread.
					initializationDialog.dismiss();
				}
			}
		});

		// No alert is shown on success or when the caller suppresses it; the failure message's
		// code is used when one is given, otherwise a generic text.
		if (!success && showFailedMessage) {
			if (failMessage != null) {
				alert.error().withCode(failMessage.getCode()).and().withMessage(failMessage.getMessage()).show();
			} else {
				alert.error().withMessage(getResources().getString(R.string.initialization_failed)).show();
			}
		}

		// Cleared last, so a new initialization can start only after this outcome has been
		// reported.
		currentlyInitializing.set(false);
	}

	void startSynchronization(boolean userTriggered) {
		if (!userTriggered) {
			// A missing timestamp reads as 0, which never blocks. For example, a restart recorded
			// 30000 ms ago gives 30000 < 60000, so the automatic sync is skipped.
			final long lastRestart = getPreferences(Context.MODE_PRIVATE).getLong(SHARED_PREFERENCE_AUTOMATIC_SYNC_RESTART, 0);
			if (System.currentTimeMillis() - lastRestart < PERIOD_FOR_AUTOMATIC_SYNC_AFTER_RESTART) {
				log.info("time since last automatic sync restart: " + (System.currentTimeMillis() - lastRestart));
				return;
			}
		}
		// Only the caller that flips the flag starts a sync; the endless rotation runs until
		// synchronizationFinished clears it.
		if (currentlySynchronizing.compareAndSet(false, true)) {
			final ImageView rootView = (ImageView) refreshMenuItem.getActionView();
			rootView.setImageResource(R.drawable.navigation_refresh);

			Animation rotation = AnimationUtils.loadAnimation(this, R.anim.clockwise_refresh);
			rotation.setRepeatCount(Animation.INFINITE);
			rootView.startAnimation(rotation);

			cryptoThings.synchronize(userTriggered);
		}
	}

	public void restartActivity() {
		log.info("restarting activity");
		// The fragment map is cleared before the new instance builds its pages.
		securedObjectManager.clearFragmentMap();

		log.debug("fragment map cleared");
		
		final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stamps the restart time, so the new instance's first focus gain does not start another
		// automatic sync within a minute.
		editor.putLong(SHARED_PREFERENCE_AUTOMATIC_SYNC_RESTART, System.currentTimeMillis());
		editor.commit();

		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClassName(getPackageName(), getClass().getCanonicalName());
		log.info("call intent " + i);
		// The activity finishes and starts a fresh instance of its own class, without a transition
		// animation.
		finish();
		startActivity(i);
	}

	void showAlert(int messageCode, String message) {
		alert.error().withCode(messageCode).and().withMessage(message).show();
	}

	public void synchronizationFinished(boolean userTriggered, boolean currentlySyncedObjectRemoved,
			Exception syncException) {
		// Success shows a toast. Failure swaps in the failed refresh icon and shows an alert with
		// code 1097, but only for user-triggered syncs.
		if (syncException == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.synchronization_done),
					Toast.LENGTH_SHORT).show();
		}
		if (refreshMenuItem != null) {
			refreshMenuItem.getActionView().clearAnimation();
			if (syncException != null) {
				((ImageView) refreshMenuItem.getActionView()).setImageResource(R.drawable.refresh_failed);
				if (userTriggered) {
					showAlert(1097, getApplicationContext().getResources()
							.getString(R.string.synchronization_failed));
				}
			}
		}

		// The flag is cleared before any restart, so the next instance can sync again.
		currentlySynchronizing.set(false);
		// After a successful sync that removed the object being shown, the restart happens now if
		// no commands run, or is deferred to commandExecutionFinished if any do.
		if (currentlySyncedObjectRemoved && syncException == null) {
			if (commandExecutionManager.getNumberOfCurrentlyExecutedCommands() > 0) {
				log.info("restart pending ...");
				restartPending.set(true);
			} else {
				restartActivity();
			}
		}
	}

}

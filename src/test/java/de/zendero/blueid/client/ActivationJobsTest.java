/*
 * Drives the app through activation and its later jobs with AppHost, which starts the object
 * provider before each test and ends the app and the provider after it. Each test starts the
 * activity from an intent, runs the main looper and the queued background work through settle,
 * then checks pager pages, dialogs, toasts and database rows. A successful activation finishes the
 * activity and starts a new one, which followRestart must pick up before the activated pages
 * exist. Tests where activation fails or the device is revoked check that the five demo pages are
 * shown.
 */
package de.zendero.blueid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ListFragment;
import android.widget.ImageView;

import de.zendero.blueid.client.db.AppSettingsDao;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.logic.IconManager_;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.crypto.store.impl.DatabaseKeyStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of an activated app, against the stand-in object provider: activation by link,
 * synchronisation, feedback and revocation. The stand-in's objects: Front door (commands Open and
 * Close) and Parking gate (its ticket has expired).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

	/**
	 * A non-null argument makes the rule start the object provider with its data file before each
	 * test; null would run the app alone in demo mode.
	 */
	@Rule
	public final AppHost app = new AppHost("");

	@Test
	public void activatesByLink() throws Exception {
		app.startWithLink(AppHost.LINK);
		// The last ProgressDialog among all shown dialogs is kept, so the check holds even if
		// other dialogs were shown after it.
		ProgressDialog progress = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = (ProgressDialog) dialog;
			}
		}
		assertNotNull(progress);
		// The progress dialog was shown during activation and must be gone once settle has run the
		// activation work.
		assertFalse(progress.isShowing());

		// Activation ends by finishing the activity and starting a new one; only that new activity
		// shows the activated pages.
		assertTrue(app.followRestart());
		assertActivated();
		DatabaseHelper db = app.activity.databaseOpenHelper.getHelper();
		AppSettingsDao settings = db.getAppSettingsDao();
		// The PermID comes from LINK and the host from the link's authority, both stored in the
		// app settings.
		assertEquals("100001", settings.get("PERMID"));
		assertEquals("localhost", settings.get("HOST"));
		DatabaseKeyStore keys = new DatabaseKeyStore(db.getKeyStoreDao());
		// The local certificate must be signed by the root certificate's key, both written to the
		// database key store at activation.
		assertTrue(keys.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).verify(
				keys.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME).getPublicKey()));
		// the icon comes from the stand-in's resources, not from the app's drawables
		assertTrue(IconManager_.getInstance_(app.activity).getIcon("icon_door") instanceof BitmapDrawable);
		assertNotNull(db.getResourceDao().queryForId("icon_door"));
		assertNull(AppHost.dialogWith("Demo mode"));

		// a missing entry and a wrong password are key store errors, also for a key read before
		assertThrows(KeyStoreException.class, () -> keys.getCertificate("missing"));
		keys.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
		// The static password is saved so the finally block can restore it; the static field would
		// otherwise stay changed for later tests.
		byte[] password = ReflectionHelpers.getStaticField(DatabaseKeyStore.class, "encodedPassword");
		DatabaseKeyStore.setEncodedPassword(new byte[16]);
		try {
			assertThrows(KeyStoreException.class, () -> keys.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null));
		} finally {
			DatabaseKeyStore.setEncodedPassword(password);
		}
	}

	@Test
	public void failedActivationLeavesDemoMode() {
		// This link differs from LINK only in its PermID, and the next one only in its PSK.
		app.startWithLink("blueid://localhost?permid=999999&psk=000102030405060708090a0b0c0d0e0f");
		assertFailed();
		app.stop();
		app.startWithLink("blueid://localhost?permid=100001&psk=ffffffffffffffffffffffffffffffff");
		assertFailed();

		// the right link still works after wrong ones
		app.stop();
		activate();
	}

	private void assertFailed() {
		// Reads the newest dialog's texts and checks for code 1065 together with the
		// mobile_notExists message.
		String shown = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("(code 1065)") && shown.contains(app.activity.getString(R.string.mobile_notExists)));
		// No restart means the app stayed in demo mode, which has five pages with HOMEMATIC at
		// position 4.
		assertFalse(app.followRestart());
		assertEquals(5, app.activity.mPager.getAdapter().getCount());
		assertEquals("HOMEMATIC", app.activity.mPager.getAdapter().getPageTitle(4));
	}

	@Test
	public void synchronizes() throws Exception {
		activate();
		// a minute later the stand-in has a new object; the app syncs when it comes back
		AppHost.restartStandIn(AppHost.GARAGE);
		// resumeToSync clears the stored time of the last automatic sync, so the resume starts a
		// sync.
		app.resumeToSync();
		assertTrue(app.followRestart());
		// The added Garage object gives four pages, with GARAGE at position 2.
		assertEquals(4, app.activity.mPager.getAdapter().getCount());
		assertEquals("GARAGE", app.activity.mPager.getAdapter().getPageTitle(2));

		ImageView refresh = (ImageView) app.activity.refreshMenuItem.getActionView();
		refresh.performClick();
		app.settle();
		assertEquals(app.activity.getString(R.string.synchronization_done), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.navigation_refresh, shadowOf(refresh.getDrawable()).getCreatedFromResId());

		AppHost.stopStandIn();
		// Clearing the toasts makes the next assertNull show that the failed sync raised no toast,
		// rather than finding the earlier success toast.
		ShadowToast.reset();
		refresh.performClick();
		app.settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(AppHost.dialogWith("(code 1097)"));
		// The refresh button's image switches to refresh_failed, while a successful sync leaves it
		// at navigation_refresh.
		assertEquals(R.drawable.refresh_failed, shadowOf(refresh.getDrawable()).getCreatedFromResId());
		// the objects stay
		assertEquals(4, app.activity.mPager.getAdapter().getCount());
	}

	@Test
	public void sendsFeedback() throws Exception {
		activate();
		// no secured object listens at the door's address: the command fails
		app.clickRow(1, 0);
		app.settle();
		AlertDialog error = (AlertDialog) AppHost.dialogWith(app.activity.getString(R.string.alert_title_error));
		assertNotNull(error);

		// The negative button of the error dialog sends feedback to the object provider.
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.settle();
		assertNotNull(AppHost.dialogWith(app.activity.getString(R.string.feedback_finished_title)));
		// kept joins the texts of every result file whose name starts with feedback.
		String feedback = AppHost.kept("feedback");
		// The feedback header carries the app version and the PermID 100001 from LINK.
		assertTrue(feedback, feedback.startsWith("version=1.0 revision=1 from 100001"));
		assertTrue(feedback, feedback.contains("sync complete!"));
	}

	@Test
	public void revokedPhoneReturnsToDemoMode() throws Exception {
		activate();
		AppHost.restartStandIn("device.100001.revoked=true");
		app.resumeToSync();

		AlertDialog revoked = (AlertDialog) AppHost.dialogWith("(code 1113)");
		assertNotNull(revoked);
		assertTrue(AppHost.texts(revoked.getWindow().getDecorView()).contains(app.activity.getString(R.string.mobile_revoked)));
		// The partners are already deleted while the revocation dialog is still showing.
		assertEquals(0, app.activity.databaseOpenHelper.getHelper().getPartnerDao().countOf());
		// Confirming the dialog restarts the app, which then comes up in demo mode with five
		// pages.
		revoked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.idle();
		assertTrue(app.followRestart());
		assertEquals(5, app.activity.mPager.getAdapter().getCount());
		assertNotNull(AppHost.dialogWith("Demo mode"));
	}

	@Test
	public void objectsWithoutFavoritesPage() throws Exception {
		// With these domain lines both objects get their own pages but no FAVORITES page, so the
		// front door is at position 0.
		AppHost.restartStandIn("object.door.domain=zendero-blueid-aroundtheworld\n"
				+ "object.gate.domain=zendero-blueid-access-homematic-extra-v1");
		app.startWithLink(AppHost.LINK);
		assertTrue(app.followRestart());
		assertEquals(2, app.activity.mPager.getAdapter().getCount());
		assertEquals("FRONT DOOR", app.activity.mPager.getAdapter().getPageTitle(0));
		assertEquals(0, app.activity.mPager.getCurrentItem());
		// the door's icon is the stand-in's resource
		assertTrue(navigationIcon(0) instanceof BitmapDrawable);
		// The gate's icon comes from the app's own drawable icon_gate, not from a downloaded
		// resource.
		assertEquals(R.drawable.icon_gate, shadowOf(navigationIcon(1)).getCreatedFromResId());

		// the chosen page is kept for the next start
		app.activity.mPager.setCurrentItem(1, false);
		// Idling runs the main looper before the app ends, so the chosen page is stored and can be
		// read at the next launcher start.
		app.idle();
		app.stop();
		app.startFromLauncher();
		assertEquals(1, app.activity.mPager.getCurrentItem());
	}

	private Drawable navigationIcon(int position) {
		// Builds the action bar item view for the position and reads the image in its icon1 view.
		return ((ImageView) app.activity.actionBarItemAdapter.getView(position, null, null).findViewById(R.id.icon1)).getDrawable();
	}

	private void activate() {
		app.startWithLink(AppHost.LINK);
		assertTrue(app.followRestart());
		assertActivated();
	}

	/**
	 * The stand-in's objects replace the demo objects, with the door's commands.
	 */
	private void assertActivated() {
		// FAVORITES comes first, followed by one page per object; the pager opens on the first
		// object page at position 1.
		assertEquals(3, app.activity.mPager.getAdapter().getCount());
		assertEquals("FAVORITES", app.activity.mPager.getAdapter().getPageTitle(0));
		assertEquals("FRONT DOOR", app.activity.mPager.getAdapter().getPageTitle(1));
		assertEquals("PARKING GATE", app.activity.mPager.getAdapter().getPageTitle(2));
		assertEquals(1, app.activity.mPager.getCurrentItem());
		assertEquals("Open", AppHost.texts(app.row(1, 0)));
		// The front door's list has two rows, Open and Close.
		assertEquals(2, ((ListFragment) app.page(1)).getListAdapter().getCount());
	}
}

package de.zendero.blueid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;

import de.zendero.blueid.client.db.ServerResultDao;
import de.zendero.blueid.client.db.Ticket;
import de.zendero.blueid.client.db.TicketDao;

import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Commands sent to the stand-in secured object "door" (a JVM of its own, see {@link DeviceHost})
 * by an app activated and synchronized against the stand-in object provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuredObjectJobsTest {

	@Rule
	public final AppHost app = new AppHost("");

	@Test
	public void executesCommand() throws Exception {
		openWithDoor("device.quietCommands=close");
		AlertDialog info = (AlertDialog) AppHost.dialogWith("door: open done");
		assertNotNull(info);
		assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains("Front door"));
		Vibrator vibrator = (Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		AnimationDrawable sending = (AnimationDrawable) app.activity.sendingMenuItem.getActionView().getBackground();
		assertFalse(sending.isRunning());
		assertEquals(0, sending.getAlpha());

		// the answer to Close has no text: the app shows its own
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(1, 1);
		assertEquals(app.activity.getString(R.string.command_execution_success, "Close"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesInvalidTickets() throws Exception {
		activate();
		// no device listens at the door's address
		click(1, 0);
		assertNotNull(AppHost.dialogWith("(code 1080)"));
		assertNotNull(AppHost.dialogWith("Front door"));

		// time passes while the door's page is shown: the ticket expires
		TicketDao tickets = app.activity.databaseOpenHelper.getHelper().getTicketDao();
		Ticket ticket = tickets.queryForId("100001-door");
		ticket.setEnd(System.currentTimeMillis() - 1000);
		tickets.update(ticket);
		click(1, 0);
		assertNotNull(AppHost.dialogWith("(code 1107)"));

		ticket.setBegin(System.currentTimeMillis() + 3600000);
		ticket.setEnd(System.currentTimeMillis() + 7200000);
		tickets.update(ticket);
		click(1, 0);
		assertNotNull(AppHost.dialogWith("(code 1106)"));
	}

	@Test
	public void revokedTicketIsDeleted() throws Exception {
		openWithDoor("device.revokedTickets=100001-door");
		assertNotNull(AppHost.dialogWith("(code 1112)"));
		assertNull(app.activity.databaseOpenHelper.getHelper().getTicketDao().queryForId("100001-door"));
		// no ticket is left for the door
		click(1, 0);
		assertNotNull(AppHost.dialogWith("(code 1104)"));
	}

	@Test
	public void revokedMobileReturnsToDemoMode() throws Exception {
		openWithDoor("device.revokedMobiles=100001");
		AlertDialog revoked = (AlertDialog) AppHost.dialogWith("(code 1113)");
		assertNotNull(revoked);
		assertEquals(0, app.activity.databaseOpenHelper.getHelper().getPartnerDao().countOf());
		revoked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.idle();
		assertTrue(app.followRestart());
		assertNotNull(AppHost.dialogWith("Demo mode"));
	}

	@Test
	public void sendsResultsToTheServer() throws Exception {
		openWithDoor("device.serverData=opened 1 time", "device.revokedTickets=100001-gate");
		assertTrue(kept("processdata-door", "opened 1 time", 1));
		assertTrue(kept("revocation-door", "revokedTicketIds=[100001-gate]", 1));

		// the object provider can't be reached: the results wait for the next synchronization
		AppHost.stopStandIn();
		click(1, 0);
		ServerResultDao results = app.activity.databaseOpenHelper.getHelper().getServerResultDao();
		AppHost.waitFor(100, () -> results.countOf() >= 2);
		assertEquals(2, results.countOf());
		AppHost.startStandIn("");
		synchronize();
		assertTrue(kept("processdata-door", "opened 1 time", 2));
		assertTrue(kept("revocation-door", "revokedTicketIds=[100001-gate]", 2));
		assertEquals(0, results.countOf());
	}

	private void activate() {
		app.startWithLink(AppHost.LINK);
		assertTrue(app.followRestart());
		assertEquals("FRONT DOOR", app.activity.mPager.getAdapter().getPageTitle(1));
	}

	/**
	 * Activates the app, starts the door with the device.properties settings and clicks the door's
	 * Open.
	 */
	private void openWithDoor(String... settings) throws Exception {
		activate();
		DeviceHost.start(settings);
		click(1, 0);
	}

	private void synchronize() {
		app.activity.refreshMenuItem.getActionView().performClick();
		app.settle();
	}

	/**
	 * Whether the stand-in object provider keeps the text as often under the prefix within a
	 * while: results are sent in the background.
	 */
	private boolean kept(String prefix, String text, int times) throws Exception {
		AppHost.waitFor(100, () -> occurrences(prefix, text) >= times);
		return occurrences(prefix, text) == times;
	}

	private static int occurrences(String prefix, String text) throws Exception {
		return AppHost.kept(prefix).split(Pattern.quote(text), -1).length - 1;
	}

	/**
	 * Clicks a command row of a secured object's page and lets the app work.
	 */
	private void click(int page, int row) {
		app.clickRow(page, row);
		app.settle();
	}
}

/*
 * Drives the demo-mode activity through the AppHost rule and checks what it shows. Each test
 * starts the app from its launcher intent, acts on widgets (swipe, tab, spinner, menu item, list
 * rows, favorite stars, page buttons) and then runs the main looper with app.idle or app.settle
 * before it checks pager position, dialogs and toasts. assertFollowPager is the shared check after
 * each page change. The tests read the activity through app.activity, which is replaced when the
 * app is stopped and started again.
 */
package de.zendero.blueid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.viewpagerindicator.TabPageIndicator;

import de.zendero.blueid.client.gui.FavoriteBox;
import de.zendero.blueid.client.logic.CommandExecutionManager_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The demo-mode jobs, through the app as it starts from its launcher intent. Pages: 0 favorites,
 * 1 Around the world, 2 Company entrance, 3 Company parking lot, 4 Homematic.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeJobsTest {

	/**
	 * Tests read app.activity only after app.startFromLauncher has run.
	 */
	@Rule
	public final AppHost app = new AppHost();

	@Test
	public void startsInDemoMode() {
		app.startFromLauncher();
		ViewPager pager = app.activity.mPager;
		assertEquals(5, pager.getAdapter().getCount());
		String[] titles = { "FAVORITES", "AROUND THE WORLD", "COMPANY ENTRANCE", "COMPANY PARKING LOT", "HOMEMATIC" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}
		// no favorites yet: the first object is shown
		assertEquals(1, pager.getCurrentItem());
		assertFollowPager();
		// The action bar list has one entry per pager page, so it also counts five.
		assertEquals(5, app.activity.actionBarItemAdapter.getCount());

		// Clicking the demo-mode alert's negative button starts a VIEW intent whose data is the
		// demoMode_start_alert_link string.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(alert.getWindow().getDecorView()).contains("Demo mode"));
		((AlertDialog) alert).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.idle();
		// getNextStartedActivity takes the intent off Robolectric's queue of started activities.
		Intent link = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(app.activity.getString(R.string.demoMode_start_alert_link), link.getDataString());
	}

	@Test
	public void navigatesBetweenPages() {
		app.startFromLauncher();
		ViewPager pager = app.activity.mPager;
		// The app starts on page 1, so one swipe to the left must land on page 2.
		swipeLeft();
		assertEquals(2, pager.getCurrentItem());
		assertFollowPager();

		((ViewGroup) ((TabPageIndicator) app.activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(4).performClick();
		app.idle();
		assertEquals(4, pager.getCurrentItem());
		assertFollowPager();

		// The first Spinner found under the decor view is taken as the action bar's navigation
		// list.
		find(app.activity.getWindow().getDecorView(), Spinner.class).setSelection(3);
		app.idle();
		assertEquals(3, pager.getCurrentItem());
		assertFollowPager();

		shadowOf(app.activity).clickMenuItem(R.id.favorites);
		app.idle();
		assertEquals(0, pager.getCurrentItem());
		assertFollowPager();

		// The test leaves the app on page 3 and starts it again, to check that the page is kept,
		// unlike the first start, which showed page 1.
		pager.setCurrentItem(3, false);
		app.stop();
		app.startFromLauncher();
		assertEquals(3, app.activity.mPager.getCurrentItem());
		assertFollowPager();
	}

	@Test
	public void executesDemoCommand() throws Exception {
		app.startFromLauncher();
		app.activity.mPager.setCurrentItem(2, false);
		app.idle();
		app.clickRow(2, 0);
		app.settle();
		String shown = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("Company entrance"));
		assertTrue(shown, shown.contains(app.activity.getString(R.string.demoMode_partner_companyentrance_command_open_description)));

		// a second click while the first command runs is refused
		app.clickRow(2, 0);
		// The first command's work runs on its own thread, so the test thread can click while that
		// command executes. The wait ends once the manager reports an executing command or the
		// thread has ended, so a command that finishes early does not stall the test.
		Thread first = new Thread(app.nextBackgroundWork());
		first.start();
		AppHost.waitFor(10, () -> CommandExecutionManager_.getInstance_(app.activity).isCurrentlyExecutingACommand()
				|| !first.isAlive());
		// This second row is clicked during the first command and must be refused with the
		// command_alreadyExecuting toast.
		app.clickRow(2, 1);
		// the main looper waits until the first command is done: a dialog shown while its
		// alert is being logged would hold that thread until the dialog is closed
		app.nextBackgroundWork().run();
		// The join comes before settle, so the final check sees the first command's dialog.
		first.join();
		app.settle();
		assertEquals(app.activity.getString(R.string.command_alreadyExecuting), ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
				app.activity.getString(R.string.demoMode_partner_companyentrance_command_open_description)));
	}

	@Test
	public void addsAndRemovesFavorites() {
		app.startFromLauncher();
		app.activity.mPager.setCurrentItem(2, false);
		app.idle();
		// Row 1 of Company entrance is the "Lock door" command named by the toast.
		FavoriteBox star = (FavoriteBox) app.row(2, 1).findViewById(R.id.fav);
		star.performClick();
		app.idle();
		assertEquals("Lock door added to the favorites", ShadowToast.getTextOfLatestToast());
		// The favorites fragment's adapter is read while page 2 is shown, and the same reference
		// is checked again after removal.
		ListFragment favorites = (ListFragment) app.page(0);
		assertEquals(1, favorites.getListAdapter().getCount());
		app.activity.mPager.setCurrentItem(0, false);
		app.idle();
		assertTrue(AppHost.texts(app.row(0, 0)).contains("Lock door Company entrance"));

		app.activity.mPager.setCurrentItem(2, false);
		app.idle();
		// The star is looked up again after returning to page 2; being checked shows the favorite
		// was kept.
		star = (FavoriteBox) app.row(2, 1).findViewById(R.id.fav);
		assertTrue(star.isChecked());
		star.performClick();
		app.idle();
		assertEquals("Lock door removed from the favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favorites.getListAdapter().getCount());
	}

	@Test
	public void customPagesRunTheirCommands() {
		app.startFromLauncher();
		app.activity.mPager.setCurrentItem(4, false);
		app.idle();
		// buttons and descriptions are parallel arrays: button i must show description i.
		int[] buttons = { R.id.custom_homematic_lock, R.id.custom_homematic_unlock, R.id.custom_homematic_open };
		int[] descriptions = { R.string.demoMode_partner_homematic_command_cha1_description,
				R.string.demoMode_partner_homematic_command_cha2_description,
				R.string.demoMode_partner_homematic_command_cha3_description };
		for (int i = 0; i < buttons.length; i++) {
			app.page(4).getView().findViewById(buttons[i]).performClick();
			app.settle();
			// Each dialog is closed with its neutral button, so the next getLatestDialog returns
			// the dialog of the next command.
			assertShownAndClose(app.activity.getString(descriptions[i]));
		}

		app.activity.mPager.setCurrentItem(1, false);
		app.idle();
		app.page(1).getView().findViewById(R.id.custom_aroundtheworld_color).performClick();
		app.settle();
		assertShownAndClose(app.activity.getString(R.string.demoMode_partner_aroundtheworld_command_sdip_description));
	}

	/**
	 * The tab indicator, the circles and the action bar list show the pager's page.
	 */
	private void assertFollowPager() {
		int current = app.activity.mPager.getCurrentItem();
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) app.activity.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertEquals("tab " + i, i == current, tabs.getChildAt(i).isSelected());
		}
		// The circles view is checked through its field mCurrentPage, read by reflection and
		// compared as a boxed Integer.
		assertEquals(current, ReflectionHelpers.<Object>getField(app.activity.findViewById(R.id.circles), "mCurrentPage"));
		assertEquals(current, app.activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, app.activity.getActionBar().getNavigationMode());
	}

	private void swipeLeft() {
		ViewPager pager = app.activity.mPager;
		// For a 1000-pixel-wide pager the finger goes from x 900 to x 100 in ten moves of 80
		// pixels, 10 ms apart, and lifts at 110 ms.
		float y = pager.getHeight() / 2f;
		float from = pager.getWidth() * 0.9f;
		float to = pager.getWidth() * 0.1f;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
		app.idle();
	}

	private void assertShownAndClose(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String shown = AppHost.texts(dialog.getWindow().getDecorView());
		assertTrue(shown, shown.contains(text));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		app.idle();
	}

	/**
	 * Depth-first search: returns the view itself if it matches, else the first match in child
	 * order, or null when there is none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

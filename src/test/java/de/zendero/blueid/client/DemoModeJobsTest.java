package de.zendero.blueid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import de.zendero.blueid.client.gui.FavoriteBox;
import de.zendero.blueid.client.logic.CommandExecutionManager_;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo-mode jobs, through the app as it starts from its launcher intent. Pages: 0 favorites,
 * 1 Around the world, 2 Company entrance, 3 Company parking lot, 4 Homematic.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeJobsTest {

	/** Work handed to AndroidAnnotations' @Background executor, run by {@link #settle()}. */
	private final Queue<Runnable> background = new ConcurrentLinkedQueue<Runnable>();

	private ActivityController<SampleTabsStyled_> controller;
	private SampleTabsStyled activity;

	@Before
	public void setUp() throws Exception {
		AppSingletons.reset();
		BackgroundExecutor.setExecutor(background::add);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void startsInDemoMode() {
		start();
		ViewPager pager = activity.mPager;
		assertEquals(5, pager.getAdapter().getCount());
		String[] titles = { "FAVORITES", "AROUND THE WORLD", "COMPANY ENTRANCE", "COMPANY PARKING LOT", "HOMEMATIC" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}
		// no favorites yet: the first object is shown
		assertEquals(1, pager.getCurrentItem());
		assertFollowPager();
		assertEquals(5, activity.actionBarItemAdapter.getCount());

		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(texts(alert.getWindow().getDecorView()).contains("Demo mode"));
		((AlertDialog) alert).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(activity.getString(R.string.demoMode_start_alert_link), link.getDataString());
	}

	@Test
	public void navigatesBetweenPages() {
		start();
		ViewPager pager = activity.mPager;
		swipeLeft();
		assertEquals(2, pager.getCurrentItem());
		assertFollowPager();

		((ViewGroup) ((TabPageIndicator) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(4).performClick();
		idle();
		assertEquals(4, pager.getCurrentItem());
		assertFollowPager();

		find(activity.getWindow().getDecorView(), Spinner.class).setSelection(3);
		idle();
		assertEquals(3, pager.getCurrentItem());
		assertFollowPager();

		shadowOf(activity).clickMenuItem(R.id.favorites);
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertFollowPager();

		pager.setCurrentItem(3, false);
		restart();
		assertEquals(3, activity.mPager.getCurrentItem());
		assertFollowPager();
	}

	@Test
	public void executesDemoCommand() throws Exception {
		start();
		activity.mPager.setCurrentItem(2, false);
		idle();
		clickRow(2, 0);
		settle();
		String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("Company entrance"));
		assertTrue(shown, shown.contains(activity.getString(R.string.demoMode_partner_companyentrance_command_open_description)));

		// a second click while the first command runs is refused
		clickRow(2, 0);
		Thread first = new Thread(background.poll());
		first.start();
		long end = System.currentTimeMillis() + 10000;
		while (!CommandExecutionManager_.getInstance_(activity).isCurrentlyExecutingACommand() && first.isAlive()
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		clickRow(2, 1);
		// the main looper waits until the first command is done: a dialog shown while its
		// alert is being logged would hold that thread until the dialog is closed
		background.poll().run();
		first.join();
		settle();
		assertEquals(activity.getString(R.string.command_alreadyExecuting), ShadowToast.getTextOfLatestToast());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
				activity.getString(R.string.demoMode_partner_companyentrance_command_open_description)));
	}

	@Test
	public void addsAndRemovesFavorites() {
		start();
		activity.mPager.setCurrentItem(2, false);
		idle();
		FavoriteBox star = (FavoriteBox) row(2, 1).findViewById(R.id.fav);
		star.performClick();
		idle();
		assertEquals("Lock door added to the favorites", ShadowToast.getTextOfLatestToast());
		ListFragment favorites = (ListFragment) page(0);
		assertEquals(1, favorites.getListAdapter().getCount());
		activity.mPager.setCurrentItem(0, false);
		idle();
		assertTrue(texts(row(0, 0)).contains("Lock door Company entrance"));

		activity.mPager.setCurrentItem(2, false);
		idle();
		star = (FavoriteBox) row(2, 1).findViewById(R.id.fav);
		assertTrue(star.isChecked());
		star.performClick();
		idle();
		assertEquals("Lock door removed from the favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favorites.getListAdapter().getCount());
	}

	@Test
	public void customPagesRunTheirCommands() {
		start();
		activity.mPager.setCurrentItem(4, false);
		idle();
		int[] buttons = { R.id.custom_homematic_lock, R.id.custom_homematic_unlock, R.id.custom_homematic_open };
		int[] descriptions = { R.string.demoMode_partner_homematic_command_cha1_description,
				R.string.demoMode_partner_homematic_command_cha2_description,
				R.string.demoMode_partner_homematic_command_cha3_description };
		for (int i = 0; i < buttons.length; i++) {
			page(4).getView().findViewById(buttons[i]).performClick();
			settle();
			assertShownAndClose(activity.getString(descriptions[i]));
		}

		activity.mPager.setCurrentItem(1, false);
		idle();
		page(1).getView().findViewById(R.id.custom_aroundtheworld_color).performClick();
		settle();
		assertShownAndClose(activity.getString(R.string.demoMode_partner_aroundtheworld_command_sdip_description));
	}

	private void start() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("de.zendero.blueid.client", SampleTabsStyled_.class.getName());
		controller = Robolectric.buildActivity(SampleTabsStyled_.class, intent).setup();
		activity = controller.get();
		controller.windowFocusChanged(true);
		settle();
	}

	private void restart() {
		controller.pause().stop().destroy();
		start();
	}

	/**
	 * Runs the main looper and the background work it starts until neither has anything left.
	 */
	private void settle() {
		idle();
		Runnable task;
		while ((task = background.poll()) != null) {
			task.run();
			idle();
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The tab indicator, the circles and the action bar list show the pager's page.
	 */
	private void assertFollowPager() {
		int current = activity.mPager.getCurrentItem();
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) activity.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertEquals("tab " + i, i == current, tabs.getChildAt(i).isSelected());
		}
		assertEquals(current, field(activity.findViewById(R.id.circles), CirclePageIndicator.class, "mCurrentPage"));
		assertEquals(current, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
	}

	private void swipeLeft() {
		ViewPager pager = activity.mPager;
		float y = pager.getHeight() / 2f;
		float from = pager.getWidth() * 0.9f;
		float to = pager.getWidth() * 0.1f;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
		idle();
	}

	private Fragment page(int position) {
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		assertNotNull("page " + position, page);
		return page;
	}

	private View row(int position, int index) {
		ListView list = ((ListFragment) page(position)).getListView();
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	private void clickRow(int position, int index) {
		ListView list = ((ListFragment) page(position)).getListView();
		list.performItemClick(row(position, index), index, list.getItemIdAtPosition(index));
	}

	private void assertShownAndClose(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		assertTrue(shown, shown.contains(text));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/**
	 * The shown texts of a view tree, separated by blanks.
	 */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		} else if (view instanceof TextView && !(view instanceof Button)) {
			out.append(' ').append(((TextView) view).getText());
		}
	}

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

	private static Object field(Object object, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

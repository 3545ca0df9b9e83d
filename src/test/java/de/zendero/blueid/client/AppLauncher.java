package de.zendero.blueid.client;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric and prints what its screen shows: the action bar, the pages and
 * their rows, the dialogs and the latest toast.
 * <p>
 * The activity is started from its launcher intent. A data URI, given as first argument or as
 * system property "app.uri", starts it from a VIEW intent with that URI instead, as a link does.
 * System property "app.wait" is how long, in milliseconds, the app may work after the start
 * (default 1500). When the app restarts itself (it finishes and starts its activity again), the
 * new activity is started and shown instead.
 * <p>
 * The host provides the BouncyCastle provider ("BC"), as an Android device does.
 */
public class AppLauncher {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("app.uri", args[0]);
		}
		AppHost.provideBouncyCastle();
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(Screen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {

		private SampleTabsStyled activity;

		@Test
		public void show() {
			String uri = System.getProperty("app.uri", "");
			Intent intent = uri.length() > 0 ? AppHost.linkIntent(uri) : AppHost.launcherIntent();
			ActivityController<SampleTabsStyled_> controller = AppHost.build(intent);
			activity = controller.setup().get();
			settle();
			// the window gets the focus once it is shown, as on a device
			controller.windowFocusChanged(true);
			settle();
			Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
			while (activity.isFinishing() && restart != null) {
				System.out.println("== Restarted");
				controller.pause().stop().destroy();
				controller = AppHost.build(restart);
				activity = controller.setup().get();
				controller.windowFocusChanged(true);
				settle();
				restart = Shadows.shadowOf(activity).getNextStartedActivity();
			}

			printActionBar();
			printPages();
			printDialogs();
			String toast = ShadowToast.getTextOfLatestToast();
			System.out.println("== Toast: " + (toast != null ? toast : "(none)"));
		}

		/**
		 * Runs the main looper while the app's background threads work.
		 */
		private void settle() {
			long end = System.currentTimeMillis() + Long.getLong("app.wait", 1500);
			do {
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			} while (System.currentTimeMillis() < end);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}

		private void printActionBar() {
			ActionBar actionBar = activity.getActionBar();
			System.out.println("== Action bar");
			if ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
				System.out.println("title: " + actionBar.getTitle());
			}
			if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
				SpinnerAdapter navigation = activity.actionBarItemAdapter;
				System.out.println("navigation list:");
				for (int i = 0; i < navigation.getCount(); i++) {
					String mark = i == actionBar.getSelectedNavigationIndex() ? " (selected)" : "";
					System.out.println("  " + i + ": " + navigation.getItem(i) + mark);
				}
			}
			StringBuilder actions = new StringBuilder();
			collectActions(activity.getWindow().getDecorView(), actions);
			System.out.println("actions:" + actions);
		}

		/**
		 * Names the shown items of the action bar's menu, by description or else by id.
		 */
		private void collectActions(View view, StringBuilder out) {
			if (view instanceof ActionMenuView) {
				ActionMenuView menu = (ActionMenuView) view;
				for (int i = 0; i < menu.getChildCount(); i++) {
					View item = menu.getChildAt(i);
					if (item.getVisibility() == View.VISIBLE) {
						CharSequence name = item.getContentDescription();
						if (name == null || name.length() == 0) {
							name = item.getId() != View.NO_ID ? activity.getResources().getResourceEntryName(item.getId()) : "?";
						}
						out.append(" [").append(name).append("]");
					}
				}
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					collectActions(group.getChildAt(i), out);
				}
			}
		}

		private void printPages() {
			ViewPager pager = activity.mPager;
			PagerAdapter adapter = pager.getAdapter();
			int current = pager.getCurrentItem();
			System.out.println("== Pages: " + adapter.getCount());
			for (int i = 0; i < adapter.getCount(); i++) {
				pager.setCurrentItem(i, false);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				System.out.println("page " + i + ": " + adapter.getPageTitle(i) + (i == current ? " (shown)" : ""));
				View page = shownPage(pager);
				if (page != null) {
					print(page, "  ");
				}
			}
			pager.setCurrentItem(current, false);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}

		/**
		 * The pager keeps its neighbour pages too; the shown one starts where the pager is
		 * scrolled to.
		 */
		private View shownPage(ViewPager pager) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && child.getLeft() == pager.getScrollX()) {
					return child;
				}
			}
			return null;
		}

		private void printDialogs() {
			System.out.println("== Dialogs");
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("dialog:");
					print(dialog.getWindow().getDecorView(), "  ");
				}
			}
		}

		/**
		 * Prints the shown texts of a view tree, a list row on one line.
		 */
		private void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				for (int i = 0; i < list.getChildCount(); i++) {
					StringBuilder row = new StringBuilder();
					collect(list.getChildAt(i), row);
					System.out.println(indent + "row:" + row);
				}
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent);
				}
			} else {
				StringBuilder text = new StringBuilder();
				collect(view, text);
				if (text.length() > 0) {
					System.out.println(indent + text.toString().trim());
				}
			}
		}

		private void collect(View view, StringBuilder out) {
			AppHost.eachShown(view, shown -> {
				if (shown instanceof CompoundButton && ((TextView) shown).getText().length() == 0) {
					out.append(((CompoundButton) shown).isChecked() ? " [*]" : " [ ]");
				} else if (shown instanceof Button) {
					out.append(" [").append(((Button) shown).getText()).append("]");
				} else if (shown instanceof TextView && ((TextView) shown).getText().length() > 0) {
					out.append(" ").append(((TextView) shown).getText());
				}
			});
		}
	}
}

/*
 * Builds a bare FragmentActivity with a registered DatabaseHelper, then initialises the generated
 * SecuredObjectManager_ singleton. It checks that the generated SamplePagerAdapter_ then offers a
 * single NO TICKETS page backed by NoTicketsFragment.
 */
package de.zendero.blueid.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.zendero.blueid.client.AppSingletons;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.SecuredObjectManager_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages and secured objects when there is none: one page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMappingTest {

	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		AppSingletons.reset();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// OpenHelperManager keeps the helper registered for later getHelper calls. The returned
		// helper is discarded because only that registration is needed.
		OpenHelperManager.getHelper(activity, DatabaseHelper.class);
	}

	@Test
	public void withoutObjectsOnePageSaysSo() {
		SecuredObjectManager_.getInstance_(activity).init();
		SamplePagerAdapter pages = SamplePagerAdapter_.getInstance_(activity);
		assertEquals(1, pages.getCount());
		assertEquals("NO TICKETS", pages.getPageTitle(0));
		assertTrue(pages.getItem(0) instanceof NoTicketsFragment);
	}
}

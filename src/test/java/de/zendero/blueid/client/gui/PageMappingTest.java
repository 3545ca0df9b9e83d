package de.zendero.blueid.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.zendero.blueid.client.AppSingletons;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.db.SecuredObjectManager_;
import de.zendero.blueid.client.db.Ticket;
import de.zendero.blueid.client.db.TicketCommand;
import de.zendero.blueid.client.gui.custom.aroundtheworld.AroundTheWorldFragment;
import de.zendero.blueid.client.gui.custom.homematic.HomematicFragment;
import de.zendero.blueid.data.BlueIdPartnerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages and secured objects: a favorites page comes first only when an object has a command
 * list; without one, page n is object n.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMappingTest {

	private FragmentActivity activity;
	private DatabaseHelper helper;

	@Before
	public void setUp() throws Exception {
		AppSingletons.reset();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		helper = OpenHelperManager.getHelper(activity, DatabaseHelper.class);
	}

	@Test
	public void favoritesPageComesFirstWhenAnObjectHasACommandList() {
		Partner door = partner("door", "Door", null);
		command(door, "open", "Open");
		partner("lamp", "Lamp", "zendero-blueid-aroundtheworld");
		SecuredObjectManager manager = load();
		SamplePagerAdapter pages = SamplePagerAdapter_.getInstance_(activity);

		assertTrue(manager.isFavoritesAvailable());
		assertEquals(3, pages.getCount());
		assertEquals("FAVORITES", pages.getPageTitle(0));
		assertEquals("DOOR", pages.getPageTitle(1));
		assertEquals("LAMP", pages.getPageTitle(2));
		assertEquals(1, manager.getPositionOfSecuredObjectWithId("door"));
		assertEquals(2, manager.getPositionOfSecuredObjectWithId("lamp"));
		assertEquals(0, manager.getPositionOfSecuredObjectWithId("unknown"));

		Fragment favorites = pages.getItem(0);
		assertSame(favorites, manager.getFragment(CommandListFragment.FAVORITES_ID));
		ListFragment doorPage = (ListFragment) pages.getItem(1);
		assertSame(doorPage, manager.getFragment("door"));
		assertEquals(1, doorPage.getListAdapter().getCount());
		assertEquals("Open", ((Command) doorPage.getListAdapter().getItem(0)).getLabel());
		assertTrue(pages.getItem(2) instanceof AroundTheWorldFragment);
	}

	@Test
	public void pagesAreTheObjectsWhenNoneHasACommandList() {
		partner("lamp", "Lamp", "zendero-blueid-aroundtheworld");
		partner("lock", "Lock", "zendero-blueid-access-homematic-extra-v1.4");
		SecuredObjectManager manager = load();
		SamplePagerAdapter pages = SamplePagerAdapter_.getInstance_(activity);

		assertEquals(2, pages.getCount());
		assertEquals("LAMP", pages.getPageTitle(0));
		assertEquals(0, manager.getPositionOfSecuredObjectWithId("lamp"));
		assertEquals(1, manager.getPositionOfSecuredObjectWithId("lock"));
		assertTrue(pages.getItem(0) instanceof AroundTheWorldFragment);
		Fragment lock = pages.getItem(1);
		assertTrue(lock instanceof HomematicFragment);
		assertSame(lock, manager.getFragment("lock"));
	}

	@Test
	public void withoutObjectsOnePageSaysSo() {
		load();
		SamplePagerAdapter pages = SamplePagerAdapter_.getInstance_(activity);
		assertEquals(1, pages.getCount());
		assertEquals("NO TICKETS", pages.getPageTitle(0));
		assertTrue(pages.getItem(0) instanceof NoTicketsFragment);
	}

	private SecuredObjectManager load() {
		SecuredObjectManager manager = SecuredObjectManager_.getInstance_(activity);
		manager.init();
		return manager;
	}

	private Partner partner(String id, String name, String domain) {
		Partner partner = new Partner();
		partner.setId(id);
		partner.setName(name);
		partner.setType(BlueIdPartnerType.SO_DEVICE.toString());
		partner.setDomain(domain);
		helper.getPartnerDao().create(partner);
		return partner;
	}

	/**
	 * A command with a ticket valid now.
	 */
	private void command(Partner partner, String name, String label) {
		Command command = new Command();
		command.setName(name);
		command.setLabel(label);
		command.setPartner(partner);
		helper.getCommandDao().create(command);
		Ticket ticket = new Ticket();
		ticket.setDistinctTicketId(partner.getId() + "ticket");
		ticket.setRecipientPartnerLink(partner.getId());
		ticket.setBegin(Long.MIN_VALUE);
		ticket.setEnd(Long.MAX_VALUE);
		helper.getTicketDao().create(ticket);
		TicketCommand ticketCommand = new TicketCommand();
		ticketCommand.setCommand(name);
		ticketCommand.setTicket(ticket);
		helper.getTicketCommandsDao().create(ticketCommand);
	}
}

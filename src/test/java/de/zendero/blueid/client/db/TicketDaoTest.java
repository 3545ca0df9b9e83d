/*
 * Stores tickets, each with a single command, through the DAOs of a DatabaseHelper built on the
 * Robolectric application, then asks TicketDao.getValidTickets which tickets apply to a secured
 * object now. The two-argument form also filters by command; when nothing qualifies it throws
 * ActuateSecuredObjectException, whose code names the reason. The one-argument form checks only
 * the object and the time window. setUp creates the helper and records the current time, and
 * tearDown closes the helper.
 */
package de.zendero.blueid.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.zendero.blueid.data.exception.ActuateSecuredObjectException;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which stored tickets count as valid for a secured object and a command, and the error code
 * when none does.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketDaoTest {

	/**
	 * One-hour offsets from now place each ticket's window before, around or after the current
	 * time.
	 */
	private static final long HOUR = 3600000L;

	private DatabaseHelper helper;
	private TicketDao dao;
	/**
	 * The time is read once per test, so every window in that test is measured from the same
	 * instant.
	 */
	private long now;

	@Before
	public void setUp() {
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		dao = helper.getTicketDao();
		now = System.currentTimeMillis();
	}

	@After
	public void tearDown() {
		helper.close();
	}

	/**
	 * Tickets are added one by one and never removed, so each assertion sees all earlier tickets.
	 * The expected code moves from TICKET_INVALID to NO_VALID_TICKET_FOR_COMMAND, then
	 * NOT_VALID_ANY_MORE, then NOT_VALID_YET, as each new kind of ticket takes priority.
	 */
	@Test
	public void errorCodeSaysWhyNoTicketIsValid() {
		// no ticket for the object
		ticket("t1", "gate", now - HOUR, now + HOUR, 0, "open");
		assertCode(ActuateSecuredObjectException.TICKET_INVALID, "door", "open");
		// a valid ticket without the command
		ticket("t2", "door", now - HOUR, now + HOUR, 0, "close");
		assertCode(ActuateSecuredObjectException.NO_VALID_TICKET_FOR_COMMAND, "door", "open");
		// an expired ticket beats the missing command
		ticket("t3", "door", now - 2 * HOUR, now - HOUR, 0, "open");
		assertCode(ActuateSecuredObjectException.NOT_VALID_ANY_MORE, "door", "open");
		// a ticket not yet valid beats the expired one
		ticket("t4", "door", now + HOUR, now + 2 * HOUR, 0, "open");
		assertCode(ActuateSecuredObjectException.NOT_VALID_YET, "door", "open");
	}

	@Test
	public void validTicketsComeNewestFirst() throws Exception {
		// Timestamps 100 and 200 decide the order. The expired ticket and the gate ticket carry
		// higher timestamps yet are dropped, so filtering comes before ordering and only new, then
		// old, remain.
		ticket("old", "door", now - HOUR, now + HOUR, 100, "open");
		ticket("new", "door", now - HOUR, now + HOUR, 200, "open");
		ticket("expired", "door", now - 2 * HOUR, now - HOUR, 300, "open");
		ticket("gate", "gate", now - HOUR, now + HOUR, 400, "open");
		List<Ticket> valid = dao.getValidTickets("door", "open");
		assertEquals(2, valid.size());
		assertEquals("new", valid.get(0).getDistinctTicketId());
		assertEquals("old", valid.get(1).getDistinctTicketId());
	}

	@Test
	public void validTicketsOfAnObjectIgnoreTheCommands() {
		ticket("now", "door", now - HOUR, now + HOUR, 0, "close");
		ticket("later", "door", now + HOUR, now + 2 * HOUR, 0, "open");
		// The ticket that allows only close is returned anyway, while the open ticket whose window
		// starts in an hour is left out.
		List<Ticket> valid = dao.getValidTickets("door");
		assertEquals(1, valid.size());
		assertEquals("now", valid.get(0).getDistinctTicketId());
	}

	/**
	 * Creates the ticket row first so that the TicketCommand can reference it, then links exactly
	 * one command. soId becomes the recipient partner link that getValidTickets matches against.
	 */
	private void ticket(String id, String soId, long begin, long end, long timestamp, String command) {
		Ticket ticket = new Ticket();
		ticket.setDistinctTicketId(id);
		ticket.setRecipientPartnerLink(soId);
		ticket.setBegin(begin);
		ticket.setEnd(end);
		ticket.setTimestamp(timestamp);
		dao.create(ticket);
		TicketCommand ticketCommand = new TicketCommand();
		ticketCommand.setCommand(command);
		ticketCommand.setTicket(ticket);
		helper.getTicketCommandsDao().create(ticketCommand);
	}

	/**
	 * Passes only when getValidTickets throws; a returned list, even an empty one, reaches fail.
	 */
	private void assertCode(int code, String soId, String command) {
		try {
			dao.getValidTickets(soId, command);
			fail("no exception");
		} catch (ActuateSecuredObjectException e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}

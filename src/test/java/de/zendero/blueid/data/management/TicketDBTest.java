/*
 * Exercises TicketDB without Android. Every ticket built by ticket() names the door as recipient
 * and allows only open. The tests query getValidTicket and getValidTickets to see which ticket is
 * chosen and which ActuateSecuredObjectException code reports a refusal. With false as the last
 * argument getValidTickets enforces a ticket's weekly time slot; with true it returns the ticket
 * even outside that slot.
 */
package de.zendero.blueid.data.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.zendero.blueid.data.ServerParameters;
import de.zendero.blueid.data.Ticket;
import de.zendero.blueid.data.WeeklyTimeSlot;
import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

/**
 * The secured object's rules for the tickets it is shown.
 */
public class TicketDBTest {

	private static final long HOUR = 60L * 60 * 1000;

	private static final PartnerLink DOOR = new PartnerLink("door");

	@Test
	public void acceptsAValidTicketForTheCommand() throws Exception {
		TicketDB db = new TicketDB();
		// The timestamp equals the begin, so newer, which starts an hour ago, is younger than
		// older, which starts two hours ago. getValidTicket therefore returns newer while both
		// tickets stay valid.
		Ticket older = ticket("older", -2 * HOUR, HOUR, null);
		Ticket newer = ticket("newer", -HOUR, HOUR, null);
		db.addTicket(older);
		db.addTicket(newer);
		assertSame(newer, db.getValidTicket(DOOR, "open"));
		assertEquals(2, db.getValidTickets(DOOR, "open", false).size());
	}

	@Test
	public void refusesWithTheCodeOfTheRuleBroken() {
		// Each case uses a fresh database so exactly one rule is broken: no ticket at all, a
		// command the ticket lacks (lock), a window starting in an hour, or a window that ended an
		// hour ago.
		assertCode(ActuateSecuredObjectException.TICKET_INVALID, new TicketDB(), "open");
		assertCode(ActuateSecuredObjectException.NO_VALID_TICKET_FOR_COMMAND, dbWith(ticket("t", -HOUR, HOUR, null)), "lock");
		assertCode(ActuateSecuredObjectException.NOT_VALID_YET, dbWith(ticket("t", HOUR, 2 * HOUR, null)), "open");
		assertCode(ActuateSecuredObjectException.NOT_VALID_ANY_MORE, dbWith(ticket("t", -2 * HOUR, -HOUR, null)), "open");
		// a ticket for another object counts as none
		Ticket gate = ticket("t", -HOUR, HOUR, null);
		gate.setRecipient(new PartnerLink("gate"));
		assertCode(ActuateSecuredObjectException.TICKET_INVALID, dbWith(gate), "open");
	}

	@Test
	public void checksTheWeeklyTimeSlot() throws Exception {
		WeeklyTimeSlot allWeek = new WeeklyTimeSlot(0, 0, 24, 0);
		WeeklyTimeSlot notToday = new WeeklyTimeSlot(0, 0, 24, 0);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Calendar counts Sunday as 1 through Saturday as 7, and (day + 5) % 7 turns Monday's 2
		// into 0 and Sunday's 1 into 6. The test relies on this being today's index in the slot,
		// so clearing it puts the ticket outside its slot now.
		notToday.setWeekday((now.get(Calendar.DAY_OF_WEEK) + 5) % 7, false);

		TicketDB db = dbWith(ticket("t", -HOUR, HOUR, notToday));
		try {
			db.getValidTickets(DOOR, "open", false);
			fail();
		} catch (ActuateSecuredObjectException e) {
			assertEquals(ActuateSecuredObjectException.NOT_VALID_NOW, e.getErrorCode());
			// The exception carries the slot that was broken. Comparing the persisted forms checks
			// that it matches notToday field by field, since the ticket holds a copy read back
			// from its server parameters.
			assertEquals(notToday.persist(), ((WeeklyTimeSlot) e.getParameter()).persist());
		}
		assertEquals(1, db.getValidTickets(DOOR, "open", true).size());

		// out of its slot is reported before any other rule broken
		db.addTicket(ticket("later", HOUR, 2 * HOUR, null));
		// getValidTicket enforces the slot too: NOT_VALID_NOW wins over the second ticket, which
		// is not valid yet.
		assertCode(ActuateSecuredObjectException.NOT_VALID_NOW, db, "open");
		// The all-week slot passes even with enforcement on.
		assertEquals(1, dbWith(ticket("t", -HOUR, HOUR, allWeek)).getValidTickets(DOOR, "open", false).size());
	}

	private static void assertCode(int code, TicketDB db, String command) {
		try {
			db.getValidTicket(DOOR, command);
			fail("no code " + code);
		} catch (ActuateSecuredObjectException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	private static TicketDB dbWith(Ticket ticket) {
		TicketDB db = new TicketDB();
		db.addTicket(ticket);
		// Confirms that addTicket stored the ticket, so a later refusal cannot come from an empty
		// store.
		assertTrue(db.getAllElements().contains(ticket));
		return db;
	}

	/**
	 * A ticket for the door's command "open", valid from begin to end (from now).
	 */
	private static Ticket ticket(String id, long begin, long end, WeeklyTimeSlot slot) {
		// Begin and end are offsets from this instant. The timestamp is set to the begin, so a
		// later begin makes a ticket count as newer.
		long now = System.currentTimeMillis();
		Ticket ticket = new Ticket();
		ticket.setDistinctTicketId(id);
		ticket.setBeginDate(new Date(now + begin));
		ticket.setEndDate(new Date(now + end));
		ticket.setTimestamp(new Date(now + begin));
		ticket.setRecipient(DOOR);
		Vector commands = new Vector();
		commands.addElement("open");
		ticket.setCommands(commands);
		if (slot != null) {
			ServerParameters parameters = new ServerParameters();
			// The slot is stored as a persisted server parameter under WeeklyTimeSlot.KEY, the
			// form in which it comes back through the exception's parameter.
			parameters.addServerParameter(WeeklyTimeSlot.KEY, PersistenceUtil.persist(slot.persist()));
			ticket.setServerParameters(parameters);
		}
		return ticket;
	}
}

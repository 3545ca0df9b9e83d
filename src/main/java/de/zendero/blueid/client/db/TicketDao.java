/*
 * Reads the tickets of one secured object through ORMLite, using this ticket DAO plus a
 * ticket-command DAO passed to the constructor. The one-argument lookup filters by time window in
 * SQL. The two-argument lookup loads every ticket for the object and checks the window and the
 * command in Java. If no ticket passes, it throws an exception whose code tells why.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.zendero.blueid.data.exception.ActuateSecuredObjectException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TicketDao extends RuntimeExceptionDao<Ticket, String> {
	private static final Logger log = LoggerFactory.getLogger(TicketDao.class);
	private RuntimeExceptionDao<TicketCommand, Long> ticketCommandDao;
	/**
	 * Pass in the dao to super.
	 */
	public TicketDao(Dao<Ticket, String> dao, RuntimeExceptionDao<TicketCommand, Long> ticketCommandDao) {
		super(dao);
		this.ticketCommandDao = ticketCommandDao;
	}

	/**
	 * Returns all currently valid tickets for the given secured object
	 */
	public List<Ticket> getValidTickets(String soId) {
		long now = System.currentTimeMillis();
		QueryBuilder<Ticket, String> queryBuilder = queryBuilder();
		List<Ticket> query;
		try {
			// Both bounds are inclusive epoch milliseconds, so a ticket whose end equals now still
			// counts.
			queryBuilder.where().eq("recipientPartnerLink", soId).and().le("begin", now).and().ge("end", now);
			query = queryBuilder.query();
		} catch (SQLException e) {
			log.error("failed to get valid tickets for partner " + soId, e);
			// A failed query is logged and looks the same to callers as having no tickets.
			query = Collections.<Ticket>emptyList();
		}
		return query;
	}

	public List<Ticket> getValidTickets(String soId, String cmdId) throws ActuateSecuredObjectException{
		long now = System.currentTimeMillis();

		// a ticket is valid now but lacks the command
		boolean xHere = false;
		// a ticket is not valid yet
		boolean leftO = false;
		// a ticket is not valid anymore
		boolean rightO = false;

		//get tuples from db
		List<Ticket> tix = queryForEq("recipientPartnerLink", soId);

		List<Ticket> validTickets = new ArrayList<>();

		for (Ticket ticket : tix) {
			// Each ticket sets only the flag of the first check it fails, in the order begin, end,
			// command, so hasCommand is queried only for tickets inside their window.
			if (ticket.getBegin() > now) {
				leftO = true;
				continue;
			}
			if (ticket.getEnd() < now) {
				rightO = true;
				continue;
			}
			if (!hasCommand(ticket, cmdId)) {
				xHere = true;
				continue;
			}
			validTickets.add(ticket);
		}

		log.info("found " + validTickets.size() + " valid tickets");


		// The code is picked by priority, not by count: one not-yet-valid ticket gives 4 even if
		// others expired. Every rejected ticket sets a flag, so 3 is reached only when the object
		// has no tickets.
		if(validTickets.size() == 0){
			// je nachdem wo die tix stehen
			if(leftO){
				throw new ActuateSecuredObjectException(4);
			}else if(rightO) {
				throw new ActuateSecuredObjectException(5);

			}else if(xHere) {
				throw new ActuateSecuredObjectException(2);

			}else{
				throw new ActuateSecuredObjectException(3);
			}
		}
		if(validTickets.size()>1){
			// Newest timestamp first: timestamps 5 and 9 come out as 9, 5.
			Collections.sort(validTickets, new Comparator<Ticket>() {
				@Override
				public int compare(Ticket t1, Ticket t2) {
					int compareValue;
					if (t1.getTimestamp() > t2.getTimestamp()) {
						compareValue = -1;
					} else if (t1.getTimestamp() < t2.getTimestamp()) {
						compareValue = 1;
					} else {
						compareValue = 0;
					}
					return compareValue;
				}
			});
		}

		return validTickets;
	}

	/**
	 * True only if some command row matches both the ticket's distinct id and the command. A
	 * failed query is logged and gives false, so the ticket is counted as lacking the command.
	 */
	private boolean hasCommand(Ticket ticket, String cmdId) {
		boolean hasCommand = false;
		QueryBuilder<TicketCommand, Long> queryBuilder = ticketCommandDao.queryBuilder();

		try {
			queryBuilder.where().eq("distinctTicketId", ticket.getDistinctTicketId()).and()
			.eq("command", cmdId);
			TicketCommand command = queryBuilder.queryForFirst();

			if (command != null) {
				hasCommand = true;
			}

		} catch (SQLException e) {
			log.warn("failed to get ticket commands for ticket " + ticket.getDistinctTicketId(), e);
		}
		return hasCommand;
	}
}

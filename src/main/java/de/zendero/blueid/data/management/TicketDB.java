package de.zendero.blueid.data.management;

import de.zendero.blueid.data.Ticket;
import de.zendero.blueid.data.WeeklyTimeSlot;
import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.core.data.Partner;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.db.DB;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;
import lombok.SneakyThrows;

import java.util.Vector;

/**
 * Stores tickets.
 */
public final class TicketDB implements Serializable, DB, Externalizable {

    private static final Logger log = Logger.getLogger(TicketDB.class);

    private Vector tickets;

    public TicketDB() {
        this.tickets = new Vector();
    }

    /**
     * returns a {@link Vector} with all {@link PartnerLink}s from the
     * saved tickets.
     *
     * @return a {@link Vector} of {@link PartnerLink}s
     */
    public Vector getLinksOfPartners() {
        Vector v = new Vector();
        PartnerLink askedLink;
        synchronized (this.tickets) {
            for (int i = 0; i < this.tickets.size(); i++) {
                // One link per ticket, expired ones included, so a partner with several tickets
                // appears several times.
                askedLink = ((Ticket) this.tickets.elementAt(i)).getRecipient();
                v.addElement(askedLink);
            }
            return v;
        }
    }

    /**
     * iterates over all tickets and removes them if they are expired
     */
    public void removeExpiredTickets() {
        long currentTime = System.currentTimeMillis();
        Ticket t;
        synchronized (this.tickets) {
            for (int i = 0; i < this.tickets.size(); i++) {
                t = (Ticket) this.tickets.elementAt(i);
                // Strict comparison: a ticket whose end date equals the current millisecond is
                // kept.
                if (t.getEndDate().getTime() < currentTime) {
                    this.tickets.removeElementAt(i);
                    // the next ticket has moved to index i
                    i--;
                }
            }
        }
    }

    @Override
    public void fillWithStore(Store store) {
        try {
            store.open();
            try {
                Vector elements = store.getElements();
                for (int i = 0; i < elements.size(); i++) {
                    addElement(elements.elementAt(i));
                }
            } finally {
                store.close();
            }
        } catch (StoreException e) {
            log.error("exception in TicketDB", e);
        }
    }

    @Override
    public void addElement(Object o) {
        addTicket((Ticket) o);
    }

    /**
     * Adds a new ticket-object to the Database
     * The ticket is checked so that it is not already contained before added to the database.
     *
     * @param ticket the ticket to add; null is ignored
     */
    public void addTicket(Ticket ticket) {
        if (ticket != null) {
            synchronized (this.tickets) {
                // Duplicates are detected with Ticket.equals. An equal ticket already stored is
                // kept and the new one dropped.
                if (!this.tickets.contains(ticket)) {
                    this.tickets.addElement(ticket);
                }
            }
        }
    }

    @Override
    public void add(DB db) {
        // Replaces the stored tickets with the other DB's instead of merging. Duplicates among
        // them are dropped by addTicket.
        this.setTickets(db.getAllElements());
    }

    /**
     * exchanges the saved tickets in the database.
     *
     * @param newTickets the tickets replacing the saved ones
     */
    public void setTickets(Vector newTickets) {
        Ticket ticket;
        // The lock is held across the nested addTicket calls. Java monitors are reentrant, so this
        // does not block, and code locking the same vector never sees it half refilled.
        synchronized (this.tickets) {
            this.tickets.removeAllElements();
            for (int i = 0; i < newTickets.size(); i++) {
                ticket = (Ticket) newTickets.elementAt(i);
                addTicket(ticket);
            }
        }
    }

    /**
     * removes the saved ticket from the database.
     *
     * @param ticket the ticket to remove; null is ignored
     */
    public void removeTicket(Ticket ticket) {
        if (ticket != null) {
            this.tickets.removeElement(ticket);
        }
    }

    /**
     * returns all saved tickets.
     */
    @Override
    public Vector getAllElements() {
        // copies the tickets into a new Vector, so that modifications of the
        // returned Vector do not change the stored tickets.
        Vector v = new Vector();
        Ticket ticket;
        for (int i = 0; i < this.tickets.size(); i++) {
            ticket = (Ticket) this.tickets.elementAt(i);
            v.addElement(ticket);
        }
        return v;
    }

    /**
     * returns all saved tickets which aren't expired and are of the same partner.
     *
     * @param recipient the {@link Partner}, which possesses the ticket.
     */
    public Vector getTicketsByRecipient(Partner recipient) {
        // Side effect: expired tickets are deleted from this DB, not only filtered from the
        // result.
        removeExpiredTickets();
        Vector v = new Vector();
        Ticket t;
        for (int i = 0; i < this.tickets.size(); i++) {
            t = (Ticket) this.tickets.elementAt(i);
            // Tickets are matched against the recipient's link. A null recipient throws
            // NullPointerException.
            if (t.getRecipient().equals(recipient.getLink())) {
                v.addElement(t);
            }
        }
        return v;
    }

    /**
     * returns one valid ticket for the given partner and an certain action, or throws a corresponding exception.
     *
     * @param recipient The {@link Partner} which requested the action
     * @param cmd       The action which is requested
     * @return returns any {@link Ticket} instance that is valid to the specified arguments
     * @throws ActuateSecuredObjectException
     */
    public Ticket getValidTicket(Partner recipient, String cmd) throws ActuateSecuredObjectException {
        return this.getValidTicket(recipient.getLink(), cmd);
    }

    /**
     * returns one valid ticket for the given partner and an certain action, or throws a corresponding exception.
     *
     * @param actor The {@link PartnerLink} Object which requested the action
     * @param cmd   The action which is requested
     * @return a {@link Ticket}
     * @throws ActuateSecuredObjectException
     */
    public Ticket getValidTicket(PartnerLink actor, String cmd) throws ActuateSecuredObjectException {
        // Never empty here: getValidTickets throws when nothing matches, so index 0 exists and is
        // the first ticket after sorting with NewestFirstTicketComparator.
        return (Ticket) this.getValidTickets(actor, cmd, false).elementAt(0);
    }

    /**
     * returns all valid tickets for the given partner and an certain action, or throws a corresponding exception.
     * <p>
     * all returned {@link Ticket}s are time-valid, and the searched command is
     * inside the commandSet of the {@link Ticket} returns a vector of all matching
     * {@link Ticket}s valid to the specified context arguments as
     * <code>validTickets</code>, if no valid Ticket was found for the specified
     * context an {@link ActuateSecuredObjectException} is thrown
     *
     * @param actor           The {@link PartnerLink} Object which requested the action
     * @param cmd             The action which is requested
     * @param ignoreTimeSlots if TimeSlots should be ignored and the Ticket check only depends on
     *                        Begin- and EndDate
     * @return a Vector with {@link Ticket}s
     * @throws ActuateSecuredObjectException
     */
    public Vector getValidTickets(PartnerLink actor, String cmd, boolean ignoreTimeSlots) throws ActuateSecuredObjectException {

        long now = System.currentTimeMillis();

        Ticket t;
        boolean notValidYet = false;
        boolean notValidAnymore = false;
        boolean notValidTicketForCommand = false;

        boolean notInSlot = false;

        // gives the Information about the relation between actual time and
        // the next TimeSlot
        WeeklyTimeSlot slot = null;

        Vector validTickets = new Vector();

        for (int i = 0; i < this.tickets.size(); i++) {
            t = (Ticket) this.tickets.elementAt(i);
            if (t.getRecipient().equals(actor)) {
                // Each ticket of the actor sets at most one flag, checked in this order: begin
                // date, end date, command, weekly time slot. A ticket that begins exactly now
                // counts as started.
                if (t.getBeginDate().getTime() > now) {
                    notValidYet = true;
                } else if (t.getEndDate().getTime() < now) {
                    notValidAnymore = true;
                } else if (!t.getCommands().contains(cmd)) {
                    notValidTicketForCommand = true;
                } else {
                    // if the ticket has an TimeSlot check if the current time is inside it
                    String wts;
                    if (t.getServerParameters() == null) {
                        wts = null;
                    } else {
                        wts = (String) t.getServerParameters().getServerParameter("time.slot.weekly", String.class);
                    }
                    // Short-circuit: with ignoreTimeSlots set, the slot string is never parsed. A
                    // ticket without server parameters or without the time.slot.weekly parameter
                    // has no slot restriction.
                    if (ignoreTimeSlots || wts == null || (new WeeklyTimeSlot(wts)).isInSlot()) {
                        // no exception is thrown if "ignoreTimeSlots"
                        // is set to true.
                        validTickets.addElement(t);
                    } else {
                        // With several out-of-slot tickets, the last one checked is the slot
                        // reported in the exception.
                        slot = new WeeklyTimeSlot(wts);
                        notInSlot = true;
                    }
                }
            }
        }
        log.debug("found " + validTickets.size() + " ticket(s)");
        if (validTickets.size() == 0) {
            // Exception priority: an out-of-slot ticket wins over every other reason, then not yet
            // valid, expired and wrong command. Code 3 is left only when the actor holds no ticket
            // at all.
            if (notInSlot) {
                throw new ActuateSecuredObjectException(13, slot);
            }
            if (notValidYet) {
                throw new ActuateSecuredObjectException(4);
            } else if (notValidAnymore) {
                throw new ActuateSecuredObjectException(5);
            } else if (notValidTicketForCommand) {
                throw new ActuateSecuredObjectException(2);
            } else {
                throw new ActuateSecuredObjectException(3);
            }
        } else if (validTickets.size() > 1) {
            Collections.sort(validTickets, new NewestFirstTicketComparator());
        }
        return validTickets;
    }

    /**
     * returns all valid tickets for the given partner and an certain action.
     * <p>
     * all returned {@link Ticket}s are time-valid, and the searched command is
     * inside the command
     *
     * @param recipient The {@link Partner} which wants to perform the action
     * @param cmd       The action which is requested
     * @return a vector with all {@link Ticket}s, that are valid to the specified arguments
     */
    public Vector getValidTickets(Partner recipient, String cmd) {
        Vector result = new Vector();
        long now = System.currentTimeMillis();

        Ticket t;
        PartnerLink actor = recipient.getLink();
        for (int i = 0; i < this.tickets.size(); i++) {
            t = (Ticket) this.tickets.elementAt(i);

            // Both bounds are strict here, so a ticket beginning or ending exactly now is left
            // out. No time slot is checked, nothing is thrown, and the result is unsorted and may
            // be empty.
            if (t.getRecipient().equals(actor) && t.getBeginDate().getTime() < now && t.getEndDate().getTime() > now && t.getCommands().contains(cmd)) {
                result.addElement(t);
            }
        }
        return result;
    }

    @Override
    public void deleteAll() {
        this.tickets.removeAllElements();
    }

    /**
     * takes a distinctTicketId and returns the corresponding
     * ticket. If a ticket can not be found null will be returned.
     *
     * @param distinctTicketId the distinctTicketId which has to be found
     * @return Ticket
     */
    public Ticket getTicketByDistinctId(String distinctTicketId) {

        for (int i = 0; i < this.tickets.size(); i++) {
            Ticket ticket = (Ticket) this.tickets.elementAt(i);
            // The first ticket in insertion order with that id is returned. A null
            // distinctTicketId throws NullPointerException.
            if (distinctTicketId.equals(ticket.getDistinctTicketId())) return ticket;
        }

        return null;
    }

    @Override
    public String toString() {
        return "TicketDB {" + this.tickets + "}";
    }

    @Override
    @SneakyThrows
    public void readExternal(ObjectInputStream in) {
        // Replaces the whole ticket vector with the one read, so the stream must hold what
        // writeExternal wrote.
        this.tickets = (Vector) in.readObject();
    }

    @Override
    @SneakyThrows
    public void writeExternal(ObjectOutputStream out) {
        out.writeObject(this.tickets);
    }
}

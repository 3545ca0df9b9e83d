/*
 * Links one command name to one ticket in the ticketcommands table, with a row id assigned by the
 * database. The ticket is a foreign reference that cannot be null and is loaded in full when a row
 * is read. Its distinct id is also copied into a separate column.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ticketcommands")
public class TicketCommand
{
    public static final String COMMAND = "command";
    public static final String TICKET = "ticket";
    public static final String TICKET_ID = "distinctTicketId";
    @DatabaseField(generatedId=true)
    private long id;   
    @DatabaseField(columnName=COMMAND)
    private String command;
    @DatabaseField(columnName=TICKET_ID)
    private String ticketId;
    @DatabaseField(foreign=true, canBeNull=false, foreignAutoRefresh = true, columnName=TICKET)
    private Ticket ticket;
    
    public long getId()
    {
        return id;
    }
    public void setId(long id)
    {
        this.id = id;
    }
    public String getCommand()
    {
        return command;
    }
    public void setCommand(String command)
    {
        this.command = command;
    }
    public Ticket getTicket()
    {
        return ticket;
    }
    public void setTicket(Ticket ticket)
    {
        this.ticket = ticket;
        // The copy happens only here, so ticketId matches the ticket only when it is set through
        // setTicket; a null ticket throws NullPointerException.
        this.ticketId = ticket.getDistinctTicketId();
    }
    public String getTicketId()
    {
        return this.ticketId;
    }
    
}

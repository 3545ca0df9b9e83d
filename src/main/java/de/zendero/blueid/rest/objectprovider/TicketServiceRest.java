/*
 * Declares loading the ticket database with an authorization value; only the V2 form also takes a
 * language.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.management.TicketDB;

public interface TicketServiceRest {


	public TicketDB getTickets(String authorization) throws Exception;
	
	public TicketDB getTicketsV2(String authorization, String language) throws Exception;

}

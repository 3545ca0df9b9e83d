/*
 * Fetches a TicketDB over REST in two variants. Each builds an https URL from the inherited
 * hostname and a fixed path, puts its non-null arguments into a Hashtable, and sends a GET through
 * the inherited makeCall. The response bytes are rebuilt into a TicketDB by
 * PersistenceUtil.resurrect. The v2 variant differs only in its path and its keys, and it also
 * sends a version.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.management.TicketDB;
import de.zendero.core.com.rest.RestControl;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.util.Hashtable;

public class TicketServiceRestClient extends RestControl implements TicketServiceRest{

    public TicketDB getTickets(final String authorization) throws Exception
    {
        TicketDB result = null;
        String servicemethod = "/objectprovider/tickets";
        final String url = "https://" + this.hostname + servicemethod;
        final Object[] params = {authorization};
        final Hashtable paramMap = new Hashtable();

        // A null authorization leaves the map empty, since a Hashtable rejects null values.
        if (params[0]!= null)
        paramMap.put("Authorization", params[0].toString());

        byte[] retobj = makeCall(url, "GET", paramMap, null, false, true, null, true);

        // A null response skips deserialization, so the caller gets null rather than an empty
        // TicketDB.
        if (retobj!= null) {
            final Class clazz = Class.forName("de.zendero.blueid.data.management.TicketDB");
            final Object o = PersistenceUtil.resurrect(clazz, retobj);
            result = (TicketDB)o;
        }
        return result;
    }



    public TicketDB getTicketsV2(final String authorization, final String version) throws Exception
    {
        TicketDB result = null;
        String servicemethod = "/objectprovider/tickets/v2";
        final String url = "https://" + this.hostname + servicemethod;
        final Object[] params = {authorization, version};
        final Hashtable paramMap = new Hashtable();

        // Both arguments are optional, and each key is added only when its argument is non-null.
        if (params[0]!= null)
        paramMap.put("blueid-authorization", params[0].toString());
        if (params[1]!= null)
        paramMap.put("blueid-version", params[1].toString());

        byte[] retobj = makeCall(url, "GET", paramMap, null, false, true, null, true);

        if (retobj!= null) {
            final Class clazz = Class.forName("de.zendero.blueid.data.management.TicketDB");
            final Object o = PersistenceUtil.resurrect(clazz, retobj);
            result = (TicketDB)o;
        }
        return result;
    }


}

/*
 * Maps one row of the tickets table, keyed by distinctTicketId, and refreshes it from a JSON
 * object. updateWithJSON overwrites ten fields at once and reports whether any of them changed,
 * which a caller can use to decide whether to save. The column-name constants give other code the
 * names of the begin, end, ticket id and recipient columns. objectproviderPartnerLink is set only
 * through its setter; the JSON update never touches it.
 */
package de.zendero.blueid.client.db;

import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.zendero.core.util.string.StringUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName="tickets")
public class Ticket
{
    public static final String BEGIN = "begin";
    public static final String TICKET_ID = "distinctTicketId";
    public static final String END = "end";
    public static final String PARTNER = "recipientPartnerLink";
    public static final String JSON_ID = "id";
    /**
     * Primary key, filled by updateWithJSON from the JSON key id.
     */
    @DatabaseField(id=true, columnName=TICKET_ID)
    private String distinctTicketId;
    /**
     * Decoded bytes from the JSON encodedTicket key; the getter and setter pass the same array
     * reference without copying.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] encodedTicket;
    @DatabaseField
    private String issuer;
    @DatabaseField
    private String owner;
    @DatabaseField
    private String objectproviderPartnerLink;
    /**
     * Stored under the recipientPartnerLink column named by PARTNER; the JSON update fills it from
     * the recipient key.
     */
    @DatabaseField(columnName=PARTNER)
    private String recipientPartnerLink;
    /**
     * Filled from the JSON mobiledevice key.
     */
    @DatabaseField
    private String mobileDevicePartnerLink;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] serverParameters;
    /**
     * begin and end are plain longs copied from the JSON begin and end keys, in whatever unit the
     * JSON supplies.
     */
    @DatabaseField(columnName = BEGIN)
    private long begin;
    @DatabaseField(columnName = END)
    private long end;
    /**
     * Compared during updateWithJSON like the other fields, so a changed timestamp alone makes it
     * report a change.
     */
    @DatabaseField
    private long timestamp;


    /**
     * Every key is read and decoded before any field is assigned. A missing or mistyped key throws
     * JSONException, and malformed Base64 throws IllegalArgumentException; either way this ticket
     * is left exactly as it was.
     */
    public boolean updateWithJSON(JSONObject ticket) throws JSONException
    {
        boolean changed = false;
        
        String jsonId = ticket.getString("id");
        String jsonRecipient = ticket.getString("recipient");
        String jsonMobiledevice= ticket.getString("mobiledevice");
        long jsonBegin = ticket.getLong("begin");
        long jsonEnd= ticket.getLong("end");
        long jsonTimestamp = ticket.getLong("timestamp");
        String jsonIssuer = ticket.getString("issuer");
        String jsonOwner = ticket.getString("owner");
        // Both byte fields arrive as Base64 text and are compared below by content, not by
        // reference.
        byte[] jsonEncodedTicket = Base64.decode(ticket.getString("encodedTicket"), Base64.DEFAULT);
        byte[] jsonServerParameters= Base64.decode(ticket.getString("serverParameters"), Base64.DEFAULT);
        
        // The chain stops at the first differing field, but all ten fields are assigned afterwards
        // in every case. Numbers are compared with != and arrays with Arrays.equals, so an array
        // holding the same bytes counts as unchanged.
        changed = StringUtils.isDifferent(jsonId, this.distinctTicketId) ||
                StringUtils.isDifferent(jsonRecipient, this.recipientPartnerLink) ||
                StringUtils.isDifferent(jsonMobiledevice, this.mobileDevicePartnerLink) ||
                jsonBegin != this.begin ||
                jsonEnd != this.end ||
                jsonTimestamp != this.timestamp ||
                StringUtils.isDifferent(jsonIssuer, this.issuer) ||
                StringUtils.isDifferent(jsonOwner, this.owner) ||
                ! Arrays.equals(jsonEncodedTicket, this.encodedTicket) ||
                ! Arrays.equals(jsonServerParameters, this.serverParameters);
        this.distinctTicketId = jsonId;
        this.begin= jsonBegin;
        this.end= jsonEnd;
        this.timestamp= jsonTimestamp;
        this.issuer= jsonIssuer;
        this.owner= jsonOwner;
        this.recipientPartnerLink = jsonRecipient;
        this.mobileDevicePartnerLink = jsonMobiledevice;
        this.encodedTicket= jsonEncodedTicket;
        this.serverParameters= jsonServerParameters;
        
        return changed;
    }

    public long getBegin()
    {
        return begin;
    }

    public void setBegin(long begin)
    {
        this.begin = begin;
    }

    public String getDistinctTicketId()
    {
        return distinctTicketId;
    }

    public void setDistinctTicketId(String distinctTicketId)
    {
        this.distinctTicketId = distinctTicketId;
    }

    public byte[] getEncodedTicket()
    {
        return encodedTicket;
    }

    public void setEncodedTicket(byte[] encodedTicket)
    {
        this.encodedTicket = encodedTicket;
    }

    public long getEnd()
    {
        return end;
    }

    public void setEnd(long end)
    {
        this.end = end;
    }

    public String getIssuer()
    {
        return issuer;
    }

    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getMobileDevicePartnerLink()
    {
        return mobileDevicePartnerLink;
    }

    public void setMobileDevicePartnerLink(String mobileDevicePartnerLink)
    {
        this.mobileDevicePartnerLink = mobileDevicePartnerLink;
    }

    public String getObjectproviderPartnerLink()
    {
        return objectproviderPartnerLink;
    }

    public void setObjectproviderPartnerLink(String objectproviderPartnerLink)
    {
        this.objectproviderPartnerLink = objectproviderPartnerLink;
    }

    public String getRecipientPartnerLink()
    {
        return recipientPartnerLink;
    }

    public void setRecipientPartnerLink(String recipientPartnerLink)
    {
        this.recipientPartnerLink = recipientPartnerLink;
    }

    public byte[] getServerParameters()
    {
        return serverParameters;
    }

    public void setServerParameters(byte[] serverParameters)
    {
        this.serverParameters = serverParameters;
    }

    /**
     * The two byte arrays print in their default Object form, not as their content.
     */
    @Override
    public String toString()
    {
        return "Ticket{begin="+this.begin+", distinctTicketId='" + this.distinctTicketId + "', end="
            +this.end+", timestamp="+this.timestamp+", issuer='"+this.issuer + "', owner='" + this.owner+"', objectproviderPartnerLink='"+this.objectproviderPartnerLink+
            "', recipientPartnerLink='" + this.recipientPartnerLink + "', mobileDevicePartnerLink='" + this.mobileDevicePartnerLink + "', encodedTicket=" + this.encodedTicket +
            ", serverParameters=" + this.serverParameters +"}";
    }

}

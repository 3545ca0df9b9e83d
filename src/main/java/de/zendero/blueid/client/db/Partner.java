/*
 * Holds one partner row, kept in step with the server's JSON through updateWithJSON, which decodes
 * the certificate and returns whether any of the seven persisted fields changed. equals and
 * hashCode both cover those same seven fields, comparing the certificate by content, so two
 * partners loaded separately are equal when their data matches. The column-name constants let the
 * mapping annotations and queries refer to the same names.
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

/**
 * Entity stored in the "partners" table, keyed by the partner id from the server. Commands and
 * properties refer to it through their "partner" column.
 */
@DatabaseTable(tableName = "partners")
public class Partner {


    /**
     * DOMAIN doubles as the JSON key read in updateWithJSON.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String DOMAIN = "domain";

    /**
     * The server's id is the primary key, so a changed id from the JSON makes this object refer to
     * another row.
     */
    @DatabaseField(id = true, columnName = ID)
    private String id;
    @DatabaseField(columnName = NAME)
    private String name;
    @DatabaseField(columnName = TYPE)
    private String type;
    @DatabaseField(columnName = DOMAIN)
    private String domain;
    /**
     * Filled from the JSON key "logo".
     */
    @DatabaseField
    private String imageIdentifier;
    @DatabaseField
    private String url;
    /**
     * Stored as raw bytes; the JSON carries it as Base64 and updateWithJSON decodes it.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] encodedCertificate;

    /**
     * Takes id, name, type, url, logo and the Base64 certificate from the JSON; domain may be
     * missing. Every value is read before any field is assigned, so a missing key leaves the
     * partner unchanged. Returns true if at least one value differs from the current one.
     */
    public boolean updateWithJSON(JSONObject jsonPartner) throws JSONException {
        String newId = jsonPartner.getString("id");
        String newName = jsonPartner.getString("name");
        String newType = jsonPartner.getString("type");
        String newUrl = jsonPartner.getString("url");
        String newLogo = jsonPartner.getString("logo");
        // isNull is true both for an absent key and for an explicit JSON null, so domain becomes
        // null in either case, while every other key throws JSONException when absent.
        String newDomain = jsonPartner.isNull(DOMAIN) ? null : jsonPartner.getString(DOMAIN);
        byte[] newCertificate = Base64.decode(jsonPartner.getString("encodedCertificate"), Base64.DEFAULT);

        // Stops at the first difference. The certificate needs Arrays.equals because a freshly
        // decoded array is a new object: identical bytes give false here, whereas reference
        // comparison would always report a change.
        boolean changed = StringUtils.isDifferent(newId, id) ||
                StringUtils.isDifferent(newName, name) ||
                StringUtils.isDifferent(newType, type) ||
                StringUtils.isDifferent(newUrl, url) ||
                StringUtils.isDifferent(newLogo, imageIdentifier) ||
                StringUtils.isDifferent(newDomain, domain) ||
                !Arrays.equals(newCertificate, encodedCertificate);

        // Fields are assigned even when nothing changed, so afterwards the partner mirrors the
        // JSON either way.
        id = newId;
        name = newName;
        type = newType;
        url = newUrl;
        imageIdentifier = newLogo;
        domain = newDomain;
        encodedCertificate = newCertificate;

        return changed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getImageIdentifier() {
        return imageIdentifier;
    }

    public void setImageIdentifier(String imageIdentifier) {
        this.imageIdentifier = imageIdentifier;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored array itself, so writing into it changes this partner and its hashCode.
     */
    public byte[] getEncodedCertificate() {
        return encodedCertificate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Partner)) return false;

        Partner partner = (Partner) o;

        // Compares every persisted field; the certificates by content.
        return !(id != null ? !id.equals(partner.id) : partner.id != null) && !(name != null ? !name.equals(partner.name) : partner.name != null) && !(type != null ? !type.equals(partner.type) : partner.type != null) && !(domain != null ? !domain.equals(partner.domain) : partner.domain != null) && !(imageIdentifier != null ? !imageIdentifier.equals(partner.imageIdentifier) : partner.imageIdentifier != null) && !(url != null ? !url.equals(partner.url) : partner.url != null) && Arrays.equals(encodedCertificate, partner.encodedCertificate);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, keeping equal partners at equal hashes; a
        // null field contributes 0, as does a null certificate through Arrays.hashCode.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (imageIdentifier != null ? imageIdentifier.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(encodedCertificate);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out imageIdentifier and the certificate bytes.
        return "Partner{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", domain='" + domain + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}

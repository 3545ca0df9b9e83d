package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.zendero.core.util.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One key/value property of a partner, stored in the "partnerproperties" table with a generated
 * id.
 */
@DatabaseTable(tableName = "partnerproperties")
public class PartnerProperty {


    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String PARTNER = "partner";

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = KEY)
    private String key;
    @DatabaseField(columnName = VALUE)
    private String value;
    @DatabaseField(columnName = PARTNER, canBeNull = false, foreign = true)
    private Partner partner;

    /**
     * Takes key and value from the JSON. Both are read before any field is assigned. Returns true
     * if either differs from the current one.
     */
    public boolean updateWithJSON(JSONObject jsonProperty) throws JSONException {
        String newKey = jsonProperty.getString(KEY);
        String newValue = jsonProperty.getString(VALUE);

        boolean changed = StringUtils.isDifferent(newKey, key) || StringUtils.isDifferent(newValue, value);

        key = newKey;
        value = newValue;

        return changed;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets the partner the property belongs to.
     */
    public void setPartner(Partner partner) {
        this.partner = partner;
    }
}

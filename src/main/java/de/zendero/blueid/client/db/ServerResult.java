package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A result of a secured object that could not be sent to the server yet and is sent again on
 * the next synchronization.
 */
@DatabaseTable(tableName = "serverresults")
public class ServerResult {


    /**
     * REVOKE holds a persisted RevokeResponse, RAW the bytes the secured object returned.
     */
    public enum Type {
        REVOKE, RAW
    }

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String securedObjectId;
    @DatabaseField
    private Type type;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] data;

    public String getSecuredObjectId() {
        return securedObjectId;
    }

    public void setSecuredObjectId(String securedObjectId) {
        this.securedObjectId = securedObjectId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Prints the size of the data, not its content.
     */
    @Override
    public String toString() {
        return "ServerResult{" +
                "id=" + id +
                ", securedObjectId='" + securedObjectId + '\'' +
                ", type=" + type +
                ", data=" + (data != null ? data.length + " bytes" : "null") +
                '}';
    }
}

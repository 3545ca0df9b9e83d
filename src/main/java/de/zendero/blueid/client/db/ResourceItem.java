package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded resource (an image), keyed by its identifier.
 */
@DatabaseTable(tableName = "resources")
public class ResourceItem {


    public static final String ID = "id";

    @DatabaseField(id = true, columnName = ID)
    private String id;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] data;
    /**
     * Sent back with the next resource request, so the server only answers with newer data.
     */
    @DatabaseField
    private String lastModified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}

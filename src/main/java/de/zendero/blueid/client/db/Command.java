/*
 * Persisted row of the commands table, tied to one Partner through a foreign key whose full object
 * ORMLite loads when the command is read. It holds a name, label, image identifier, priority and
 * several plugin identifiers, and the database assigns the id on insert. updateWithJSON refreshes
 * name, label and image identifier from a JSON object and reports whether any of them changed, but
 * does not save. equals, hashCode and toString cover the content fields and leave out the id.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.zendero.core.util.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "commands")
public class Command {


    /**
     * Column names, shared with the field annotations so that queries can refer to columns by
     * these constants.
     */
    public static final String NAME = "name";
    public static final String LABEL = "label";
    public static final String PARTNER = "partner";
    public static final String PRIORITY = "priority";

    public static final String JSON_NAME = "name";

    @DatabaseField
    private String errorPlugin;
    @DatabaseField(columnName = NAME)
    private String name;
    /**
     * Only the partner's id is stored in this column; foreignAutoRefresh loads the full Partner
     * whenever a command is read, and canBeNull=false means a command cannot be inserted without a
     * partner.
     */
    @DatabaseField(columnName = PARTNER, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Partner partner;
    @DatabaseField(columnName = LABEL)
    private String label;
    @DatabaseField
    private String imageIdentifier;
    @DatabaseField
    private String triggerPlugin;
    @DatabaseField
    private String waitPlugin;
    @DatabaseField
    private String executorPlugin;
    @DatabaseField
    private String parameterPlugin;
    @DatabaseField
    private String mobileResultPlugin;
    @DatabaseField
    private String serverResultPlugin;
    /**
     * Commands with no explicit priority keep 0.
     */
    @DatabaseField(columnName = "priority")
    private int priority = 0;
    /**
     * Stays 0 until the command is inserted, when the database assigns the value.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * All three keys are read before any field is touched, so a missing key makes getString throw
     * JSONException and leaves the command unchanged. The JSON key "logo" feeds imageIdentifier.
     * The fields are overwritten even when nothing differs. For example, with stored label "Open"
     * and JSON label "Open door", the method returns true and the caller must persist the change.
     */
    public boolean updateWithJSON(JSONObject jsonCommand) throws JSONException {
        boolean changed = false;
        String newName = jsonCommand.getString("name");
        String newLabel = jsonCommand.getString("label");
        String newLogo = jsonCommand.getString("logo");

        if (StringUtils.isDifferent(newName, name)) {
            changed = true;
        }
        if (StringUtils.isDifferent(newLabel, label)) {
            changed = true;
        }
        if (StringUtils.isDifferent(newLogo, imageIdentifier)) {
            changed = true;
        }

        name = newName;
        label = newLabel;
        imageIdentifier = newLogo;

        return changed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public String getErrorPlugin() {
        return errorPlugin;
    }

    public void setErrorPlugin(String errorPlugin) {
        this.errorPlugin = errorPlugin;
    }

    public String getExecutorPlugin() {
        return executorPlugin;
    }

    public void setExecutorPlugin(String executorPlugin) {
        this.executorPlugin = executorPlugin;
    }

    public String getImageIdentifier() {
        return imageIdentifier;
    }

    public void setImageIdentifier(String imageIdentifier) {
        this.imageIdentifier = imageIdentifier;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMobileResultPlugin() {
        return mobileResultPlugin;
    }

    public void setMobileResultPlugin(String mobileResultPlugin) {
        this.mobileResultPlugin = mobileResultPlugin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameterPlugin() {
        return parameterPlugin;
    }

    public void setParameterPlugin(String parameterPlugin) {
        this.parameterPlugin = parameterPlugin;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getServerResultPlugin() {
        return serverResultPlugin;
    }

    public void setServerResultPlugin(String serverResultPlugin) {
        this.serverResultPlugin = serverResultPlugin;
    }

    public String getTriggerPlugin() {
        return triggerPlugin;
    }

    public void setTriggerPlugin(String triggerPlugin) {
        this.triggerPlugin = triggerPlugin;
    }

    public String getWaitPlugin() {
        return waitPlugin;
    }

    public void setWaitPlugin(String waitPlugin) {
        this.waitPlugin = waitPlugin;
    }

    /**
     * Compares priority, every plugin identifier, name, label, image identifier and partner, but
     * not id, so two rows with different ids and equal content are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Command)) return false;

        Command command = (Command) o;

        // Each clause is true when both values are null or both are equal; one null and one
        // non-null makes the objects unequal.
        return priority == command.priority && !(errorPlugin != null ? !errorPlugin.equals(command.errorPlugin) : command.errorPlugin != null) && !(executorPlugin != null ? !executorPlugin.equals(command.executorPlugin) : command.executorPlugin != null) && !(imageIdentifier != null ? !imageIdentifier.equals(command.imageIdentifier) : command.imageIdentifier != null) && !(label != null ? !label.equals(command.label) : command.label != null) && !(mobileResultPlugin != null ? !mobileResultPlugin.equals(command.mobileResultPlugin) : command.mobileResultPlugin != null) && !(name != null ? !name.equals(command.name) : command.name != null) && !(parameterPlugin != null ? !parameterPlugin.equals(command.parameterPlugin) : command.parameterPlugin != null) && !(partner != null ? !partner.equals(command.partner) : command.partner != null) && !(serverResultPlugin != null ? !serverResultPlugin.equals(command.serverResultPlugin) : command.serverResultPlugin != null) && !(triggerPlugin != null ? !triggerPlugin.equals(command.triggerPlugin) : command.triggerPlugin != null) && !(waitPlugin != null ? !waitPlugin.equals(command.waitPlugin) : command.waitPlugin != null);

    }

    /**
     * Combines exactly the twelve fields that equals compares, excluding id, so equal commands
     * always get the same hash.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (partner != null ? partner.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (imageIdentifier != null ? imageIdentifier.hashCode() : 0);
        result = 31 * result + (triggerPlugin != null ? triggerPlugin.hashCode() : 0);
        result = 31 * result + (waitPlugin != null ? waitPlugin.hashCode() : 0);
        result = 31 * result + (executorPlugin != null ? executorPlugin.hashCode() : 0);
        result = 31 * result + (parameterPlugin != null ? parameterPlugin.hashCode() : 0);
        result = 31 * result + (mobileResultPlugin != null ? mobileResultPlugin.hashCode() : 0);
        result = 31 * result + (serverResultPlugin != null ? serverResultPlugin.hashCode() : 0);
        result = 31 * result + (errorPlugin != null ? errorPlugin.hashCode() : 0);
        result = 31 * result + priority;
        return result;
    }

    @Override
    public String toString() {
        // The partner is printed with its own toString, and the id is omitted.
        return "Command{" +
                "errorPlugin='" + errorPlugin + '\'' +
                ", name='" + name + '\'' +
                ", partner=" + partner +
                ", label='" + label + '\'' +
                ", imageIdentifier='" + imageIdentifier + '\'' +
                ", triggerPlugin='" + triggerPlugin + '\'' +
                ", waitPlugin='" + waitPlugin + '\'' +
                ", executorPlugin='" + executorPlugin + '\'' +
                ", parameterPlugin='" + parameterPlugin + '\'' +
                ", mobileResultPlugin='" + mobileResultPlugin + '\'' +
                ", serverResultPlugin='" + serverResultPlugin + '\'' +
                ", priority=" + priority +
                '}';
    }
}

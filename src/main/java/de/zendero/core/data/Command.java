package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * This class represents a command.
 */
public final class Command implements Serializable, java.io.Serializable, Priorizable, Externalizable {

    /**
     * The getter, setter and toString call this field the id. Equality and hashing use only this
     * field, label and imageIdentifier.
     */
    private String name;
    private String label;
    private String imageIdentifier;

    private String triggerPlugin;
    private String waitPlugin;
    private String executerPlugin;
    private String parameterPlugin;
    private String mobileResultPlugin;
    private String serverResultPlugin;
    private String errorPlugin;

    /**
     * The constructors that take no priority pass 0 explicitly, which matches this default.
     */
    private int priority = 0;

    // Only read and written to keep the serialized format.
    private Object unused;

    /**
     * Creates a command.
     *
     * @param id              the id
     * @param label           the label
     * @param imageIdentifier the image
     * @param priority        the priority of a command.
     */
    public Command(String id, String label, String imageIdentifier, int priority) {
        name = id;
        this.label = label;
        this.imageIdentifier = imageIdentifier;
        this.priority = priority;
    }

    /**
     * Creates a command without image.
     *
     * @param id    the id
     * @param label the label
     */
    public Command(String id, String label) {
        // The image identifier becomes the empty string here, not null. Such a command is not
        // equal to one built with a null image.
        this(id, label, "", 0);
    }

    /**
     * Create a command with priority 0.
     *
     * @param id              the id
     * @param label           the label
     * @param imageIdentifier the image
     */
    public Command(String id, String label, String imageIdentifier) {
        this(id, label, imageIdentifier, 0);
    }

    /**
     * Returns the trigger plugin.
     *
     * @return the plugin
     */
    public String getTriggerPlugin() {
        return triggerPlugin;
    }

    /**
     * Set the trigger plugin for this command.
     *
     * @param triggerPlugin the plugin class name.
     */
    public void setTriggerPlugin(String triggerPlugin) {
        this.triggerPlugin = triggerPlugin;
    }

    /**
     * Returns the wait plugin.
     *
     * @return the plugin
     */
    public String getWaitPlugin() {
        return waitPlugin;
    }

    /**
     * Set the wait plugin for this command.
     *
     * @param waitPlugin the plugin class name.
     */
    public void setWaitPlugin(String waitPlugin) {
        this.waitPlugin = waitPlugin;
    }

    /**
     * Returns the execute plugin.
     *
     * @return the plugin
     */
    public String getExecuterPlugin() {
        return executerPlugin;
    }

    /**
     * Set the execute plugin for this command.
     *
     * @param executerPlugin the plugin class name.
     */
    public void setExecuterPlugin(String executerPlugin) {
        this.executerPlugin = executerPlugin;
    }

    /**
     * Returns the parameters plugin.
     *
     * @return the plugin
     */
    public String getParameterPlugin() {
        return parameterPlugin;
    }

    /**
     * Set the parameters plugin for this command.
     *
     * @param parameterPlugin the plugin class name.
     */
    public void setParameterPlugin(String parameterPlugin) {
        this.parameterPlugin = parameterPlugin;
    }

    /**
     * Returns the mobileresult plugin.
     *
     * @return the plugin
     */
    public String getMobileResultPlugin() {
        return mobileResultPlugin;
    }

    /**
     * Set the mobileresult plugin for this command.
     *
     * @param mobileResultPlugin the plugin class name.
     */
    public void setMobileResultPlugin(String mobileResultPlugin) {
        this.mobileResultPlugin = mobileResultPlugin;
    }

    /**
     * Returns the serverresult plugin.
     *
     * @return the plugin
     */
    public String getServerResultPlugin() {
        return serverResultPlugin;
    }

    /**
     * Set the serverresult plugin for this command.
     *
     * @param serverResultPlugin the plugin class name.
     */
    public void setServerResultPlugin(String serverResultPlugin) {
        this.serverResultPlugin = serverResultPlugin;
    }

    /**
     * Returns the error plugin.
     *
     * @return the plugin
     */
    public String getErrorPlugin() {
        return errorPlugin;
    }

    /**
     * Set the error plugin for this command.
     *
     * @param errorPlugin the plugin class name.
     */
    public void setErrorPlugin(String errorPlugin) {
        this.errorPlugin = errorPlugin;
    }

    /**
     * Returns the id.
     *
     * @return the id
     */
    public String getName() {
        return name;
    }

    /**
     * Set the id.
     *
     * @param id the id.
     */
    public void setName(String id) {
        name = id;
    }

    /**
     * Returns the label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set the label.
     *
     * @param label the label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the image identifier.
     *
     * @return the image idenfier
     */
    public String getImageIdentifier() {
        return imageIdentifier;
    }

    /**
     * Set the image identifier.
     *
     * @param imageUrl the image identifier.
     */
    public void setImageIdentifier(String imageUrl) {
        this.imageIdentifier = imageUrl;
    }

    /**
     * Returns the commands priority.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Set the commands priority.
     *
     * @param priority the priority.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String toString() {
        return "Command{" +
                "id='" + name + '\'' +
                ", label='" + label + '\'' +
                ", imageIdentifier='" + imageIdentifier + '\'' +
                ", triggerPlugin='" + triggerPlugin + '\'' +
                ", executerPlugin='" + executerPlugin + '\'' +
                ", parameterPlugin='" + parameterPlugin + '\'' +
                ", mobileResultPlugin='" + mobileResultPlugin + '\'' +
                ", serverResultPlugin='" + serverResultPlugin + '\'' +
                ", errorPlugin='" + errorPlugin + '\'' +
                ", waitPlugin='" + waitPlugin + '\'' +
                ", priority='" + priority + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // This covers the same three fields as equals, so two commands that differ only in plugins
        // or priority get the same hash. Keep it in step with equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (imageIdentifier != null ? imageIdentifier.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a Command is never equal to an object of another type.
        if (o == null || getClass() != o.getClass()) return false;

        Command command = (Command) o;

        if (imageIdentifier != null ? !imageIdentifier.equals(command.imageIdentifier) : command.imageIdentifier != null)
            return false;
        if (label != null ? !label.equals(command.label) : command.label != null) return false;
        if (name != null ? !name.equals(command.name) : command.name != null) return false;

        return true;
    }

    /**
     * Create an empty command.
     */
    public Command() {
    }

    //Externalizable

    public void readExternal(ObjectInputStream is) {
        try {
            // The fields are read in exactly the order writeExternal writes them. Any reordering,
            // insertion or removal here or there breaks reading streams that were already stored.
            this.name = (String) is.readObject();
            this.label = (String) is.readObject();
            this.imageIdentifier = (String) is.readObject();

            // This slot must stay in the stream even though nothing else uses its value. Dropping
            // it would shift every later field by one object.
            this.unused = is.readObject();

            this.triggerPlugin = (String) is.readObject();
            this.waitPlugin = (String) is.readObject();
            this.executerPlugin = (String) is.readObject();
            this.parameterPlugin = (String) is.readObject();
            this.mobileResultPlugin = (String) is.readObject();
            this.serverResultPlugin = (String) is.readObject();
            this.errorPlugin = (String) is.readObject();
            // Priority is the only primitive and comes last. It must be read as an int, to match
            // writeInt.
            this.priority = is.readInt();
        } catch (Throwable e) {
            // Checked exceptions from the stream pass through unchanged, even though this method
            // declares none.
            throw rethrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream os) {
        try {
            os.writeObject(name);
            os.writeObject(label);
            os.writeObject(imageIdentifier);
            os.writeObject(unused);
            os.writeObject(triggerPlugin);
            os.writeObject(waitPlugin);
            os.writeObject(executerPlugin);
            os.writeObject(parameterPlugin);
            os.writeObject(mobileResultPlugin);
            os.writeObject(serverResultPlugin);
            os.writeObject(errorPlugin);
            os.writeInt(priority);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows the throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as it is. The method never
        // returns. Its RuntimeException return type only lets callers write "throw rethrow(e)" so
        // the compiler sees the branch ends.
        throw (T) thrown;
    }
}

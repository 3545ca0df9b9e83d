/*
 * Holds an action event: a command string, an optional message and an optional source object. Four
 * string constants name the command values. The fields have no setters, so only the constructors
 * fill them.
 */
package de.zendero.core.util.bwt.event;

public class BActionEvent {
    public static final String ACTION_INPUT = "INPUT";
    public static final String ACTION_DEL = "DEL";
    public static final String ACTION_LIST = "LIST";
    public static final String ACTION_OK = "OK";

    private String command;
    private Object source;
    private String message;

    /**
     * Delegates with an empty message and leaves source null.
     */
    public BActionEvent(String command) {
        this(command, "");
    }

    public BActionEvent(String command, String message) {
        this.command = command;
        this.message = message;
    }


    /**
     * This form leaves message null, unlike the one-argument constructor.
     */
    public BActionEvent(String command, Object source) {
        this.command = command;
        this.source = source;
    }

    public BActionEvent(String command, String message, Object source) {
        this.command = command;
        this.message = message;
        this.source = source;
    }

    public String getCommand() {
        return command;
    }

    public String getMessage() {
        return message;
    }

    public Object getSource() {
        return source;
    }
}

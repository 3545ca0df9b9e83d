package de.zendero.core.util.bwt;

/**
 * A command shown by the screen of a container. The type tells what the command does; the
 * listeners map type 2 to back, 4 to ok and 7 to escape.
 */
public class BCommand {

    private final String label;
    private final int type;

    public BCommand(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public String toString() {
        return "BCommand{" + "label=" + label + ", type=" + type + '}';
    }
}

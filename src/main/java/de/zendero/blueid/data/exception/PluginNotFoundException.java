/*
 * Unchecked exception that records the name of a missing plugin.
 */
package de.zendero.blueid.data.exception;

public class PluginNotFoundException extends RuntimeException {
    private String plugin;

    public PluginNotFoundException() {
    }

    public PluginNotFoundException(String plugin) {
        this.plugin = plugin;
    }

    /**
     * Built with the no-argument constructor, the name stays null and prints as "null".
     */
    public String toString() {
        return "plugin " + plugin + " not found";
    }

}

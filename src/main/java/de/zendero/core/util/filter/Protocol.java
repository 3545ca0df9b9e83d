/*
 * Pairs a protocol name with the filter list for its connections and an accepted flag, which the
 * two-argument constructor sets to true.
 */
package de.zendero.core.util.filter;

import java.util.Vector;

public class Protocol {
    private String name;

    private Vector filters;

    private boolean isAccepted;

    public Protocol(String name, Vector filters) {
        this.name = name;
        this.filters = filters;
        this.isAccepted = true;
    }

    public Protocol(String name, Vector filters, boolean accepted) {
        this.name = name;
        this.filters = filters;
        this.isAccepted = accepted;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the stored vector itself, so changes to it affect this protocol.
     */
    public Vector getFilters() {
        return this.filters;
    }

    public boolean isAccepted() {
        return this.isAccepted;
    }
}

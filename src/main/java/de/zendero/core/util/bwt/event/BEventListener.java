package de.zendero.core.util.bwt.event;

/*
 * Markierungs-Interface für EventListener. Keine Methoden.
 */

public interface BEventListener {
    
}

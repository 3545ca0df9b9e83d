package de.zendero.core.util.activity;

/**
 * Marker interface that a job
 * is auto initializeable
 */
public interface Automated {
}

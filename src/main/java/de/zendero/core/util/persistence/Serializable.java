package de.zendero.core.util.persistence;

/**
 * Marks classes whose instances may be persisted.
 */
public interface Serializable {
}

package de.zendero.core.util.info;

/**
 * Tells who is calling, e.g. for logging method calls.
 */
public interface UserIdRequester {
    String requestUserId();
}

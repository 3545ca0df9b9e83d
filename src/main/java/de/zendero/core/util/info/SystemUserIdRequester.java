package de.zendero.core.util.info;

/**
 * The caller is the user the program runs as (system property user.name).
 */
public class SystemUserIdRequester implements UserIdRequester {

    public String requestUserId() {
        return System.getProperty("user.name");
    }
}

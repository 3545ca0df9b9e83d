/*
 * Binds one ConnectionParameters to the current thread, so code deeper in a call can reach it
 * without passing it along; each thread sees only what it bound itself.
 */
package de.zendero.core.util.filter;

public class ConnectionParametersHolder {
    private static ThreadLocal currentConnectionParameters = new ThreadLocal();

    private ConnectionParametersHolder() {
    }

    public static void bindConnectionParameters(ConnectionParameters connectionParameters) {
        currentConnectionParameters.set(connectionParameters);
    }

    /**
     * Leaves null bound, which both lookups treat as nothing bound.
     */
    public static void clear() {
        currentConnectionParameters.set(null);
    }

    public static boolean areConnectionParametersAvailable() {
        ConnectionParameters connectionParameters = (ConnectionParameters) currentConnectionParameters.get();

        return connectionParameters != null;
    }

    /**
     * Throws IllegalStateException when nothing is bound; check areConnectionParametersAvailable
     * first where that can happen.
     */
    public static ConnectionParameters getCurrentConnectionParameters() {
        ConnectionParameters connectionParameters = (ConnectionParameters) currentConnectionParameters.get();

        if (connectionParameters == null) {
            throw new IllegalStateException("no connection params bound to thread");
        }

        return connectionParameters;
    }
}

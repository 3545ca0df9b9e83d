/*
 * Provides a fluent logging vocabulary on top of SLF4J that sorts events into functional
 * categories, each carried as an SLF4J marker. The forX factories wrap a Logger in a per-category
 * creator. Each creator method fixes a level and a message template, then hands off to the shared
 * doLogging. doLogging copies any ContextInfo entries into the MDC for that one call, builds the
 * text with generateLogMessage and writes it only if that level is enabled for the marker.
 * withInfo(key).is(value) builds the ContextInfo entries, while LoggingCreator is a separate
 * builder path that writes through to(Logger) without context handling.
 */
package de.zendero.core.util.log.dsl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class can be used to be used to log things in a business matching a functional stakeholder's classification of
 * events.
 */
public class LoggingDSL {

    /**
     * Internal level codes that both switch statements dispatch on; any other value, including the
     * int default 0, falls into a default branch that logs nothing.
     */
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO  = 2;
    private static final int LEVEL_WARN  = 3;
    private static final int LEVEL_ERROR = 4;

    // functional categories (used for slf4j markers)

    public static final Marker BUSINESS     = MarkerFactory.getMarker("BUSINESS");
    /**
     * Markers are looked up by name in MarkerFactory, so appenders or filters configured for the
     * same names, such as BUSINESS above, can route or filter these entries.
     */
    public static final Marker LEGAL        = MarkerFactory.getMarker("LEGAL");
    public static final Marker PERFORMANCE  = MarkerFactory.getMarker("PERFORMANCE");
    public static final Marker SECURITY     = MarkerFactory.getMarker("SECURITY");
    public static final Marker ADMIN        = MarkerFactory.getMarker("ADMIN");
    public static final Marker SUPPORT      = MarkerFactory.getMarker("SUPPORT");
    public static final Marker EXTERNAL     = MarkerFactory.getMarker("EXTERNAL");

    /**
     * Get a logger which is specific to the current class.
     */
    public static Logger getLogger() {
        // Index 0 of the stack trace is getLogger itself and index 1 is its caller, so a call from
        // inside class Foo yields a logger named with Foo's fully qualified class name.
        String name = new Exception()
                .getStackTrace()[1]
                .getClassName();
        return LoggerFactory.getLogger(name);
    }

    /**
     * Each forX call builds a new wrapper around the given logger; nothing is cached, so creating
     * one per call site is fine.
     */
    public static BusinessLoggingCreator forBusiness(Logger log) {
        return new BusinessLoggingCreator(log);
    }

    public static AdminLoggingCreator forAdmin(Logger log) {
        return new AdminLoggingCreator(log);
    }

    public static SecurityLoggingCreator forSecurity(Logger log) {
        return new SecurityLoggingCreator(log);
    }

    public static SupportLoggingCreator forSupport(Logger log) {
        return new SupportLoggingCreator(log);
    }

    /**
     * The service name is not part of the message text; ExternalLoggingCreator puts it into the
     * MDC under "externalServiceName" for each call.
     */
    public static ExternalLoggingCreator forExternal(String externalServiceName, Logger log) {
        return new ExternalLoggingCreator(externalServiceName, log);
    }

    /**
     * Create a really nerdy log message.
     */
    public static LoggingCreator log() {
        // Returns a fresh builder whose level stays unset until tryingTo, succeededTo, failedTo or
        // message is called.
        return new LoggingCreator();
    }

    /**
     * Formats the message, then appends the context objects. For example, pattern "service
     * started: %s" with arg "db" and context [user=bob] gives "service started: db: user=bob". Two
     * context entries give "service started: db: [user=bob, 42]".
     */
    private static String generateLogMessage(String message, List context, Object... messageArgs) {
        String strContext;
        // The message is a String.format pattern, so a literal percent sign must be written as %%.
        // Surplus args are ignored, and a placeholder without an arg throws.
        String result = String.format(message, messageArgs);
        switch (context.size()) {
            case 0:
                // nothing to do
                break;
            case 1:
                strContext = String.valueOf(context.get(0));
                result += ": " + strContext;
                break;
            default:
                // With two or more entries, the List's own toString supplies the square brackets
                // and comma separators.
                strContext = String.valueOf(context);
                result += ": " + strContext;
                break;
        }
        return result;
    }

    /**
     * Returns its argument unchanged, so wrapping a cause in it has no effect on what is logged.
     */
    public static Throwable withReason(Throwable t) {
        return t;
    }

    /**
     * withInfo("user").is("bob") yields a ContextInfo with key "user" and value "bob". doLogging
     * puts that into the MDC and appends it to the text as "user=bob".
     */
    public static ContextInfoBuilder withInfo(String key) {
        return new ContextInfoBuilder(key);
    }

    /**
     * Shared sink for all category creators. The MDC is filled before the level check, so even a
     * disabled entry briefly sets and clears those keys on the current thread.
     */
    private static void doLogging(Logger log, Marker category, int logLevel, List context, Throwable throwable, String message, Object... messageArgs) {
        // prepare MDC
        for (Object o : context) {
            // Only ContextInfo objects reach the MDC; other context objects only show up in the
            // message suffix. If two entries share a key, the later put wins.
            if (o instanceof ContextInfo) {
                ContextInfo contextInfo = (ContextInfo) o;
                MDC.put(contextInfo.getKey(), contextInfo.getValue());
            }
        }
        // The finally block removes the keys even when formatting or an appender throws. Without
        // it, those entries would stay in the thread-bound MDC and show up on unrelated later log
        // lines.
        try {
        // do real logging
        switch (logLevel) {
            case LEVEL_DEBUG:
                // Checking the level first skips the String.format and context rendering entirely
                // when the entry would be dropped.
                if (log.isDebugEnabled(category)) {
                    log.debug(category, generateLogMessage(message, context, messageArgs), throwable);
                }
                break;
            case LEVEL_INFO:
                if (log.isInfoEnabled(category)) {
                    log.info(category, generateLogMessage(message, context, messageArgs), throwable);
                }
                break;
            case LEVEL_WARN:
                if (log.isWarnEnabled(category)) {
                    log.warn(category, generateLogMessage(message, context, messageArgs), throwable);
                }
                break;
            case LEVEL_ERROR:
                if (log.isErrorEnabled(category)) {
                    log.error(category, generateLogMessage(message, context, messageArgs), throwable);
                }
                break;
            // An unrecognised level code is silently ignored rather than reported.
            default:
                break;
        }
        } finally {
        // clean up MDC
        for (Object o : context) {
            if (o instanceof ContextInfo) {
                ContextInfo contextInfo = (ContextInfo) o;
                MDC.remove(contextInfo.getKey());
            }
        }
        }
    }

    /**
     * A key/value pair for both the MDC and the message text. The value is turned into a string
     * once, in the constructor, so later changes to the original object do not change what gets
     * logged.
     */
    public static final class ContextInfo {

        private String key;
        private String value;

        public ContextInfo(String key, Object value) {
            this.key = key;
            // A null value is stored as an empty string, so neither MDC.put nor the message suffix
            // ever receives null from this field.
            this.value = value == null ? "" : value.toString();
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            // Produces the "key=value" form that generateLogMessage appends after the colon.
            return this.key + "=" + this.value;
        }

    }

    public static final class ContextInfoBuilder {

        private String key;

        public ContextInfoBuilder(String key) {
            this.key = key;
        }

        /**
         * Can be called repeatedly on one builder, producing several entries that share the same
         * key.
         */
        public ContextInfo is(Object value) {
            return new ContextInfo(this.key, value);
        }

    }

    /**
     * Mutable builder in which each setter returns this for chaining. The last message-setting
     * call decides both the text and the level.
     */
    public static class LoggingCreator {

        private String message;

        private Marker category;

        private Object[] args;

        private Map  params;

        private Map  mdc;

        private int logLevel;

        /**
         * Meant to add some named fact about this log entry message (e.g. 'externalService', 'GlobalService'). The fact
         * is not recorded yet.
         *
         * @param key
         *            the key of the parameter
         *
         * @param value
         *            the value of the parameter
         */
        public LoggingCreator with(String key, Object value) {
            return andContext(key, value);
        }

        public LoggingCreator withExternalService(String service) {
            return andContext("externalService", service);
        }

        /**
         * Meant to add some named fact about this log entry message (e.g. 'externalService', 'GlobalService'). The fact
         * is not recorded yet.
         *
         * @param key
         *            the key of the property
         *
         * @param value
         *            the value of the property
         */
        public LoggingCreator andContext(String key, Object value) {
            return this;
        }

        /**
         * Meant to set the cause for this log, also for a log at info level. The cause is not recorded yet.
         *
         * @param throwable
         *            the thrown error/exception
         */
        public LoggingCreator andCause(Throwable throwable) {
            return this;
        }

        /**
         * tryingTo and succeededTo both map to debug, so the two are told apart only by their
         * message text.
         */
        public LoggingCreator tryingTo(String message) {
            this.message = message;
            logLevel = LEVEL_DEBUG;
            return this;
        }

        public LoggingCreator succeededTo(String message) {
            this.message = message;
            logLevel = LEVEL_DEBUG;
            return this;
        }

        public LoggingCreator failedTo(String message) {
            this.message = message;
            logLevel = LEVEL_WARN;
            return this;
        }

        /**
         * This overload leaves args untouched, so args from an earlier message(String, Object...)
         * call on the same builder are still passed to the logger. Otherwise args stays null.
         */
        public LoggingCreator message(String message) {
            this.message = message;
            logLevel = LEVEL_INFO;
            return this;
        }

        public LoggingCreator message(String message, Object... args) {
            this.message = message;
            this.args = args;
            logLevel = LEVEL_INFO;
            return this;
        }

        /**
         * If never called, category stays null and is handed to the logger as a null marker.
         */
        public LoggingCreator forCategory(Marker category) {
            this.category = category;
            return this;
        }

        /**
         * Passes message and args straight to SLF4J, which substitutes {} placeholders rather than
         * String.format patterns. SLF4J also skips formatting when the level is off. If no message
         * setter ran, logLevel is 0 and nothing is written.
         */
        public void to(Logger log) {
            // TODO use also params and mdc!!!
            switch (logLevel) {
                case LEVEL_DEBUG:
                    log.debug(category, message, args);
                    break;
                case LEVEL_INFO:
                    log.info(category, message, args);
                    break;
                case LEVEL_WARN:
                    log.warn(category, message, args);
                    break;
                case LEVEL_ERROR:
                    log.error(category, message, args);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Creator for events at an external service boundary. Data sent or received logs at debug.
     * Calls, results, expected errors and recovery log at info, unexpected errors at warn, and
     * unavailability at error.
     */
    public static class ExternalLoggingCreator {

        private String externalServiceName;

        private Logger log;

        public ExternalLoggingCreator(String externalServiceName, Logger log) {
            this.externalServiceName = externalServiceName;
            this.log = log;
        }

        public void thatDataWasSent(Object... context) {
            doLogging(log, EXTERNAL, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "data sent");
        }

        public void thatDataWasReceived(Object... context) {
            doLogging(log, EXTERNAL, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "data received");
        }

        public void thatRemoteMethodWasCalled(String remoteMethodName, Object[] parameters, Object... context) {
            // Parameters are rendered with Arrays.toString, e.g. [a, 1], and a null array prints
            // as "null".
            doLogging(log, EXTERNAL, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "remote method call: %s %s", remoteMethodName, Arrays.toString(parameters));
        }

        public void thatRemoteMethodReturnedResult(String remoteMethodName, Object returnValue, Object... context) {
            doLogging(log, EXTERNAL, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "remote method call result: %s=%s", remoteMethodName, returnValue);
        }

        public void thatRemoteMethodReturnedExpectedError(String remoteMethodName, Object errorValue, Object... context) {
            doLogging(log, EXTERNAL, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "remote method returned expected error: %s=%s", remoteMethodName, errorValue);
        }

        public void thatRemoteMethodReturnedUnexpectedError(String remoteMethodName, Object errorValue, Object... context) {
            doLogging(log, EXTERNAL, LEVEL_WARN, Arrays.asList(context), (Throwable) null, "unexpected error during external method call: %s=%s", remoteMethodName, errorValue);
        }

        public void thatRemoteServiceIsNotAvailable(Object... context) {
            doLogging(log, EXTERNAL, LEVEL_ERROR, Arrays.asList(context), (Throwable) null, "external service not available");
        }

        public void thatRemoteServiceIsAvailableAgain(Object... context) {
            doLogging(log, EXTERNAL, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "external service is available again");
        }

        /**
         * This private overload has the same signature as the outer method and hides it. The
         * delegate call must therefore be qualified with LoggingDSL, or it would call itself
         * endlessly. The MDC key is set before delegating so appenders see it together with the
         * context keys.
         */
        private void doLogging(Logger log, Marker category, int logLevel, List context, Throwable throwable, String message, Object... messageArgs) {
            // prepare MDC
            MDC.put("externalServiceName", this.externalServiceName);
            // do real logging
            LoggingDSL.doLogging(log, category, logLevel, context, throwable, message, messageArgs);
            // clean up MDC
            MDC.remove("externalServiceName");
        }

    }

    /**
     * Creator for user- and device-triggered events. Plain requests log at debug, actions and
     * aborts at info, invalid actions and failed requests at warn, and errors at error, except the
     * expected-error variant, which stays at warn.
     */
    public static class SupportLoggingCreator {

        private Logger log;

        public SupportLoggingCreator(Logger log) {
            this.log = log;
        }

        public void thatUserRequestedResource(String userName, String resource, Object... context) {
            doLogging(log, SUPPORT, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "user '%s' requested  resource '%s'", userName, resource);
        }

        public void thatUserTriggeredAction(String userName, String action, Object... context) {
            doLogging(log, SUPPORT, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "user '%s' triggered action '%s'", userName, action);
        }

        public void thatUserActionWasAborted(String userName, String action, Object... context) {
            doLogging(log, SUPPORT, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "user '%s' action '%s' was aborted", userName, action);
        }

        public void thatUserActionWasInvalid(String userName, String action, Object... context) {
            doLogging(log, SUPPORT, LEVEL_WARN, Arrays.asList(context), (Throwable) null, "user '%s' action '%s' was invalid", userName, action);
        }

        public void thatUserActionResultedInError(String userName, String action, Throwable cause, Object... context) {
            // The cause goes in as the throwable argument, so SLF4J prints its stack trace after
            // the message rather than inside it.
            doLogging(log, SUPPORT, LEVEL_ERROR, Arrays.asList(context), cause, "user '%s' action '%s' resulted in error", userName, action);
        }

        public void thatUserDeviceRequestedResource(String userDevice, String resource, Object... context) {
            doLogging(log, SUPPORT, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "user device '%s' requested  resource '%s'", userDevice, resource);
        }

        public void thatUserDeviceDisconnectedDuringResourceRequest(String userDevice, Object... context) {
            doLogging(log, SUPPORT, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "user device '%s' disconnected'", userDevice);
        }

        public void thatUserDeviceDisconnectedWithErrorDuringResourceRequest(String userDevice, Throwable t, Object... context) {
            doLogging(log, SUPPORT, LEVEL_WARN, Arrays.asList(context), t, "user device '%s' disconnected'", userDevice);
        }

        public void thatUserDeviceRequestedResourceIsNotAvailable(String userDevice, String resource, Object... context) {
            doLogging(log, SUPPORT, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "user device '%s' requested  resource '%s' is not available", userDevice, resource);
        }

        public void thatUserDeviceResourceRequestFailed(String userDevice, String resource, Object... context) {
            doLogging(log, SUPPORT, LEVEL_WARN, Arrays.asList(context), (Throwable) null, "user device '%s' resource request '%s' failed", userDevice, resource);
        }

        public void thatUserDeviceTriggeredAction(String userDevice, String action, Object... context) {
            doLogging(log, SUPPORT, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "user device '%s' triggered action '%s'", userDevice, action);
        }

        public void thatUserDeviceActionWasInvalid(String userDevice, String action, Object... context) {
            doLogging(log, SUPPORT, LEVEL_WARN, Arrays.asList(context), (Throwable) null, "user device '%s' action '%s' was invalid", userDevice, action);
        }

        public void thatUserDeviceActionResultedInExpectedError(String userDevice, String action, Throwable cause, Object... context) {
            doLogging(log, SUPPORT, LEVEL_WARN, Arrays.asList(context), cause, "user device '%s' action '%s' resulted in error", userDevice, action);
        }

        public void thatUserDeviceActionResultedInError(String userDevice, String action, Throwable cause, Object... context) {
            doLogging(log, SUPPORT, LEVEL_ERROR, Arrays.asList(context), cause, "user device '%s' action '%s' resulted in error", userDevice, action);
        }

    }

    /**
     * Creator for authentication, authorization and attack events. Authentication outcomes and
     * granted rights log at debug, failed authorization at info, an ongoing attack at warn and a
     * successful one at error.
     */
    public static class SecurityLoggingCreator {

        private Logger log;

        public SecurityLoggingCreator(Logger log) {
            this.log = log;
        }

        public void thatUserWasAuthenticated(String userName, Object... context) {
            doLogging(log, SECURITY, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "user was authenticated: %s", userName);
        }

        public void thatAccessRightsWereGranted(String userName, String[] roles, Object... context) {
            doLogging(log, SECURITY, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "access rights were granted for '%s': %s", userName, Arrays.toString(roles));
        }

        public void thatUserAuthenticationFailed(String userName, Object... context) {
            doLogging(log, SECURITY, LEVEL_DEBUG, Arrays.asList(context), (Throwable) null, "user authenticated failed: %s", userName);
        }

        public void thatAuthorizationFailed(String userName, String resource, String neededRights) {
            // This method takes no context parameter and passes an empty list, so the message gets
            // no ": ..." suffix and no MDC keys are set.
            doLogging(log, SECURITY, LEVEL_INFO, Collections.emptyList(), (Throwable) null, "user authorization failed: %s, resource '%s', needed rights '%s'", userName, resource, neededRights);
        }

        public void thatAttackIsInProgress(Object... context) {
            // TODO record more details
            doLogging(log, SECURITY, LEVEL_WARN, Arrays.asList(context), (Throwable) null, "we are under attack");
        }

        public void thatAttackSucceeded(Object... context) {
            // TODO record more details
            doLogging(log, SECURITY, LEVEL_ERROR, Arrays.asList(context), (Throwable) null, "we are in trouble: attack succeeded");
        }

    }

    /**
     * Creator for service lifecycle and resource events. Start and stop log at info, an
     * unavailable service at warn, and a dead service or any resource problem at error, each with
     * the given throwable.
     */
    public static class AdminLoggingCreator {

        private Logger log;

        public AdminLoggingCreator(Logger log) {
            this.log = log;
        }

        public void serviceStarted(String serviceName, Object... context) {
            doLogging(log, ADMIN, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "service started: %s", serviceName);
        }

        public void serviceStopped(String serviceName, Object... context) {
            doLogging(log, ADMIN, LEVEL_INFO, Arrays.asList(context), (Throwable) null, "service stopped: %s", serviceName);
        }

        public void serviceDied(String serviceName, Throwable throwable, Object... context) {
            doLogging(log, ADMIN, LEVEL_ERROR, Arrays.asList(context), throwable, "service died: %s", serviceName);
        }

        public void serviceNotAvailable(String serviceName, Throwable reason, Object... context) {
            doLogging(log, ADMIN, LEVEL_WARN, Arrays.asList(context), reason, "service ist not available: %s", serviceName);
        }

        public void resourcesRunLow(String resourceName, Throwable reason, Object... context) {
            doLogging(log, ADMIN, LEVEL_ERROR, Arrays.asList(context), reason, "resource runs low: %s", resourceName);
        }

        public void resourceAccessFailed(String resourceName, Throwable reason, Object... context) {
            doLogging(log, ADMIN, LEVEL_ERROR, Arrays.asList(context), reason, "resource ist not available: %s", resourceName);
        }

        public void resourceNotAvailable(String resourceName, Throwable reason, Object... context) {
            doLogging(log, ADMIN, LEVEL_ERROR, Arrays.asList(context), reason, "resource ist not available: %s", resourceName);
        }

    }

    /**
     * Creator for business events at info, warn or error. The caller's message is used directly as
     * a String.format pattern with no args, so any %s in it throws and a literal percent sign must
     * be written as %%.
     */
    public static class BusinessLoggingCreator {

        private Logger log;

        public BusinessLoggingCreator(Logger log) {
            this.log = log;
        }

        public void informThat(String message, Object... context) {
            doLogging(log, BUSINESS, LEVEL_INFO, Arrays.asList(context), (Throwable) null, message);
        }

        public void warnThat(String message, Object... context) {
            doLogging(log, BUSINESS, LEVEL_WARN, Arrays.asList(context), (Throwable) null, message);
        }

        public void escalateThat(String message, Object... context) {
            doLogging(log, BUSINESS, LEVEL_ERROR, Arrays.asList(context), (Throwable) null, message);
        }

    }

}

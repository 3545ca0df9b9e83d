package de.zendero.core.util.log;

import de.zendero.core.annotation.log.Hide;
import de.zendero.core.util.info.SystemUserIdRequester;
import de.zendero.core.util.info.UserIdRequester;

import java.lang.annotation.Annotation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * This interceptor logs every method call including the method name, user id and the parameter values.
 */
public class MethodCallLoggingInterceptor implements MethodInterceptor {

    /**
     * When this is null, each call logs to a logger named after the declaring class of the called
     * method.
     */
    private Logger log;

    /**
     * Sets the log level for the logging interceptor.
     */
    private LogLevel logLevel = LogLevel.DEBUG;

    /**
     * Component to retrieve method caller information. Default is system user name.
     */
    private UserIdRequester methodCallerRequester = new SystemUserIdRequester();

    /**
     * Print the stack trace of an error.
     */
    private boolean logStackTrace = false;

    /**
     * Sets the method caller information retriever.
     *
     * @param methodCallerRequester the method caller information retriever
     */
    public void setMethodCallerRequester(final UserIdRequester methodCallerRequester) {
        this.methodCallerRequester = methodCallerRequester;
    }

    /**
     * Sets the log level of the logging interceptor.
     *
     * @param logLevel the log level of the logging interceptor
     *
     * @see de.zendero.core.util.log.LogLevel
     */
    public void setLogLevel(final LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Optional, use-case specific. If set, all occurring method calls are logged with this logger.
     *
     * @param logger The logger to be used.
     */
    public void setLogger(final String logger) {
        this.log = Logger.getLogger(logger);
    }

    /**
     * Sets to log the stack trace in case of error.
     *
     * @param logStackTrace should the stack trace be logged.
     */
    public void setLogStackTrace(final boolean logStackTrace) {
        this.logStackTrace = logStackTrace;
    }

    /* (non-Javadoc)
      * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
      */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        // The caller is fetched once, before proceeding, so the call message and the error message
        // name the same caller.
        String methodCaller = this.methodCallerRequester.requestUserId();
        String method = methodInvocation.getMethod().getName();
        String service = methodInvocation.getMethod().getDeclaringClass().getName();
        Object[] args = methodInvocation.getArguments();
        // There is one annotation array per parameter, so annotations[i] lines up with args[i].
        Annotation[][] annotations = methodInvocation.getMethod().getParameterAnnotations();


        // Detailed parameters logging.
        String logMessage;

        // Log written to according logger.
        Logger logger;
        if (log == null) {
            logger = Logger.getLogger(service);
        } else {
            logger = log;
        }

        boolean logParameters = true;
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("user: \"").append(methodCaller).append("\" called method: ").append(method).append("() with args: ");
        // Produces, for example: user: "u" called method: save() with args: a, --- arg content
        // hidden ---
        for (int i = 0; i < args.length; i++) {
            final Object arg = args[i];
            // Arguments annotated with @Hide are not written to the log.
            for (final Annotation parameterAnnotation : annotations[i]) {
                final Annotation annotation = (Annotation) parameterAnnotation;
                // Only an exact Hide annotation hides the argument.
                if (annotation.annotationType().equals(Hide.class)) {
                    logParameters = false;
                }
            }
            // Uses the argument's toString, and null arguments appear as "null".
            logBuilder.append(logParameters ? arg : "--- arg content hidden ---");
            if (i < args.length - 1) {
                logBuilder.append(", ");
            }
            // Reset the flag for next round
            logParameters = true;
        }

        logMessage = logBuilder.toString();
        // Logged before proceeding, so the call is recorded even if it fails or never returns.
        logger.log(this.logLevel, logMessage);
        try {
            return methodInvocation.proceed();
        } catch (Throwable t) {
            final StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("user: \"").append(methodCaller).append("\" produced error in method: ").append(method);

            // With a stack trace, the throwable goes to the logger and the text omits the error
            // class and message.
            if (this.logStackTrace) {
                logger.log(this.logLevel, errorBuilder.toString(), t);
            } else {
                errorBuilder.append(", error=").append(t.getClass().getSimpleName());
                errorBuilder.append(", message=").append(t.getMessage());
                logger.log(this.logLevel, errorBuilder.toString());
            }

            // Rethrown unchanged, so the caller sees the same exception. The error is logged at
            // the same level as the call.
            throw t;
        }
    }

    /**
     * Retrieves the method caller.
     */
    public interface MethodCallerRetriever {

        /**
         * Should return the method caller (e.g. user name or user id).
         *
         * @return the method caller
         */
        String getMethodCaller();
    }

}

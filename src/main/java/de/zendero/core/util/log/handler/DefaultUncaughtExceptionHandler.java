/*
 * Handles a thread's uncaught exception in two steps. It first sends an admin service-died notice,
 * named by the app.name system property with the throwable as reason, then logs the throwable as
 * an error.
 */
package de.zendero.core.util.log.handler;

import de.zendero.core.util.log.dsl.LoggingDSL;

import org.slf4j.Logger;

public class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger log = LoggingDSL.getLogger();

	@Override
	public void uncaughtException (Thread thread, Throwable throwable) {
		LoggingDSL.forAdmin(log).serviceDied(System.getProperty("app.name"), LoggingDSL.withReason(throwable));
		log.error("an uncaught exception occurred",throwable);
	}
}

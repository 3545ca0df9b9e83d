/*
 * Boots a Spring application from the classpath resource applicationContext.xml and reports its
 * lifecycle to the admin log. Each started, stopped or died message carries the app.name, app.pid,
 * basedir and app.version system properties as read when it is logged.
 */
package de.zendero.core.util.spring;

import static de.zendero.core.util.log.dsl.LoggingDSL.withInfo;
import static de.zendero.core.util.log.dsl.LoggingDSL.withReason;

import de.zendero.core.util.log.dsl.LoggingDSL;
import de.zendero.core.util.log.handler.DefaultUncaughtExceptionHandler;

import org.slf4j.Logger;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starter fuer eine Spring-Anwendung, liest applicationContext.xml
 */
public class SpringStarter {
	
	private static final Logger log = LoggingDSL.getLogger();

	public static void main(String[] args) {
		log.debug("starting spring application");
		
		// Set before the context is built, so exceptions escaping any thread without its own
		// handler, including threads the context starts, reach it.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultUncaughtExceptionHandler());
		try {
			AbstractApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
			ctx.registerShutdownHook();
			
			// Registered only after the context exists, so a failed start logs serviceDied but no
			// later serviceStopped.
			Runtime.getRuntime().addShutdownHook(new Thread(){
				public void run() {
					LoggingDSL.forAdmin(log).serviceStopped(
							System.getProperty("app.name"), 
							withInfo("pid").is(System.getProperty("app.pid")),
							withInfo("serviceDir").is(System.getProperty("basedir")),
							withInfo("serviceVersion").is(System.getProperty("app.version")));
				}
			});
			
			LoggingDSL.forAdmin(log).serviceStarted(
					System.getProperty("app.name"), 
					withInfo("pid").is(System.getProperty("app.pid")),
					withInfo("serviceDir").is(System.getProperty("basedir")),
					withInfo("serviceVersion").is(System.getProperty("app.version")));
		}
		catch(Throwable t) {
			// Startup failures are logged here and not rethrown, so main returns normally.
			LoggingDSL.forAdmin(log).serviceDied(
					System.getProperty("app.name"), 
					withReason(t),
					withInfo("pid").is(System.getProperty("app.pid")),
					withInfo("serviceDir").is(System.getProperty("basedir")),
					withInfo("serviceVersion").is(System.getProperty("app.version")));
		}
	}
}

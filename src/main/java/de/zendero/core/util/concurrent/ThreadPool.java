package de.zendero.core.util.concurrent;

import de.zendero.core.util.log.Logger;

/**
 * A simple utility class for running Runnables asynchronously.
 * The standard way would be starting a new thread.
 * If the runnable is a long lasting task you should run it in a separate thread (in particular of not using this class) and
 * possibly using a queue to start several of these long lasting Runnables and process them one after the other
 */
public class ThreadPool {
	
	private static final Logger log = Logger.getLogger(ThreadPool.class);
	
	/**
	 * Starts a runnable asynchronously.
	 * @param r runnable
	 * @param propagateExceptions - whether exceptions should be propagated or logged
	 * @param priority the thread priority
	 * @return new Thread (started)
	 */
	public static Thread run(final Runnable r, final boolean propagateExceptions, final int priority){
		// Every call starts a fresh thread. Nothing is pooled or reused.
		Thread t = new Thread(){
			public void run(){
				try{
					r.run();
				}catch(Exception e){
					if(propagateExceptions){
						if(e instanceof RuntimeException){
							// A rethrown exception ends this thread and goes to its
							// uncaught-exception handler, never to whoever called run.
							throw (RuntimeException)e;
						}
						// The wrapper keeps only the message; the cause and its stack trace are
						// not attached.
						throw new RuntimeException(e.getMessage());
					}
					// Reached only when not propagating. The thread then ends normally.
					log.error("Exception in thread "+r,e);
				}
			}
		};
		// Values outside Thread.MIN_PRIORITY..MAX_PRIORITY (1..10) throw IllegalArgumentException
		// here, before any thread is started.
		t.setPriority(priority);
		t.start();
		return t;
	}
	
	/**
	 * Starts a runnable asynchronously.
	 * @param r runnable
	 * @param propagateExceptions - whether exceptions should be propagated or logged
	 * @return new Thread (started)
	 */
	public static Thread run(final Runnable r, final boolean propagateExceptions){
            return run(r,propagateExceptions,Thread.NORM_PRIORITY);
	}
	
	/**
	 * Starts a runnable asynchronously.
	 * @param r runnable
	 * @return new Thread (started)
	 */
	public static Thread run(final Runnable r){
            return run(r,false,Thread.NORM_PRIORITY);
	}
	
	/**
	 * Starts a runnable asynchronously.
	 * @param r runnable
	 * @param priority the thread priority
	 * @return new Thread (started)
	 */
	public static Thread run(final Runnable r, final int priority){
            return run(r,false,priority);
	}

}

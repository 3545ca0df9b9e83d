package de.zendero.core.util.activity;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
* Refresher for an object, which implements {@link Refreshable}.
*/
public final class Refresher
{
	/**
	* Default sleep interval to wait between
	* refresh cycles of the refresher.
	*/
	private static final int DEFAULT_SLEEP_INTERVAL = 10000;

	/** One refresher per {@link Refreshable} **/
	private static final Hashtable REFRESHERS = new Hashtable();
	/**
	 * One shared timer thread, not a daemon, serves every refresher. A refresh that throws a
	 * runtime exception does not end this thread; if it ever ends, every later schedule then
	 * fails with IllegalStateException.
	 */
	private static final Timer TIMER = new Timer();

	/** The {@link Refreshable} object to refresh **/
	private Refreshable refreshable;
	private TimerTask updaterTask;

	/**
	* Returns the {@link Refresher} for the given {@link Refreshable},
	* creating it if needed.
	*
	* @param refreshable The {@link Refreshable} object to refresh
	* @param refreshInterval The interval in milliseconds
	*/
	public static Refresher getInstance(Refreshable refreshable, int refreshInterval)
	{
		// The lookup uses the Refreshable's equals and hashCode. A null key makes Hashtable throw
		// NullPointerException.
		Refresher refresher = (Refresher) REFRESHERS.get(refreshable);
		if (refresher == null) {
			// If a refresher already exists, refreshInterval is ignored.
			refresher = new Refresher(refreshable, refreshInterval);
			REFRESHERS.put(refreshable, refresher);
		}

		return refresher;
	}

	/**
	* Returns the {@link Refresher} for the given {@link Refreshable},
	* creating it with the default interval if needed.
	*
	* @param refreshable The {@link Refreshable} object to refresh
	*/
	public static Refresher getInstance(Refreshable refreshable)
	{
		Refresher refresher = (Refresher) REFRESHERS.get(refreshable);
		if (refresher == null) {
			refresher = new Refresher(refreshable, DEFAULT_SLEEP_INTERVAL);
			REFRESHERS.put(refreshable, refresher);
		}

		return refresher;
	}

	public static void removeInstance(Refreshable refreshable)
	{
		Refresher rfs = (Refresher) REFRESHERS.get(refreshable);
		if (rfs != null) {
			// Cancelling stops future runs but does not interrupt a refresh already running.
			rfs.getUpdaterTask().cancel();
		}
		REFRESHERS.remove(refreshable);
	}

    /**
     * Manually starts refreshing. This will invoke the refresh method of the
     * wrapped {@link Refreshable}.
     */
    public void refresh()
    {
        this.refreshable.refresh();
    }

	/**
	* Create a new instance and refreshes the
	* {@link Refreshable} in an given interval.
	*
	* @param refreshable The {@link Refreshable} object to refresh
	* @param sleepInterval The interval in milliseconds
	*/
	private Refresher(final Refreshable refreshable, int sleepInterval)
	{
		this.refreshable = refreshable;

			// The scheduled task keeps this Refresher reachable from the timer until it is
			// cancelled.
			this.updaterTask = new TimerTask()
			{
				public void run()
				{
					// Runs on the shared timer thread, not on the caller's thread.
					try {
						refresh();
					} catch (RuntimeException e) {
						// Keep the shared timer thread alive for the other refreshers.
						e.printStackTrace();
					}
				}
			};

			// Fixed-delay repeat: with 10000 the runs come at about 10 s, 20 s, 30 s, and late
			// runs push the later ones back. A negative delay or an interval of zero or less
			// throws IllegalArgumentException.
			TIMER.schedule(this.updaterTask, sleepInterval, sleepInterval);
	}

	public TimerTask getUpdaterTask()
	{
		return updaterTask;
	}
}

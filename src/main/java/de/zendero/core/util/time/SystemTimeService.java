package de.zendero.core.util.time;

/**
 * 
 *         TimeService implementation using the system time.
 */
public class SystemTimeService implements TimeService {
	/**
	 * 
	 * {@inheritDoc}
	 * <p/>
	 * 
	 * use {@link System#currentTimeMillis()} internally.
	 */
	@Override
	public long getCurrentTime() {
		// Wall-clock milliseconds since the epoch. The value jumps if the system clock is changed.
		return System.currentTimeMillis();
	}
}

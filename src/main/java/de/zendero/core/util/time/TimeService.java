package de.zendero.core.util.time;

/**
 * Interface to be used when methods need some time information. This can be implemented using System time,
 * somehow faked or other sources. So this service can be used in unit testing to verify some
 * time dependend behaviour.
 * 
 */
public interface TimeService {

	/**
	 * Retrieves the current time corresponding to the underlying service.
	 * 
	 * @return current time
	 */
	public long getCurrentTime();
}

/*
 * Callback through which a location provider passes on newly built locations.
 */
package de.zendero.core.util.location;

public interface LocationListener {
	void locationUpdated(Location location);
}

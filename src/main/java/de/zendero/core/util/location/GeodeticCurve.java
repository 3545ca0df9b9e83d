package de.zendero.core.util.location;

/**
 * Result of GeodeticCalculator: the distance along the ellipsoid and the initial bearing.
 */
public final class GeodeticCurve {
	private final double ellipsoidalDistance;

	private final double azimuth;

	GeodeticCurve(double ellipsoidalDistance, double azimuth) {
		this.ellipsoidalDistance = ellipsoidalDistance;
		this.azimuth = azimuth;
	}

	/**
	 * @return the distance in meters
	 */
	public double getEllipsoidalDistance() {
		return ellipsoidalDistance;
	}

	/**
	 * @return the bearing at the start point in degrees clockwise from north, 0 to 360
	 */
	public double getAzimuth() {
		return azimuth;
	}
}

/*
 * Holds the semi-major axis and flattening of an ellipsoid and derives the semi-minor axis;
 * because the constructor is private, DEFAULT is the only instance.
 */
package de.zendero.core.util.location;

/**
 * Reference ellipsoid for distance computations.
 */
public final class Ellipsoid {
	/** WGS 84, the ellipsoid GPS positions refer to. */
	public static final Ellipsoid DEFAULT = new Ellipsoid(6378137.0, 1.0 / 298.257223563);

	private final double semiMajorAxis;

	private final double flattening;

	private Ellipsoid(double semiMajorAxis, double flattening) {
		this.semiMajorAxis = semiMajorAxis;
		this.flattening = flattening;
	}

	public double getSemiMajorAxis() {
		return semiMajorAxis;
	}

	public double getFlattening() {
		return flattening;
	}

	/**
	 * For DEFAULT: 6378137 × (1 − 1/298.257223563) ≈ 6356752.3 m.
	 */
	public double getSemiMinorAxis() {
		return semiMajorAxis * (1.0 - flattening);
	}
}

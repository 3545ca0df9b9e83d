/*
 * Converts both latitudes to reduced latitudes and iterates the longitude difference lambda on the
 * auxiliary sphere until two successive values differ by at most TOLERANCE or 200 passes have run.
 * The last pass's sigma, cosSqAlpha and cos2SigmaM then feed series that give the distance, in the
 * unit of the semi-major axis, and the forward azimuth at the start coordinate in degrees.
 */
package de.zendero.core.util.location;

import de.zendero.core.data.Coordinate;

/**
 * Distance and bearing between two coordinates on an ellipsoid, by Vincenty's inverse formula.
 */
public class GeodeticCalculator {
	/**
	 * Convergence bound on lambda, in radians.
	 */
	private static final double TOLERANCE = 1e-12;

	private static final int MAX_ITERATIONS = 200;

	/**
	 * Equal points give distance 0 and azimuth 0. For nearly antipodal points the iteration may not
	 * settle; the last estimate is returned then.
	 */
	public GeodeticCurve calculateGeodeticCurve(Ellipsoid ellipsoid, Coordinate from, Coordinate to) {
		double a = ellipsoid.getSemiMajorAxis();
		double b = ellipsoid.getSemiMinorAxis();
		double f = ellipsoid.getFlattening();

		double l = Math.toRadians(to.getLongitude() - from.getLongitude());
		// Reduced latitude: tan u = (1 − f) tan φ, the latitude on the auxiliary sphere.
		double u1 = Math.atan((1 - f) * Math.tan(Math.toRadians(from.getLatitude())));
		double u2 = Math.atan((1 - f) * Math.tan(Math.toRadians(to.getLatitude())));
		double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1);
		double sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);

		double lambda = l;
		double sinLambda, cosLambda, sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
		int iteration = 0;
		double previous;
		do {
			sinLambda = Math.sin(lambda);
			cosLambda = Math.cos(lambda);
			double t1 = cosU2 * sinLambda;
			double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
			sinSigma = Math.sqrt(t1 * t1 + t2 * t2);
			// Zero means the points coincide, and sinAlpha below would divide by it.
			if (sinSigma == 0) {
				return new GeodeticCurve(0, 0);
			}
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			// On the equator cosSqAlpha is 0 and the term is not defined; it is 0 there.
			cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			double c = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
			previous = lambda;
			lambda = l + (1 - c) * f * sinAlpha
					* (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - previous) > TOLERANCE && ++iteration < MAX_ITERATIONS);

		double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
		double aa = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double bb = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = bb * sinSigma * (cos2SigmaM + bb / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- bb / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		// For DEFAULT the result is in metres, because b is.
		double distance = b * aa * (sigma - deltaSigma);

		// Uses sinLambda and cosLambda from the last pass, not the final lambda; a negative atan2
		// result is shifted by 360, so −90 becomes 270.
		double azimuth = Math.toDegrees(Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
		if (azimuth < 0) {
			azimuth += 360;
		}
		return new GeodeticCurve(distance, azimuth);
	}
}

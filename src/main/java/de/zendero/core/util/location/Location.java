/*
 * Holds a coordinate, speed and course, and writes itself to and reads itself from the project's
 * object streams. The coordinate is optional and preceded by a presence boolean; speed and course
 * follow as two doubles.
 */
package de.zendero.core.util.location;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class Location implements Serializable, Externalizable {
	private Coordinate coordinate;

	private double speed;

	private double course;

	public Location() {
	}

	public Location(Coordinate coordinate, double speed, double course) {
		this.coordinate = coordinate;
		this.speed = speed;
		this.course = course;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getCourse() {
		return course;
	}

	public void setCourse(double course) {
		this.course = course;
	}

	public String toString() {
		return "Location{" +
		"coordinate=" + coordinate +
		", speed=" + speed +
		", course=" + course +
		'}';
	}


	@Override
	public void readExternal(ObjectInputStream in) {
		try {
			// Cleared first so that a reused instance keeps no old coordinate when the stream
			// marks it absent.
			coordinate = null;
			if (in.readBoolean()) {
				coordinate = new Coordinate();
				((Externalizable) coordinate).readExternal(in);
			}
			speed = in.readDouble();
			course = in.readDouble();
		} catch (Throwable t) {
			// The field order read here must match writeExternal exactly, or later fields are
			// misread.
			throw sneakyThrow(t);
		}
	}

	@Override
	public void writeExternal(ObjectOutputStream out) {
		try {
			if (coordinate == null) {
				out.writeBoolean(false);
			} else {
				out.writeBoolean(true);
				((Externalizable) coordinate).writeExternal(out);
			}
			out.writeDouble(speed);
			out.writeDouble(course);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * rethrows the given throwable unchanged, without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unwrapped; the return type
		// only lets callers write throw.
		throw (T) thrown;
	}

}

/*
 * Turns NMEA data read from a device stream into Location updates and device events based on the
 * satellite count. The public accessors call initialize lazily, and it starts two threads. One
 * reads the stream from openNmeaInputStream into the shared GPSData, builds a Location after each
 * read, stores it as the last known location, wakes getLocation waiters through the lock and
 * informs the listener. The other polls the used-satellite count once a second. Both loop while
 * the flag is set and they are still the registered thread, and stopLocationProvider clears that
 * flag.
 */
package de.zendero.core.util.location;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.device.Device;
import de.zendero.core.util.device.DeviceEvent;
import de.zendero.core.util.device.DeviceHandler;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.nmea.GPSData;
import de.zendero.core.util.nmea.GPSPosition;
import de.zendero.core.util.nmea.NMEAProcessor;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.StreamConnection;

/**
 * Provides a location provider delegated to a GPS device.
 */
public abstract class GPSLocationProvider extends LocationProvider {
	private static final Logger log = Logger.getLogger(GPSLocationProvider.class);
	private Location lastKnownLocation;
	private LocationListener locationListener;
	/**
	 * Filled by the reader thread and polled by the satellite thread; getGPSData hands out this
	 * same instance.
	 */
	private GPSData gpsData = new GPSData();
	/**
	 * Monitor that getLocation waits on and that the reader thread notifies after each new
	 * location.
	 */
	private Object lock = new Object();
	private volatile boolean isInitialized = false;
	private volatile Thread gpsThread;
	private volatile Thread satThread;

	/**
	 * The synchronized check-and-set means two racing callers start only one pair of threads.
	 */
	public synchronized void initialize() {
		if (!isInitialized) {
			isInitialized = true;
			Thread gps = new Thread() {
				@Override
				public void run() {
					runGpsReceiver();
				}
			};
			gpsThread = gps;
			gps.start();

			Thread sat = new Thread() {
				@Override
				public void run() {
					runSatReceiver();
				}
			};
			satThread = sat;
			sat.start();
		}
	}

	private void runSatReceiver() {

		DeviceHandler dh = DeviceHandler.getInstance();
		int old = -1;
		// Fires only on transitions; old starts at -1, so a first reading above zero fires DEVICE_READY,
		// while a first reading of zero fires nothing.
		while (isInitialized && Thread.currentThread() == satThread) {
			int sats = gpsData.getGpssats().getCsatused();
			if (sats != old) {
				if (sats > 0 && old <= 0) {
					dh.fireDeviceEvent(new DeviceEvent(Device.GPS, DeviceEvent.DEVICE_READY));
				} else if (sats == 0 && old > 0) {
					dh.fireDeviceEvent(new DeviceEvent(Device.GPS, DeviceEvent.DEVICE_STARTED));
				}
				old = sats;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

	}

	private void runGpsReceiver() {
		NMEAProcessor nmeaProcessor = new NMEAProcessor();

		// The flag is checked between connections; the inner read loop leaves on an IOException
		// or after an update once this thread has been replaced.
		while (isInitialized && Thread.currentThread() == gpsThread) {
			log.debug("connecting..");

			StreamConnection conn = null;
			InputStream reader = null;
			try {
				reader = openNmeaInputStream();
				log.debug("connected to GPS device!");
			} catch (IOException e) {
				log.error("failed to connect to GPS device", e);
				try {
					// A failed connect waits a full minute before the outer loop tries
					// openNmeaInputStream again.
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e1) {
				}
				continue;
			}
			try {

				while (isInitialized && Thread.currentThread() == gpsThread) {
					// Blocks on the stream until the processor has updated gpsData; an IOException
					// here ends this connection.
					nmeaProcessor.updateGpsData(reader, gpsData);

					GPSPosition gpsPosition = gpsData.getGpspos();
					Location location = new Location();
					Coordinate coordinate = new Coordinate(gpsPosition.getLat(), gpsPosition.getLng(), gpsPosition.getHeight());
					location.setSpeed(gpsPosition.getSpeed());
					location.setCourse(gpsPosition.getCog());
					location.setCoordinate(coordinate);

					// Stored before notifyAll so that a woken getLocation sees a new reference and
					// counts it as an update.
					lastKnownLocation = location;

					synchronized (lock) {
						lock.notifyAll();
					}

					this.fireLocationUpdated(location);
				}
			} catch (IOException e) {
				log.error("io exception while reading gps data", e);
				try {
					// After a read error it pauses five seconds, then the outer loop reconnects
					// through openNmeaInputStream.
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
				}
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
				if (conn != null) {
					try {
						conn.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private void fireLocationUpdated(Location location) {
		if (locationListener != null) {
			locationListener.locationUpdated(location);
		}
	}

	/**
	 * Starts the threads if needed; the listener may still miss updates fired before this
	 * assignment.
	 */
	public void setLocationListener(LocationListener locationListener) {
		if (!isInitialized) {
			initialize();
		}
		this.locationListener = locationListener;
	}

	public Location getLastKnownLocation() {
		if (!isInitialized) {
			initialize();
		}

		return lastKnownLocation;
	}

	public Location getLocation(int timeout) throws LocationException {
		if (!isInitialized) {
			initialize();
		}
		// Snapshots the current reference; each update creates a new Location object, so identity
		// shows whether one arrived.
		Location location = lastKnownLocation;
		final boolean wasLocationUpdated;

		synchronized (lock) {
			try {
				// A timeout of 5 waits up to 5000 ms; a timeout of 0 becomes wait(0), which waits
				// until a notify arrives.
				lock.wait(timeout * 1000);
			} catch (InterruptedException e) {
			}
		}
		// If no update arrived within the timeout, the reference is unchanged and a
		// LocationException follows.
		wasLocationUpdated =  (location != lastKnownLocation);


		if (!wasLocationUpdated) {
			throw new LocationException("failed to receive a coordinate");
		}

		return lastKnownLocation;
	}

	public GPSData getGPSData() {
		if (!isInitialized) {
			initialize();
		}
		return gpsData;
	}

	public float azimuthTo(Location from, Location to) {
		return azimuthTo(from.getCoordinate(), to.getCoordinate());
	}

	public float distanceTo(Location from, Location to) {
		return distanceTo(from.getCoordinate(), to.getCoordinate());
	}

	public float azimuthTo(Coordinate from, Coordinate to) {
		GeodeticCalculator gd = new GeodeticCalculator();
		GeodeticCurve curve = gd.calculateGeodeticCurve(Ellipsoid.DEFAULT, from, to);
		return (float) curve.getAzimuth();
	}

	public float distanceTo(Coordinate from, Coordinate to) {
		GeodeticCalculator gd = new GeodeticCalculator();
		GeodeticCurve curve = gd.calculateGeodeticCurve(Ellipsoid.DEFAULT, from, to);
		return (float) curve.getEllipsoidalDistance();
	}

	/**
	 * The satellite thread stops within a second; the reader thread stops after its next update or
	 * read error.
	 */
	public void stopLocationProvider() {
		isInitialized = false;
	}
	
	/**
	 * Subclasses supply the raw NMEA stream; it is opened again on every reconnect.
	 */
	public abstract InputStream openNmeaInputStream() throws IOException;
	
	
	
}

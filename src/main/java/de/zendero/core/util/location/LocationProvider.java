package de.zendero.core.util.location;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.service.ServiceProvider;

/**
 * The Class LocationProvider.
 */
public abstract class LocationProvider {

    /** The instance. */
    private static LocationProvider INSTANCE;

    /** The Constant PROVIDER_PROPERTY. */
    public static final String PROVIDER_PROPERTY = "de.zendero.core.util.provider.LocationProvider";

    /** The initialized. */
    private static boolean INITIALIZED = false;

    /**
     * Caches the Class object for LocationProvider; it is filled in lazily by init on first use.
     */
    static Class locationProviderClass;

    /**
     * Inits the.
     */
    private static void init() {
        // The flag is set before the lookup, so a lookup that fails is never retried by either
        // isLocationProviderAvailable or getInstance.
        INITIALIZED = true;
        // Whatever object is located must be a LocationProvider, or the cast throws
        // ClassCastException.
        INSTANCE = (LocationProvider) ServiceProvider.locateServiceProvider(PROVIDER_PROPERTY, locationProviderClass == null ? (locationProviderClass = classForName("de.zendero.core.util.location.LocationProvider")) : locationProviderClass);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so the lookup can be used inside an
            // expression without a try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Checks if is location provider available.
     * @return true, if is location provider available
     */
    public static boolean isLocationProviderAvailable() {
        // Any Exception or Error thrown by init is swallowed, so this method never throws and only
        // reports whether an instance exists.
        if (!INITIALIZED) {
            try {
                init();
            } catch (Exception e) {
            } catch (Error ex) {
            }
        }
        return INSTANCE != null;
    }

    /**
     * Instantiates a new location provider.
     */
    protected LocationProvider() {
        // A subclass registers itself as the singleton when it is constructed, and a second
        // construction throws.
        if (INSTANCE != null) {
            throw new RuntimeException("only one location provider can exist!");
        }
        INSTANCE = this;
    }

    /**
     * Gets the single instance of LocationProvider.
     * @return single instance of LocationProvider
     */
    public static LocationProvider getInstance() {
        // If no instance is set, the lookup runs once. Every later call after a failed lookup goes
        // straight to the exception below.
        if (!INITIALIZED && INSTANCE == null) {
            init();
        }
        if (INSTANCE == null) {
            throw new RuntimeException("no location provider available!");
        }
        return INSTANCE;
    }

    /**
     * Azimuth to.
     * @param from the from
     * @param to the to
     * @return the float
     */
    public abstract float azimuthTo(Coordinate from, Coordinate to);

    /**
     * Azimuth to.
     * @param to the to
     * @param from the from
     * @return the float
     */
    public abstract float azimuthTo(Location to, Location from);

    /**
     * Distance to.
     * @param from the from
     * @param to the to
     * @return the float
     */
    public abstract float distanceTo(Coordinate from, Coordinate to);

    /**
     * Distance to.
     * @param to the to
     * @param from the from
     * @return the float
     */
    public abstract float distanceTo(Location to, Location from);

    /**
     * Inits the.
     */
    public abstract void initialize();

    /**
     * Sets the location listener.
     * @param listener the new location listener
     */
    public abstract void setLocationListener(LocationListener listener);

    /**
     * Stop location provider.
     */
    public abstract void stopLocationProvider();

    /**
     * Gets the last known location.
     * @return the last known location
     */
    public abstract Location getLastKnownLocation();

    /**
     * Gets the location.
     * @param maxUpdateAge the max update age
     * @return the location
     * @throws LocationException the location exception
     */
    public abstract Location getLocation(int maxUpdateAge) throws LocationException;
}

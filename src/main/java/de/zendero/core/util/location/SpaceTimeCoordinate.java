package de.zendero.core.util.location;

import de.zendero.core.data.Coordinate;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Date;

/**
 * The Class SpaceTimeCoordinate.
 */
public class SpaceTimeCoordinate implements Serializable, Externalizable {

    /** The location. */
    private Coordinate location;

    /** The location name. */
    private String locationName;

    /** The date. */
    private Date date;

    /**
     * A second timestamp that is copied defensively like date. It stays null when it is not given.
     */
    private Date localDate;

    /**
     * Instantiates a new space time coordinate.
     */
    public SpaceTimeCoordinate() {
    }

    /**
     * Instantiates a new space time coordinate.
     * @param location the location
     * @param date the date
     */
    public SpaceTimeCoordinate(Coordinate location, Date date) {
        this.location = location;
        if (date != null) {
            // A copy is kept so later changes to the caller's Date do not alter this object. A
            // null date stays null.
            this.date = new Date(date.getTime());
        }
    }

    /**
     * Instantiates a new space time coordinate.
     * @param location the location
     * @param ln the ln
     * @param date the date
     */
    public SpaceTimeCoordinate(Coordinate location, String ln, Date date) {
        this.location = location;
        this.locationName = ln;
        if (date != null) {
            this.date = new Date(date.getTime());
        }
    }

    /**
     * Instantiates a new space time coordinate.
     * @param location the location
     * @param ln the ln
     * @param date the date
     * @param ld the ld
     */
    public SpaceTimeCoordinate(Coordinate location, String ln, Date date, Date ld) {
        this.location = location;
        this.locationName = ln;
        if (date != null) {
            this.date = new Date(date.getTime());
        }
        if (ld != null) {
            this.localDate = new Date(ld.getTime());
        }
    }

    /**
     * Gets the location.
     * @return the location
     */
    public Coordinate getLocation() {
        return location;
    }

    /**
     * Gets the location name.
     * @return the location name
     */
    public String getLocationName() {
        return locationName;
    }

    /**
     * Gets the date.
     * @return the date
     */
    public Date getDate() {
        // Returns a copy so callers cannot change the stored date.
        return this.date == null ? null : new Date(this.date.getTime());
    }

    /**
     * Gets the local date.
     * @return the local date
     */
    public Date getLocalDate() {
        return this.localDate == null ? null : new Date(this.localDate.getTime());
    }

    /**
     * To string.
     * @return the java.lang. string
     */
    public String toString() {
        // Null fields are printed as "null".
        return "SpaceTimeCoordinate{" + "location=" + location + ", name=" + locationName + ", date=" + date + ", localDate=" + localDate + '}';
    }

    /**
     * {@inheritDoc}
     * @see de.zendero.core.util.persistence.Externalizable#readExternal(de.zendero.core.util.io.ObjectInputStream)
     */
    public void readExternal(ObjectInputStream in){
        try {
            // Cleared first so that a reused instance does not keep an old location when the flag
            // is false.
            location = null;
            if (in.readBoolean()) {
                (location = new Coordinate()).readExternal(in);
            }
            // The stream order is the location flag and coordinate, then locationName, date and
            // localDate. It must stay identical to writeExternal.
            locationName = (String) in.readObject();
            date = (Date) in.readObject();
            localDate = (Date) in.readObject();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * {@inheritDoc}
     * @see de.zendero.core.util.persistence.Externalizable#writeExternal(de.zendero.core.util.io.ObjectOutputStream)
     */
    public void writeExternal(ObjectOutputStream out){
        try {
            // A null location is written as a false flag with no coordinate data after it.
            if (location == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                location.writeExternal(out);
            }
            out.writeObject(locationName);
            out.writeObject(date);
            out.writeObject(localDate);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // Rethrows t unchanged, checked or not, without declaring it.
        throw (T) t;
    }
}

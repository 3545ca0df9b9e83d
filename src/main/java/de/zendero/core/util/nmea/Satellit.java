/*
 * Holds one satellite's number, elevation, azimuth and signal strength as ints, parsed from GSV
 * text fields by the four-argument constructor. equals and hashCode look at the number alone. The
 * no-argument form leaves the number at 0, which GPSSats treats as a free slot.
 */
package de.zendero.core.util.nmea;

import de.zendero.core.util.string.StringUtils;

public class Satellit {
    // ~ Instance fields //////////////////////////////////////////////////////////////////////////

    private int azimuths;

    private int elevation;

    private int nr;

    private int signal;

    // ~ Constructor //////////////////////////////////////////////////////////////////////////////

    public Satellit(String satno, String satel, String satazi, String satsnr) {

        // Empty fields are skipped and stay 0. Non-empty text that is not numeric throws
        // NumberFormatException from Integer.parseInt.
        if (!StringUtils.isEmpty(satazi))
            this.azimuths = Integer.parseInt(satazi);

        if (!StringUtils.isEmpty(satel))
            this.elevation = Integer.parseInt(satel);

        if (!StringUtils.isEmpty(satno))
            this.nr = Integer.parseInt(satno);

        // The signal goes through setSignal, which turns "" into 0.
        setSignal(satsnr);
    }

    /**
     * Creates a new Satellit object.
     */
    public Satellit() {
    }

    // ~ Methods //////////////////////////////////////////////////////////////////////////////////

    public boolean equals(Object o) {
        // Two satellites with the same number are equal even when elevation, azimuth or signal
        // differ, and hashCode returns nr to match.
        return (this == o)
        || ((o != null) && (getClass() == o.getClass()) && (this.nr == ((Satellit)o).nr));
    }

    public int hashCode() {
        return nr;
    }

    public int getAzimuths() {
        return azimuths;
    }

    public void setAzimuths(String azimuths) {
        this.azimuths = Integer.parseInt(azimuths);
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = Integer.parseInt(elevation);
    }

    public int getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = Integer.parseInt(nr);
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        if (signal.equals("")) {
            this.signal = 0;

        } else {
            this.signal = Integer.parseInt(signal);
        }

    }

}

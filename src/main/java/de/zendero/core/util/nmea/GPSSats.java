/*
 * Collects satellite counts and dilution-of-precision figures from NMEA text fields. Each numeric
 * setter parses its string and ignores an empty one, so a missing field keeps the previous value.
 * The satellite table is a fixed array of 24 entries in which an entry numbered 0 counts as free.
 * setSatelit either clears the table first or writes into the first free slot.
 */
package de.zendero.core.util.nmea;

import de.zendero.core.util.string.StringUtils;

public class GPSSats {
    // ~ Instance fields //////////////////////////////////////////////////////////////////////////

    private int csatview = 0; // Anzahl der von GPS "gesehenen" Satelliten

    private int csatused = 0;

    private double geoid = 0.0; // GGA GeoidÂ´s, Differenzkorrektur hoehe (m) (11)

    private double hdop;

    private double pdop;

    private String positiontype;

    /**
     * resetSatList fills all 24 slots with an empty Satellit whose number is 0, which is what
     * marks a slot as free.
     */
    private Satellit[] satlist = new Satellit[24];

    private double vdop;

    // ~ Constructor //////////////////////////////////////////////////////////////////////////////

    public GPSSats() {
        resetSatList();
    }

    // ~ Methods //////////////////////////////////////////////////////////////////////////////////

    private void resetSatList() {
        for (int i = 0; i < satlist.length; i++)
            satlist[i] = new Satellit();
    }

    /**
     * <p>
     * Anzahl der von GPS "gesehenen" Satelliten Nur eine Notiz das das Verhltnis von csatView zu
     * csatUsed interessant sein kann.
     * </p>
     */
    public int getCsatview() {
        return csatview;
    }

    public void setCsatview(String csatview) {
        // An empty string leaves the old count. Other text goes through Integer.parseInt and
        // throws NumberFormatException if it is not numeric. The double setters below follow the
        // same pattern with Double.parseDouble.
        if (!StringUtils.isEmpty(csatview))
            this.csatview = Integer.parseInt(csatview);
    }

    public int getCsatused() {
        return csatused;
    }

    public void setCsatUsed(String csatUsed) {
        if (!StringUtils.isEmpty(csatUsed))
            this.csatused = Integer.parseInt(csatUsed);
    }

    public double getGeoid() {
        return geoid;
    }

    public void setGeoid(String geoid) {
        if (!StringUtils.isEmpty(geoid))
            this.geoid = Double.parseDouble(geoid);
    }

    public double getHdop() {
        return hdop;
    }

    public void setHdop(String hdop) {
        if (!StringUtils.isEmpty(hdop))
            this.hdop = Double.parseDouble(hdop);
    }

    public double getPdop() {
        return pdop;
    }

    public void setPdop(String pdop) {
        if (!StringUtils.isEmpty(pdop))
            this.pdop = Double.parseDouble(pdop);
    }

    public String getPositiontype() {
        return positiontype;
    }

    public void setPositiontype(String positiontype) {
        this.positiontype = positiontype;
    }

    public Satellit[] getSatlist() {
        return satlist;
    }

    public void setSatelit(boolean newlist,
                           String satno1,
                           String satel1,
                           String satazi1,
                           String satsnr1) {

        // newlist wipes all 24 entries first, so a new round of satellite messages starts from an
        // empty table instead of adding to the previous one.
        if (newlist)
            resetSatList();

        int idx = 0;

        // erster freier Eintrag (Satellit ohne Nummer)
        while ((idx < 24) && (satlist[idx].getNr() != 0))
            idx++;

        // Example: after a reset, the first call writes slot 0 and the second writes slot 1. A
        // satellite parsed with number 0 (empty satno) leaves its slot looking free, so the next
        // call overwrites it.
        satlist[idx] = new Satellit(satno1, satel1, satazi1, satsnr1);
    }

    public double getVdop() {
        return vdop;
    }

    public void setVdop(String vdop) {
        if (!StringUtils.isEmpty(vdop))
            this.vdop = Double.parseDouble(vdop);
    }
}

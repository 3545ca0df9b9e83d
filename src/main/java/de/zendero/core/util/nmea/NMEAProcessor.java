/*
 * Reads NMEA lines from a stream and writes the parsed values into a shared GPSData, blocking
 * until one valid RMC sentence has been applied. Each line is filtered to $GP sentences other than
 * $GPTXT, checked by checksumMatches, cut at '*' and split on commas. The sentence type in field 0
 * decides which position or satellite setters receive the fields. GGA, GSA and GSV update the
 * object without ending the read, and a sentence that fails to parse is logged and skipped.
 */
package de.zendero.core.util.nmea;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public class NMEAProcessor {

    // ~ Static fields/initializers ///////////////////////////////////////////////////////////////

    private final static Logger LOG = Logger.getLogger(NMEAProcessor.class);

    // ~ Methods //////////////////////////////////////////////////////////////////////////////////

    public void updateGpsData(InputStream ins, GPSData gpsdata) throws IOException {

        // The normal return happens only through the break after a valid RMC. End of stream
        // surfaces as IOException("eof"), and earlier GGA, GSA and GSV updates stay in gpsdata in
        // both cases.
        while (true) {

            String line = StreamUtils.readLine(ins);

            if (line == null)
                throw new IOException("eof");

            if (StringUtils.isEmpty(line) || !line.startsWith("$GP") || line.startsWith("$GPTXT"))
                continue;

            // Any exception while parsing one sentence, such as a bad number or an index past the
            // field array, is caught below, so one malformed line does not end the read.
            try {
                // Skips the sentence when the checksum after '*' does not match, then drops it.
                if (!checksumMatches(line)) {
                    LOG.error("Checksum mismatch, sentence skipped");
                    continue;
                }

                String tmp[] = StringUtils.split(line, "*");
                // Drops the checksum after '*' and pads the sentence with extra comma-separated
                // fields before splitting.
                String prts[] = StringUtils.split(tmp[0] + ",, , ", ",");

                // GGA sets the position only when fix quality (field 6) is "1". The geoid from
                // field 11 is stored regardless of the fix.
                if (prts[0].equals("$GPGGA")) {
                    if (prts.length > 11) {
                        if ((prts[2] != null) && (prts[3] != null) && (prts[4] != null) && (prts[5] != null)
                                && prts[6].equals("1")) {
                            gpsdata.getGpspos().setLat(prts[2], prts[3]);
                            gpsdata.getGpspos().setLng(prts[4], prts[5]);
                        }

                        gpsdata.getGpssats().setGeoid(prts[11]);
                    }

                } else if (prts[0].equals("$GPGSA")) {
                    if (prts.length > 6) {
                        int satfix = 0;

                        // Counts the non-empty satellite ID fields 3 to 14. Fields 15 to 17 hold
                        // PDOP, HDOP and VDOP.
                        for (int i = 3; i < 15; i++) {
                            if (!prts[i].equals(""))
                                satfix++;
                        }

                        // The count goes back through a String because setCsatUsed only accepts
                        // text; for example, five filled ID fields store 5.
                        gpsdata.getGpssats().setCsatUsed(Integer.toString(satfix));
                        gpsdata.getGpssats().setPdop(prts[15]);
                        gpsdata.getGpssats().setHdop(prts[16]);
                        gpsdata.getGpssats().setVdop(prts[17]);
                    }

                } else if (prts[0].equals("$GPRMC")) {
                    if (prts.length > 9) {
                        // RMC status "A" marks valid data. Any other status is ignored and the
                        // loop keeps reading.
                        if (prts[2].equals("A")) {
                            gpsdata.getGpspos().setTime(prts[1]);
                            gpsdata.getGpspos().setDate(prts[9]);
                            gpsdata.getGpspos().setLat(prts[3], prts[4]);
                            gpsdata.getGpspos().setLng(prts[5], prts[6]);
                            gpsdata.getGpspos().setSpeed(prts[7]);
                            gpsdata.getGpspos().setCog(prts[8]);

                            break;
                        }
                    }

                } else if (prts[0].equals("$GPGSV")) {
                    // Field 3 is the number of satellites in view. Fields from 4 onward come in
                    // blocks of four (number, elevation, azimuth, SNR), and this loop reads up to
                    // three blocks, at fields 4, 8 and 12.
                    gpsdata.getGpssats().setCsatview(prts[3]);

                    for (int i = 0; i < 3; i++) {
                        int p = 4 + (i * 4);
                        boolean b = false;

                        // Only the first block of message number 1 (field 2) clears the table, so
                        // later blocks and later messages add to it.
                        if ((i == 0) && prts[2].equals("1")) {
                            b = true;
                        }

                        // Skips blocks beyond the field array or with an empty satellite number,
                        // so shorter GSV messages add no empty entries.
                        if ((p < prts.length) && !prts[p].equals("")) {
                            gpsdata.getGpssats().setSatelit(b, prts[p], prts[p + 1], prts[p + 2], prts[p + 3]);
                        }
                    }
                }
            } catch (Exception ex) {
                LOG.error("Can't parse sentence (" + ex.getClass().getName() + ": " + ex.getMessage() + ")");
            }
        }
    }

    /**
     * XORs every character between the leading '$' (index 0 is skipped) and '*', then compares the
     * result with the hex text after '*'. Example: for "$A*41" the sum is 'A' = 0x41 and "41"
     * parses to 0x41, so the line matches. A line without '*' counts as matching, and unparsable
     * hex counts as a mismatch.
     */
    private static boolean checksumMatches(String line) {
        int star = line.indexOf('*');
        if (star < 0)
            return true;
        int sum = 0;
        for (int i = 1; i < star; i++)
            sum ^= line.charAt(i);
        try {
            return Integer.parseInt(line.substring(star + 1).trim(), 16) == sum;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

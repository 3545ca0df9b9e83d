/*
 * Turns Date values or millisecond timestamps into fixed-layout text by reading fields from a
 * Calendar and appending them in order, each numeric field going through Numbers.intToString with
 * a width argument. Two dispatchers, getTimeString(String, Date) and getDateString, pick the
 * German or English layout by comparing the language code with DE. Most methods read fields in the
 * JVM's default time zone, while getGeneralizedTimeString and getTimeString(long, String) set the
 * zone explicitly. Calendar months are zero-based, so every month field gets one added, turning
 * March's 2 into 3.
 */
package de.zendero.core.util.time;

import de.zendero.core.util.Numbers;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class to format time stamp.
 *
 */
public final class TimeFormatUtil
{
	/**
	 * The dispatchers compare with equals, which is case-sensitive, so only exactly "de" selects
	 * the German layouts.
	 */
	public static final String DE = "de";
	public static final String EN = "en";
	
	
    public static String getGeneralizedTimeString(Date d)
    {
        // GeneralizedTime
        // yyyyMMddHHmmssZ

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Z"));
        // The ID "Z" either resolves to UTC or, if unrecognized, makes TimeZone.getTimeZone fall
        // back to GMT, so the fields below are read at zero offset and the appended 'Z' matches
        // that.
        cal.setTime(d);
        StringBuffer res = new StringBuffer();
        res.append(Numbers.intToString(cal.get(Calendar.YEAR), 4));
        res.append(Numbers.intToString((cal.get(Calendar.MONTH) + 1), 2));
        res.append(Numbers.intToString(cal.get(Calendar.DAY_OF_MONTH), 2));
        res.append(Numbers.intToString(cal.get(Calendar.HOUR_OF_DAY), 2));
        res.append(Numbers.intToString(cal.get(Calendar.MINUTE), 2));
        res.append(Numbers.intToString(cal.get(Calendar.SECOND), 2));
        res.append('Z');
        return res.toString();
    }

    public static String getLongTimeString(long time)
    {
        // The default zone and locale apply here, so the same timestamp gives different text on
        // machines with different zone settings.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));

        // Date and time are joined by an underscore, and milliseconds follow the seconds after
        // another colon with a width of 3.
        StringBuffer res = new StringBuffer();
        res.append(Numbers.intToString(cal.get(Calendar.YEAR), 4));
        res.append("-");
        res.append(Numbers.intToString(cal.get(Calendar.MONTH) + 1, 2));
        res.append("-");
        res.append(Numbers.intToString(cal.get(Calendar.DAY_OF_MONTH), 2));
        res.append("_");
        res.append(Numbers.intToString(cal.get(Calendar.HOUR_OF_DAY), 2));
        res.append(":");
        res.append(Numbers.intToString(cal.get(Calendar.MINUTE), 2));
        res.append(":");
        res.append(Numbers.intToString(cal.get(Calendar.SECOND), 2));
        res.append(":");
        res.append(Numbers.intToString(cal.get(Calendar.MILLISECOND), 3));
        return res.toString();
    }

    public static String getReverseTimeString(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));

        StringBuffer res = new StringBuffer();
        String s = Numbers.intToString(cal.get(Calendar.YEAR), 4);
        // Drops the first two characters of the year text to keep a two-digit year, so for years
        // 1000 to 9999 the year 2024 becomes "24".
        res.append(s.substring(2));
        res.append("-");
        res.append(Numbers.intToString(cal.get(Calendar.MONTH) + 1, 2));
        res.append("-");
        res.append(Numbers.intToString(cal.get(Calendar.DAY_OF_MONTH), 2));
        res.append(" ");
        res.append(Numbers.intToString(cal.get(Calendar.HOUR_OF_DAY), 2));
        res.append(":");
        res.append(Numbers.intToString(cal.get(Calendar.MINUTE), 2));
        return res.toString();
    }

    // formats the date as MMddHHmmyyyy.ss
    public static String getTimeStringForComandLineDate(Date date)
    {
        // Reads the fields in the default time zone, and the year is placed between the minute and
        // the seconds instead of at the front.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        StringBuffer timeStringForComandLineDate = new StringBuffer();
        timeStringForComandLineDate.append(Numbers.intToString(c.get(Calendar.MONTH) + 1, 2));
        timeStringForComandLineDate.append(Numbers.intToString(c.get(Calendar.DAY_OF_MONTH), 2));
        timeStringForComandLineDate.append(Numbers.intToString(c.get(Calendar.HOUR_OF_DAY), 2));
        timeStringForComandLineDate.append(Numbers.intToString(c.get(Calendar.MINUTE), 2));
        timeStringForComandLineDate.append(Numbers.intToString(c.get(Calendar.YEAR), 4));
        timeStringForComandLineDate.append(".");
        timeStringForComandLineDate.append(Numbers.intToString(c.get(Calendar.SECOND), 2));

        return timeStringForComandLineDate.toString();
    }



    /**
     * Get time string
     *
     * @param lang language code
     * @param d date to format
     *  
     * @return a string type format
     */
    public static String getTimeString(String lang, Date  d)
    {
        // Calls lang.equals, so a null lang throws NullPointerException, and any other code,
        // including "DE" or "fr", gets the English layout.
        return lang.equals(DE) ? getGermanTimeString(d) : getEnglishTimeString(d);
    }



    /**
     * Creates German string type
     *
     * @param date date to format
     *  
     * @return a time string
     */
    public static String getGermanTimeString(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        StringBuffer timeString = new StringBuffer();
        // HOUR_OF_DAY runs from 0 to 23, so the German layout uses a 24-hour clock, with the time
        // placed before the day.month.year date.
        timeString.append(Numbers.intToString(c.get(Calendar.HOUR_OF_DAY), 2));
        timeString.append(":");
        timeString.append(Numbers.intToString(c.get(Calendar.MINUTE), 2));
        timeString.append(" ");
        timeString.append(Numbers.intToString(c.get(Calendar.DAY_OF_MONTH), 2));
        timeString.append(".");
        timeString.append(Numbers.intToString(c.get(Calendar.MONTH) + 1, 2));
        timeString.append(".");
        timeString.append(Numbers.intToString(c.get(Calendar.YEAR), 4));
        return timeString.toString();
    }


    /**
     * Creates English string type
     * @param date date to format
     *  
     * @return a time string
     */
    public static String getEnglishTimeString(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        StringBuffer timeString = new StringBuffer();
        // HOUR runs from 0 to 11, and both midnight and noon give 0. Mapping 0 to 12 makes 00:30
        // read as 12:30am and 12:30 as 12:30pm, with AM_PM choosing the suffix.
        int hour = c.get(Calendar.HOUR);

        if(hour == 0)
        {
            hour = 12;
        }
        timeString.append(Numbers.intToString(hour, 2));
        timeString.append(":");
        timeString.append(Numbers.intToString(c.get(Calendar.MINUTE), 2));
        timeString.append((c.get(Calendar.AM_PM) == Calendar.PM) ? "pm" : "am");
        timeString.append(" ");
        timeString.append(Numbers.intToString(c.get(Calendar.MONTH) + 1, 2));
        timeString.append("/");
        timeString.append(Numbers.intToString(c.get(Calendar.DAY_OF_MONTH), 2));
        timeString.append("/");
        // The year is appended as a plain int with no width argument, unlike every other year
        // field in this class.
        timeString.append(c.get(Calendar.YEAR));
        return timeString.toString();
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // General date
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get date string
     *
     * @param lang language code
     * @param d date to format
     *  
     * @return a date string
     */
    public static String getDateString(String lang, Date d)
    {
        // Uses the same rule as getTimeString(String, Date), so a null lang throws and only
        // exactly "de" gets the day-first German order.
        return lang.equals(DE) ? getGermanDateString(d) : getEnglishDateString(d);
    }



    /**
     * Creates German date type string
     *
     * @param date date to format
     *  
     * @return a date format string
     */
    public static String getGermanDateString(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        StringBuffer timeString = new StringBuffer();
        timeString.append(Numbers.intToString(c.get(Calendar.DAY_OF_MONTH), 2));
        timeString.append(".");
        timeString.append(Numbers.intToString(c.get(Calendar.MONTH) + 1, 2));
        timeString.append(".");
        timeString.append(Numbers.intToString(c.get(Calendar.YEAR), 4));
        return timeString.toString();
    }

    
    public static String getTimeString(long time, String timeZone) {
    	// Negative timestamps return all-zero text before the zone is looked at. Zero and positive
    	// values are formatted in the given zone, so 0 with "GMT" gives midnight while other zones
    	// shift the hour.
    	if (time < 0) return "00:00:00";
    	
    	// For an ID it does not recognize, TimeZone.getTimeZone returns GMT rather than throwing,
    	// so a mistyped zone silently formats at zero offset.
    	Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        c.setTime(new Date(time));

        // Only the time of day is kept, so a span longer than a day wraps: 90000000 ms in GMT is
        // 25 hours and gives 01:00:00.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        
        StringBuffer timeString = new StringBuffer();
        timeString.append(Numbers.intToString(hour, 2));
        timeString.append(":");
        timeString.append(Numbers.intToString(minute, 2));
        timeString.append(":");
        timeString.append(Numbers.intToString(second, 2));
        return timeString.toString();
    }


    /**
     * Creates date string
     *
     *  @param date date to format
     *  
     * @return a date time string
     */
    public static String getEnglishDateString(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        StringBuffer timeString = new StringBuffer();
        // The month comes before the day, the reverse of getGermanDateString, with the same dot
        // separators and the default time zone.
        timeString.append(Numbers.intToString(c.get(Calendar.MONTH) + 1, 2));
        timeString.append(".");
        timeString.append(Numbers.intToString(c.get(Calendar.DAY_OF_MONTH), 2));
        timeString.append(".");
        timeString.append(Numbers.intToString(c.get(Calendar.YEAR), 4));
        return timeString.toString();
    }

}

package de.zendero.blueid.data;

import de.zendero.core.util.Numbers;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.i18n.MessageLocalizer;
import de.zendero.core.util.string.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class represents a time slot. On the one hand it stores days like "monday", "tuesday", and on the
 * other hand it stores start and end time. It might be persisted as a String and restored with the
 * String constructor.
 */
public class WeeklyTimeSlot implements Serializable {

    /** Defines the key that prefixes the persisted representation */
    public static final String KEY = "time.slot.weekly";

    /** All weekdays */
    public static final int MONDAY = 0;

    /** All weekdays */
    public static final int TUESDAY = 1;

    /** All weekdays */
    public static final int WEDNESDAY = 2;

    /** All weekdays */
    public static final int THURSDAY = 3;

    /** All weekdays */
    public static final int FRIDAY = 4;

    /** All weekdays */
    public static final int SATURDAY = 5;

    /** All weekdays */
    public static final int SUNDAY = 6;
    /**
     * Used as a Calendar field index in getEndOfTimeslot, so it must keep the value of
     * Calendar.WEEK_OF_MONTH.
     */
    private static final int WEEK_OF_MONTH = 4;

    /** The default localizer */
    private static final MessageLocalizer DEFAULT_LOCALIZER = new MessageLocalizer () {

        public String getMessage(String key) {
            // Keys are prefixed, so mapDay's "monday" is looked up as "message.date.monday".
            return Localizer.get ( "message.date." + key );
        }
        public String getMessage(String key, Object[] values) {
            return Localizer.get ( "message.date." + key, values );
        }
    };
    private String timezone = "UTC";
    /**
     * Bits 0 to 6 are Monday to Sunday. Bit 7 is set here and nothing clears it, because
     * setWeekday only accepts 0 to 6. The all-days test in getEndOfTimeslot compares against 0xFF
     * and relies on that.
     */
    private byte weekdays = (byte) 0xFF;
    private byte beginHour = 0;
    private byte beginMinute = 0;
    private byte endHour = 24;
    private byte endMinute = 0;

    /**
     * Creates a new time slot, starting on beginHour:beginMinute and ending on endHour:endMinute.
     * The default time zone is UTC.
     */
    public WeeklyTimeSlot (int beginHour, int beginMinute, int endHour, int endMinute) {
        // Weekdays stay all active and the timezone stays UTC, from the field initializers.
        this.validateInvariants ( beginHour, beginMinute, endHour, endMinute );
        this.beginHour = (byte) beginHour;
        this.beginMinute = (byte) beginMinute;
        this.endHour = (byte) endHour;
        this.endMinute = (byte) endMinute;
    }


    /**
     * Resurrect this WeeklyTimeSlot with the String the persist() method has generated.
     *
     * @param resurrectable the String to resurrect from.
     */
    public WeeklyTimeSlot (String resurrectable) {
        this.resurrect ( resurrectable );
        // resurrect writes the fields directly, so the check has to follow it. On failure the
        // constructor throws and no instance is returned.
        this.validateInvariants ( beginHour, beginMinute, endHour, endMinute );
    }


    private void validateInvariants (int beginHour, int beginMinute, int endHour, int endMinute) {
        if ( beginHour < 0 || beginHour >= 24 )
            throw new IllegalArgumentException ( "begin hour out of range" );
        if ( endHour < 0 || endHour > 24 )
            throw new IllegalArgumentException ( "end hour out of range" );
        if ( beginMinute < 0 || beginMinute >= 60 )
            throw new IllegalArgumentException ( "begin minute out of range" );
        if ( endMinute < 0 || endMinute >= 60 )
            throw new IllegalArgumentException ( "end minute out of range" );
        if ( beginHour > endHour )
            throw new IllegalArgumentException ( "begin time after end time" );
        if ( beginHour == endHour && beginMinute > endMinute )
            throw new IllegalArgumentException ( "begin time after end time" );
        // 24 is allowed as an end hour only as 24:00, meaning the end of the day. A begin equal to
        // the end is allowed.
        if ( endHour == 24 && endMinute > 0 )
            throw new IllegalArgumentException ( "end time is after 24h" );
    }


    /**
     * Validates a timezone.
     *
     * @param timezone the time zone to validate.
     * @throws IllegalArgumentException if the time zone is invalid
     */
    public void validateTimezone (String timezone) {
        // TimeZone.getTimeZone falls back to GMT for an unknown ID, so comparing the returned ID
        // with the input rejects unknown or differently spelled names.
        if ( !TimeZone.getTimeZone ( timezone ).getID ().equals ( timezone ) )
            throw new IllegalArgumentException ( "invalid timezone" );
    }


    /**
     * @return the persisted String representation of this time slot.
     */
    public String persist () {
        StringBuffer week = new StringBuffer ();
        for ( int i = 0; i <= 6; i++ ) {
            if ( this.isWeekdayInSlot ( i ) ) {
                week.append ( "1" );
            }else {
                week.append ( "0" );
            }
        }

        StringBuffer time = new StringBuffer ();
        // Bytes are appended as plain decimals without padding, so 8:30 to 17:00 is written as
        // "8:30-17:0", which parseByte reads back.
        time.append ( this.beginHour ).append ( ":" ).append ( this.beginMinute );
        time.append ( "-" );
        time.append ( this.endHour ).append ( ":" ).append ( this.endMinute );

        StringBuffer timeSlot = new StringBuffer ();
        // Monday to Friday, 8:30 to 17:00 in UTC gives "time.slot.weekly(1111100|8:30-17:0|UTC)".
        timeSlot.append ( KEY ).append ( "(" ).append ( week ).append ( "|" ).append ( time ).append ( "|" ).append (
                this.timezone
        ).append ( ")" );
        return timeSlot.toString ();
    }


    /**
     * Only called from the String constructor, so weekdays starts at 0xFF. Only '0' characters
     * clear bits; a '1' leaves its bit set.
     */
    private void resurrect (String representation) {
        if ( representation == null || !representation.startsWith ( KEY + "(" ) || !representation.endsWith ( ")" ) ) {
            throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );
        }
        // Strips the leading KEY plus "(" and the trailing ")", leaving for example
        // "1111100|8:30-17:0|UTC".
        String[] parts = StringUtils.split ( representation.substring ( KEY.length () + 1, representation.length () - 1 ), "|" );
        if ( parts.length != 3 )
            throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );

        String week = parts[0];
        if ( week.length () != 7 )
            throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );
        for ( int i = 0; i < week.length (); i++ ) {
            if ( week.charAt ( i ) == '0' )
                this.setWeekday ( i, false );
            else if ( week.charAt ( i ) != '1' ) {
                throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );
            }
        }

        String[] timeParts = StringUtils.split ( parts[1], "-" );
        if ( timeParts.length != 2 )
            throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );

        String[] beginParts = StringUtils.split ( timeParts[0], ":" );
        if ( beginParts.length != 2 )
            throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );
        // Byte.parseByte throws NumberFormatException for non-numeric text or values outside
        // -128..127. The hour and minute ranges are checked afterwards by validateInvariants.
        this.beginHour = Byte.parseByte ( beginParts[0] );
        this.beginMinute = Byte.parseByte ( beginParts[1] );


        String[] endParts = StringUtils.split ( timeParts[1], ":" );
        if ( endParts.length != 2 )
            throw new RuntimeException ( representation + " is no valid WeeklyTimeSlot" );
        this.endHour = Byte.parseByte ( endParts[0] );
        this.endMinute = Byte.parseByte ( endParts[1] );

        this.timezone = parts[2];
    }


    /**
     * @return the hour when the slot starts
     */
    public byte getBeginHour () {
        return this.beginHour;
    }


    /**
     * @return the minute when the slot starts
     */
    public byte getBeginMinute () {
        return this.beginMinute;
    }


    /**
     * @return the hour when the slot ends
     */
    public byte getEndHour () {
        return this.endHour;
    }


    /**
     * @return the minute when the slot ends
     */
    public byte getEndMinute () {
        return this.endMinute;
    }


    /**
     * @return the timezone
     */
    public String getTimezone () {
        return this.timezone;
    }


    /**
     * Sets the timezone to a new value. The timezone is validated via
     * validateTimezone().
     *
     * @param timezone the timezone to set
     * @see #validateTimezone(String)
     */
    public void setTimezone (String timezone) {
        // Validation runs before assignment, so an invalid zone leaves the previous one in place.
        this.validateTimezone ( timezone );
        this.timezone = timezone;
    }


    private int mapDayToJavaDay (int day) {
        // Converts Monday=0..Sunday=6 to Calendar's Sunday=1..Saturday=7. For example, Monday 0
        // gives 2 and Sunday 6 gives 1.
        return day == 6 ? 1 : day + 2;
    }


    private int mapJavaDayToDay (int day) {
        // Inverse of mapDayToJavaDay: Calendar.SUNDAY (1) gives 6 and Calendar.MONDAY (2) gives 0.
        return day == 1 ? 6 : day - 2;
    }


    /**
     * Activates or deactivates a weekday.
     *
     * @param day the weekday that shall be activated or deactivated
     * @param active whether the weekday shall be activated or deactivated
     * @throws IllegalArgumentException if the weekday is invalid
     */
    public void setWeekday (int day, boolean active) {
        if ( day < 0 || day > 6 )
            throw new IllegalArgumentException ( "invalid day" );

        if ( active ) {
            this.weekdays |= (1 << day);
        }else {
            this.weekdays &= ~(1 << day);
        }
    }


    /**
     * Sets a new time slot, starting on beginHour:beginMinute hours and ending on endHour:endMinute
     * hours. The times are validated via validateInvariants().
     *
     * @param beginHour the hour when the slot starts
     * @param beginMinute the minute when the slot starts
     * @param endHour the hour when the slot ends
     * @param endMinute the minute when the slot ends
     * @throws IllegalArgumentException if the time slot is invalid
     */
    public void setSlot (int beginHour, int beginMinute, int endHour, int endMinute) {
        // Validation runs before assignment, so invalid times leave the previous slot unchanged.
        this.validateInvariants ( beginHour, beginMinute, endHour, endMinute );
        this.beginHour = (byte) beginHour;
        this.beginMinute = (byte) beginMinute;
        this.endHour = (byte) endHour;
        this.endMinute = (byte) endMinute;
    }


    /**
     * @param day the weekday
     * @return if the day is set
     */
    public boolean isWeekdayInSlot (int day) {
        // There is no range check on day; valid inputs are 0 to 6.
        return ( this.weekdays & (1 << day) ) != 0;
    }


    /**
     * Checks whether the current time is in the time slot.
     *
     * @return true if the current time in contained in the time slot, otherwise false
     * @see #isInSlot(long)
     */
    public boolean isInSlot () {
        return this.isInSlot ( System.currentTimeMillis () );
    }


    /**
     * Checks whether the given time is in the time slot.
     *
     * @param date the time stamp in milliseconds
     * @return true if the given time is contained in the time slot, otherwise false.
     */
    public boolean isInSlot (long date) {
        boolean inSlot = false;
        // Weekday, hour and minute are read in the slot's own zone, not the JVM default.
        Calendar calendar = Calendar.getInstance ( TimeZone.getTimeZone ( this.timezone ) );

        calendar.setTime ( new Date ( date ) );
        int actualDay = this.mapJavaDayToDay ( calendar.get ( Calendar.DAY_OF_WEEK ) );
        if ( this.isWeekdayInSlot ( actualDay ) ) {
            int actualHour = calendar.get ( Calendar.HOUR_OF_DAY );
            int actualMinute = calendar.get ( Calendar.MINUTE );

            // Both ends are inclusive to the minute. For 8:30-17:00, 8:29 is outside, 8:30 and
            // 17:00 are inside, and 17:01 is outside. With an end of 24:00 the hour of day never
            // reaches 24, so all of hour 23 is inside.
            if ( actualHour >= this.beginHour && actualHour <= this.endHour ) {
                if ( actualHour != this.beginHour || actualMinute >= this.beginMinute ) {
                    if ( actualHour != this.endHour || actualMinute <= this.endMinute ) {
                        inSlot = true;
                    }
                }
            }
        }
        return inSlot;
    }


    /**
     * Returns the end time of the time slot. If the time stamp is not in the time slot, it is returned
     * unchanged. Returns -1 if the slot ends at 24h and no inactive weekday follows.
     *
     * @param date the time stamp
     * @return the end of the time slot, the unchanged time stamp, or -1
     */
    public long getEndOfTimeslot (long date) {
        if ( this.isInSlot ( date ) ) {

            Calendar calendar = Calendar.getInstance ( TimeZone.getTimeZone ( this.timezone ) );
            calendar.setTime ( new Date ( date ) );
            // Only hour and minute are replaced, so the input's seconds and milliseconds stay. For
            // example, 09:15:42.500 in a slot ending 17:00 gives 17:00:42.500 on the same day.
            if ( this.endHour != 24 ) {
                calendar.set ( Calendar.HOUR_OF_DAY, this.endHour );
                calendar.set ( Calendar.MINUTE, this.endMinute );
                date = calendar.getTime ().getTime ();
            }else {

                // All seven days active with an end at 24:00 means the slot never ends, which is
                // reported as -1.
                if ( this.weekdays == (byte) 0xFF ) {
                    date = -1;
                }else {

                    calendar.setFirstDayOfWeek ( Calendar.MONDAY );
                    int actualDay = this.mapJavaDayToDay ( calendar.get ( Calendar.DAY_OF_WEEK ) );
                    calendar.set ( Calendar.HOUR_OF_DAY, 0 );
                    calendar.set ( Calendar.MINUTE, 0 );
                    // Search the rest of this week for the first inactive weekday.
                    for ( int i = actualDay; i <= 6; i++ ) {
                        // actualDay itself is active because isInSlot held, so any hit is a later
                        // day. The result is midnight at the start of that day.
                        if ( !this.isWeekdayInSlot ( i ) ) {
                            calendar.set ( Calendar.DAY_OF_WEEK, this.mapDayToJavaDay ( i ) );
                            date = calendar.getTime ().getTime ();
                            return date;
                        }
                    }

                    // Search the beginning of the next week for the first inactive weekday.
                    for ( int i = 0; i < actualDay; i++ ) {
                        if ( !this.isWeekdayInSlot ( i ) ) {
                            calendar.set ( Calendar.DAY_OF_WEEK, this.mapDayToJavaDay ( i ) );
                            // WEEK_OF_MONTH has the same field number as Calendar.WEEK_OF_MONTH,
                            // so this adds one week. A lenient Calendar carries an overflow past
                            // the month's last week into the next month.
                            calendar.set ( WEEK_OF_MONTH, calendar.get ( WEEK_OF_MONTH ) + 1 );
                            date = calendar.getTime ().getTime ();
                            return date;
                        }
                    }

                    date = -1;
                }
            }
        }
        return date;
    }


    private String getLocalizedDays (MessageLocalizer localizer) {
        StringBuffer result = new StringBuffer ();
        String separator = localizer.getMessage ( "separator" ) + " ";
        String separatorFinal = " " + localizer.getMessage ( "separatorFinal" ) + " ";
        String separatorTo = " " + localizer.getMessage ( "fromTo" ) + " ";
        int dayStart = -1;
        int dayEnd = -1;
        Vector days = new Vector ();

        // Index 7 is a sentinel pass that closes the last run of active days. The bit test at i ==
        // 7 is not relied on, because the flush condition below also checks i == 7.
        for ( int i = 0; i < 8; i++ ) {
            if ( i == 7 )
                dayEnd = 6;
            else if ( this.isWeekdayInSlot ( i ) ) {
                if ( dayStart == -1 )
                    dayStart = i;
                dayEnd = i;
            }
            // A run of consecutive active days is flushed when an inactive day or the sentinel
            // ends it. Runs do not wrap from Sunday to Monday, so Sunday plus Monday yields two
            // separate entries.
            if ( !this.isWeekdayInSlot ( i ) || i == 7 ) {
                if ( dayStart > -1 ) {
                    String mapInterval = this.mapInterval ( dayStart, dayEnd );
                    // A non-null name replaces the run. Monday to Friday becomes "weekdays",
                    // Saturday and Sunday become "weekend", and the whole week becomes the empty
                    // string, which adds nothing.
                    if ( mapInterval != null ) {
                        if ( mapInterval.length () > 0 )
                            days.addElement ( localizer.getMessage ( mapInterval ) );
                    }else if ( dayStart < dayEnd - 1 ) {
                        days.addElement ( localizer.getMessage ( this.mapDay ( dayStart ) ) + separatorTo + localizer
                                .getMessage (
                                        this.mapDay ( dayEnd )
                                ) );
                    }else if ( dayStart != dayEnd ) {
                        days.addElement ( localizer.getMessage ( this.mapDay ( dayStart ) ) );
                        days.addElement ( localizer.getMessage ( this.mapDay ( dayEnd ) ) );
                    }else {
                        days.addElement ( localizer.getMessage ( this.mapDay ( dayStart ) ) );
                    }
                    dayStart = -1;
                }
            }
        }

        // Vector data in result schreiben
        for ( int i = 0; i < days.size (); i++ ) {
            result.append ( days.elementAt ( i ) );
            if ( i < days.size () - 2 )
                result.append ( separator );
            else if ( i == days.size () - 2 )
                result.append ( separatorFinal );
        }
        // The trailing space separates the days from the slot text appended after them.
        if ( days.size () > 0 )
            result.append ( " " );
        return result.toString ();
    }


    private String mapDay (int day) {
        String name;
        switch ( day ) {
            case MONDAY:
                name = "monday";
                break;
            case TUESDAY:
                name = "tuesday";
                break;
            case WEDNESDAY:
                name = "wednesday";
                break;
            case THURSDAY:
                name = "thursday";
                break;
            case FRIDAY:
                name = "friday";
                break;
            case SATURDAY:
                name = "saturday";
                break;
            case SUNDAY:
                name = "sunday";
                break;
            default:
                name = null;
        }
        return name;
    }


    private String mapInterval (int startDay, int endDay) {
        String name = null;
        if ( startDay == MONDAY && endDay == FRIDAY ) {
            name = "weekdays";
        }else if ( startDay == SATURDAY && endDay == SUNDAY ) {
            name = "weekend";
        }else if ( startDay == MONDAY && endDay == SUNDAY ) {
            name = "";
        }
        return name;
    }


    private String getLocalizedSlot (MessageLocalizer localizer) {
        String s;
        // A full day from 0:00 to 24:00 produces no time text, so only the days and timezone are
        // shown.
        if ( this.beginHour == 0 && this.beginMinute == 0 && this.endHour == 24 && this.endMinute == 0 ) {
            s = "";
        }else {
            StringBuffer result = new StringBuffer ();
            result.append ( this.getLocalizedTime ( this.beginHour, this.beginMinute, localizer ) );
            result.append ( " - " );
            result.append ( this.getLocalizedTime ( this.endHour, this.endMinute, localizer ) );

            String oclock = localizer.getMessage ( "oclock" );
            if ( oclock != null && oclock.length () > 0 )
                result.append ( " " ).append ( oclock );
            s = result.toString ();
        }
        return s;
    }


    private String getLocalizedTime (int hour, int min, MessageLocalizer localizer) {
        // TODO: Erkennt keine Fehler!
        boolean mod12 = "true".equals ( localizer.getMessage ( "mod12" ) );
        int h = hour;
        // In 12-hour mode, hours 13 to 23 become 1 to 11, and 0 and 24 become 12. Hour 24 also
        // resets hour to 0 so it gets the am suffix. Thus 0:15 gives 12:15 am, 12:00 gives 12:00
        // pm, and 24:00 gives 12:00 am.
        if ( mod12 ) {
            if ( hour > 12 && hour < 24 )
                h %= 12;
            else if ( hour == 24 ) {
                hour = 0;
                h = 12;
            }
            if ( h == 0 )
                h = 12;
        }
        String time = Numbers.intToString ( h, 2 ) + ":" + Numbers.intToString ( min, 2 );
        if ( mod12 ) {
            if ( hour < 12 )
                time = time + localizer.getMessage ( "am" );
            else
                time = time + localizer.getMessage ( "pm" );
        }
        return time;
    }


    /**
     * Returns the canonical representation using the default localizer.
     *
     * @return the canonical representation
     */
    public String getCanonicalRepresentation () {
        return this.getCanonicalRepresentation ( DEFAULT_LOCALIZER );
    }


    /**
     * Return the canonical representation in a language defined by the localizer
     *
     * @param localizer the localizer
     * @return the canonical representation
     */
    public String getCanonicalRepresentation (MessageLocalizer localizer) {
        StringBuffer result = new StringBuffer ();
        result.append ( this.getLocalizedDays ( localizer ) );
        result.append ( this.getLocalizedSlot ( localizer ) );
        // With all days and the full day the first two parts are empty, so the result is " UTC"
        // with a leading space.
        result.append ( " " ).append ( this.timezone );
        return result.toString ();
    }


    /**
     * Returns a String representation of this object, equivalent to persist().
     *
     * @return a String representation of this object
     * @see #persist()
     */
    public String toString () {
        return this.persist ();
    }


}

package de.zendero.core.util.time;

import java.util.Date;

/**
 * Helper class to create date or time period relative to now in type safe
 * way.
 *
 * The following example code shows how it works:
 *   // calculates the date three days and nine hours after now
 *   Date laterThanNow = createDate().with(3).days().and(9).hours().fromNow();
 *
 * <BR>Following methods exists
 * <UL>
 *    <LI> createDate() -> create builder object<BR>
 *    <LI> with(int), and(int) -> set the value for the next time unit<BR>
 *    <LI> years(), month(), weeks(), days(), hours(), minutes(),seconds(), milliseconds()<BR>
 *    <LI> beforeNow(), fromNow(), fromBeginOfEpoch(), from(Date) -> get converted value as Date object <BR>
 *    <LI> asTimePeriod() -> get the sum as milliseconds <BR>
 * </UL>
 *
 * Examples:
 *    // create date x months before today
 *    Date minusMonths(int months) {
 *        return createDate().with(months).month().beforeNow();
 *    }
 *
 *    // create a period that is one hour plus 30 seconds
 *    long x = createDate().with(1).hours().and(30).seconds().asTimePeriod();
 *
*/
public final class DateCreator
{
    /**
     * Fixed lengths, not calendar arithmetic. A year is 365.2425 days (365.2425 × 86400000 =
     * 31556952000), and a month is always 30 days (2592000000).
     */
    private static final long YEAR_IN_MILLIS   = 31556952000L;
    private static final long MONTH_IN_MILLIS  =  2592000000L;
    private static final long WEEK_IN_MILLIS   =   604800000L;
    private static final long DAY_IN_MILLIS    =    86400000L;
    private static final long HOUR_IN_MILLIS   =     3600000L;
    private static final long MINUTE_IN_MILLIS =       60000L;
    private static final long SECOND_IN_MILLIS =        1000L;


    /** Result value*/
    private long sum;
    /**
     * -1 means no pending value. with() requires -1 and a unit method requires a value of 0 or
     * more, which enforces value/unit alternation.
     */
    private int  currentValue = -1;


    private DateCreator() {
    }



    /**
     * Create a builder object to convert time values to milli seconds
     *
     * The created object can be used fluent, e.g. createDate().with(5).seconds()
     * adds five seconds
     *
     * @return time value holder
     */
    public static DateCreator createDate() {
        return new DateCreator();
    }

    public DateCreator with(int value) {
        // Zero is accepted; only negatives are rejected.
        if (value < 0) throw new IllegalArgumentException("argument must be positive");
        else if (currentValue >= 0) {
            // Two with()/and() calls without a unit between them throw.
            throw new IllegalStateException("don not call with or and subsequently!");
        }
        else currentValue = value;
        return this;
    }

    /**
     * Just an alias for the method with(int)
     *
     * @see #with(int value)
     */
    public  DateCreator and(int value) {
        return with(value);
    }


    private DateCreator addValue(long times) {
        if (currentValue < 0) throw new IllegalStateException("first set value before calling this method");
        else {
            // Units add up, so repeating a unit accumulates. For example,
            // with(1).hours().and(30).seconds() gives 3600000 + 30000 = 3630000.
            sum += (times * currentValue);
            // Cleared so the next unit call needs a fresh with().
            currentValue = -1;
        }
        return this;
    }


    //// TIME UNITS

    public DateCreator years() {
        return addValue(YEAR_IN_MILLIS);
    }

    public DateCreator month() {
        return addValue(MONTH_IN_MILLIS);
    }

    public DateCreator weeks() {
        return addValue(WEEK_IN_MILLIS);
    }

    public DateCreator days() {
        return addValue(DAY_IN_MILLIS);
    }

    public DateCreator hours() {
        return addValue(HOUR_IN_MILLIS);
    }

    public DateCreator minutes() {
        return addValue(MINUTE_IN_MILLIS);
    }

    public DateCreator seconds() {
        return addValue(SECOND_IN_MILLIS);
    }

    public DateCreator milliseconds() {
        return addValue(1L);
    }


    //// OUTPUT DESTINATION

    public Date beforeNow() {
        // A value given to with() but not followed by a unit is ignored here. sum is not reset, so
        // the builder can produce several outputs.
        return new Date(System.currentTimeMillis() - sum);
    }

    public Date fromNow() {
        return new Date(System.currentTimeMillis() + sum);
    }

    public Date fromBeginOfEpoch() {
        return new Date(sum);
    }

    public Date from(Date d) {
        return new Date(d.getTime() + sum);
    }

    public long asTimePeriod() { return sum; }

}

package de.zendero.blueid.data.management;

import de.zendero.blueid.data.Ticket;
import de.zendero.core.util.collections.Comparator;

/**
 * Orders tickets by their timestamp, newest first.
 *
 */
class NewestFirstTicketComparator implements Comparator {

    /**
     * Compares the two specified objects for order.  Returns a negative
     * integer, zero, or a positive integer as the first argument is less
     * than, equal to, or greater than the second. <p>
     * <p/>
     * The implementor must ensure that <tt>sgn(compare(x, y)) ==
     * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt> (This
     * implies that <tt>compare(x, y)</tt> must throw an exception if and only
     * if <tt>compare(y, x)</tt> throws an exception.)<p>
     * <p/>
     * The implementor must also insure that the relation is transitive:
     * <tt>((compare(x, y)&gt;0) && (compare(y, z)&gt;0))</tt> implies
     * <tt>compare(x, z)&gt;0</tt>.<p>
     * <p/>
     * Finally, the implementer must ensure that <tt>compare(x,
     * y)==0</tt> implies that <tt>sgn(compare(x, z))==sgn(compare(y,
     * z))</tt> for all <tt>z</tt>.<p>
     * <p/>
     * It is generally the case, but <i>not</i> strictly required that
     * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
     * any comparator that violates this condition should clearly indicate
     * this fact.  The recommended language is "Note: this comparator
     * imposes orderings that are inconsistent with equals."
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     */
    public int compare(Object o1, Object o2) {
        // Both arguments must be Tickets; anything else fails the cast with ClassCastException.
        Ticket t1 = (Ticket) o1;
        Ticket t2 = (Ticket) o2;
        int compareValue;

        // This is the reverse of natural order: the later timestamp sorts first. For example,
        // times 2000 and 1000 give -1, so the 2000 ticket comes first. The longs are compared
        // directly, not subtracted, so large differences cannot overflow an int. Equal times give
        // 0, leaving their relative order to the sorting algorithm.
        if (t1.getTimestamp().getTime() > t2.getTimestamp().getTime())
            compareValue = -1;
        else if (t1.getTimestamp().getTime() < t2.getTimestamp().getTime())
            compareValue = 1;
        else
            compareValue = 0;

        return compareValue;
    }


}

package de.zendero.core.data;

import de.zendero.core.util.collections.Comparator;

/**
 * A Priorizable defines an object priority.
 */
public interface Priorizable {
    /**
     * Gets the priority.
     * @return the priority.
     */
    public int getPriority();

    /**
     * The Comparator for Priorizable objects.
     */
    public static class PriorizableComparator implements Comparator {
        /**
         * @see de.zendero.core.util.collections.Comparator#compare(Object, Object)
         */
        public int compare(Object o1, Object o2) {
            Priorizable p1 = (Priorizable) o1;
            Priorizable p2 = (Priorizable) o2;
            // Gives descending order: for priorities 5 and 1, compare gives 1 - 5 = -4, so 5 sorts
            // first. Both arguments must be Priorizable.
            return p2.getPriority() - p1.getPriority();
        }
    }
}

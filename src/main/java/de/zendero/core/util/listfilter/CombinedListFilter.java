package de.zendero.core.util.listfilter;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * implements a simple filter aggregation: each filter's output is the next
 * filter's input.
 */
public class CombinedListFilter implements ListFilter, Configurable {
	private static final Logger log = Logger.getLogger(CombinedListFilter.class);
	
	/**
	 * the filter aggregation.
	 */
	private Vector filters;

	/**
	 * constructor.
	 */
	public CombinedListFilter() {
		filters = new Vector();
	}

	/**
	 * Replaces the current filters with those configured under "filters"; filters added earlier
	 * are dropped.
	 */
	public void configure(Configuration conf) throws ConfigurationException {
		filters = conf.getObjects("filters");
	}

	public String getName() {
		return "combined list filter";
	}

	/**
	 * adds a filter to the aggregation.
	 * 
	 * @param filter
	 *            The filter.
	 * 
	 */
	public void addFilter(ListFilter filter) {
		// The same filter may be added twice; it then runs twice.
		this.filters.addElement(filter);
	}

	/**
	 * checks if the given filter is contained in this aggregation.
	 * 
	 * @param filter
	 *            The filter.
	 * @return <code>true</code> if filter is contained,
	 *         <code>false</code> otherwise.
	 */
	public boolean hasFilter(ListFilter filter) {
		return this.filters.contains(filter);
	}

	/**
	 * removes a filter from the aggregation.
	 * 
	 * @param filter
	 *            Filter.
	 */
	public void removeFilter(ListFilter filter) {
		// Removes only the first occurrence of a filter that was added more than once.
		this.filters.removeElement(filter);
	}

	/**
	 * replaces the filter collection with an empty one.
	 */
	public void cleanUp() {
		this.filters = new Vector();
	}

	/**
	 * Filters run in insertion order, each receiving the previous filter's output; with no filters
	 * the input list comes back unchanged.
	 */
	public Vector doFilter(Vector list) {
		if (this.filters.size() == 0) {
			log.info("no filters applied. returning unfiltered input.");
		} else {
			for (Enumeration el = this.filters.elements(); el.hasMoreElements();) {
				ListFilter myFilter = (ListFilter) el.nextElement();
				list = myFilter.doFilter(list);
			}
		}

		return list;
	}

}

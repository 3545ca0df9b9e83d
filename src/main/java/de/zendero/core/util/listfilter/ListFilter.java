package de.zendero.core.util.listfilter;

import java.util.Vector;

/**
 * Interface for all list filters.
 */
public interface ListFilter {
	
	/**
	 * Filters the given list.
	 * 
	 * @param partnerList
	 *            The list
	 * @return The filtered list.
	 */
	Vector doFilter(Vector partnerList);
	
	/**
	 * Descriptive label only; CombinedListFilter finds filters by equals, not by name.
	 */
	String getName();
}

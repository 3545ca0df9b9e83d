/*
 * A list filter that returns the same list instance unchanged and reports the name null-filter.
 */
package de.zendero.core.util.listfilter;

import java.util.Vector;

public class DoNothingListFilter implements ListFilter {
	
	public Vector doFilter(Vector partnerList) {
		return partnerList;
	}

	public String getName() {
		return "null-filter";
	}
	
}

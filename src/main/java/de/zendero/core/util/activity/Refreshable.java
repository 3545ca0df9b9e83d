package de.zendero.core.util.activity;

/**
* Interface that a job
* can be refreshed on interval.
*/
public interface Refreshable
{
	/** Refresh all required information. */
	void refresh();
}

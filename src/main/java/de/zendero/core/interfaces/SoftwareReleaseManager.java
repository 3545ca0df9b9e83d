/*
 * Declares a string-to-int release status lookup, four named int codes 0 to 3, and getters for the
 * current release and revision.
 */
package de.zendero.core.interfaces;

public interface SoftwareReleaseManager {
	
	public static final int RELEASE_IS_CURRENT = 0;
	
	public static final int RELEASE_IS_COMPATIBLE_WITH_CURRENT = 1;

	public static final int RELEASE_IS_NOT_COMPATIBLE_WITH_CURRENT = 2;

	public static final int RELEASE_IS_CORRUPTED = 3;

	public int getReleaseStatus(String signRequest);

	public String getCurrentRelease();

	public String getCurrentRevision();
}

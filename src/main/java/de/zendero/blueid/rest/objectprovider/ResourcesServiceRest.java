/*
 * Declares fetching one resource as raw bytes, taking language, accepted type, a modification date
 * and the screen size into account, and fetching several at once into a ResourceDB.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.management.ResourceDB;

import java.util.Date;
import java.util.Vector;

public interface ResourcesServiceRest {

	// GET /objectprovider/resources/{id}
	public byte[] getResource(String id, String language, String accept, Date ifModifiedSince, int screenWidth, int screenHeight);

	// POST /objectprovider/resources/multi
	public ResourceDB getResources(String language, String accept, int screenWidth, int screenHeight, Vector vec);
}

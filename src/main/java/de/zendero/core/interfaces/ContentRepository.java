/*
 * Contract for looking up content by ID, singly or as a list, for a given device specification.
 */
package de.zendero.core.interfaces;

import de.zendero.core.data.Content;
import de.zendero.core.data.DeviceSpecification;

import java.util.List;

public interface ContentRepository {
	
	public Content getContent(String contentID, DeviceSpecification deviceSpecification);
	public List getContents(List contentIDs, DeviceSpecification deviceSpecification);
	
}

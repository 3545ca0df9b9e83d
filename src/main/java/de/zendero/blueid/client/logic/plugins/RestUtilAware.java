/*
 * Marks a plugin that receives a RestUtil through one setter.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.logic.RestUtil;

public interface RestUtilAware {
    void setRestUtil(RestUtil restUtil);
}

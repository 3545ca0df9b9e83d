/*
 * Marks a plugin that receives an Android Context through one setter.
 */
package de.zendero.blueid.client.logic.plugins;

import android.content.Context;

public interface ContextAware {
    void setContext(Context applicationContext);
}

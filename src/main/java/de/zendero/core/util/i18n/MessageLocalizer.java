/*
 * Returns localized text by key, optionally filled with parameter values.
 */
package de.zendero.core.util.i18n;

public interface MessageLocalizer {
   String getMessage(String key);

   String getMessage(String key, Object[] values);
}

/*
 * Localizer that returns the empty string for every key, with or without parameters.
 */
package de.zendero.core.util.i18n;

public class EmptyMessageLocalizer implements MessageLocalizer {
   public String getMessage(String messageKey) {
      return "";
   }

   public String getMessage(String messageKey, Object[] parameters) {
      return "";
   }
}

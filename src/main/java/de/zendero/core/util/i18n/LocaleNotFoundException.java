/*
 * Checked exception used when no localization resource can be found or read.
 */
package de.zendero.core.util.i18n;

public class LocaleNotFoundException extends Exception {
   public LocaleNotFoundException() {
   }

   public LocaleNotFoundException(String s) {
      super(s);
   }

   /**
    * Appends the cause's message and class to the text; the cause itself is not kept.
    */
   public LocaleNotFoundException(String s, Throwable throwable) {
      super(s + " reason=" + throwable.getMessage() + ", " + throwable.getClass());
   }
}

/*
 * A localization factory backed by an in-memory table filled through setMessage. Every
 * getMessageLocalizer overload ignores its arguments and returns the same localizer, which reads
 * that table on each call. So messages set later are visible through localizers handed out
 * earlier.
 */
package de.zendero.core.util.i18n;

import java.util.Hashtable;

public class CustomMessageLocalization extends MessageLocalizationFactory {
   private final Hashtable messages = new Hashtable();
   private MessageLocalizer localizer;

   public CustomMessageLocalization() {
      this.localizer = new MessageLocalizer() {
         public String getMessage(String key) {
            return (String)CustomMessageLocalization.this.messages.get(key);
         }

         // This returns the stored text as is, the same as the one-argument form. A missing key
         // gives null.
         public String getMessage(String key, Object[] values) {
            return (String)CustomMessageLocalization.this.messages.get(key);
         }
      };
      // This registers itself as the shared factory unless the shared one is already of this
      // class. So the first such instance created stays current.
      if (INSTANCE == null || !(INSTANCE instanceof CustomMessageLocalization)) {
         INSTANCE = this;
      }

   }

   public MessageLocalizer getMessageLocalizer(String path) {
      return this.localizer;
   }

   public MessageLocalizer getMessageLocalizer(String path, Locale locale) throws LocaleNotFoundException {
      return this.localizer;
   }

   public MessageLocalizer getMessageLocalizer(byte[] localizationData) {
      return this.localizer;
   }

   /**
    * The locale is ignored, because lookups never depend on it.
    */
   public void setLocale(String std, String fb) {
   }

   public void setMessage(String key, String value) {
      this.messages.put(key, value);
   }
}

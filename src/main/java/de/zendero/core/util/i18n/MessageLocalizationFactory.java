/*
 * Holds the shared localization factory and the default and fallback locales that subclasses use.
 * getInstance creates the shared factory lazily. It tries the file-based factory by reflection
 * first and falls back to the classpath-only one. Subclasses may also replace INSTANCE directly.
 */
package de.zendero.core.util.i18n;

public abstract class MessageLocalizationFactory {
   protected static MessageLocalizationFactory INSTANCE;
   protected Locale stdLocale = new Locale("en", "");
   protected Locale fbLocale = new Locale("en", "");

   public static MessageLocalizationFactory getInstance() {
      if (INSTANCE == null) {
         try {
            // Any failure to create the factory by reflection is swallowed, and the null check
            // below then supplies the classpath-only factory.
            INSTANCE = (MessageLocalizationFactory)Class.forName("de.zendero.core.util.i18n.FileMessageLocalizerFactory").newInstance();
            return INSTANCE;
         } catch (Exception e) {
         }
      }

      if (INSTANCE == null) {
         INSTANCE = new PropertyMessageLocalizationFactory();
      }

      return INSTANCE;
   }

   /**
    * Looks up a localizer by logical path using the current locales.
    */
   public abstract MessageLocalizer getMessageLocalizer(String path);

   public abstract MessageLocalizer getMessageLocalizer(String path, Locale locale) throws LocaleNotFoundException;

   public abstract MessageLocalizer getMessageLocalizer(byte[] localizationData);

   public abstract void setLocale(String std, String fb);
}

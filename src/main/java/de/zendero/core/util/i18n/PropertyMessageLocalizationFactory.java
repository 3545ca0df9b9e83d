/*
 * Loads property-style localization files from the classpath and caches one localizer per path.
 * getMessageLocalizer(String) tries the default locale first, then the fallback, then an empty
 * localizer, and caches whichever it gets. setLocale clears the cache when either locale changes,
 * so later lookups reload from the new candidates. getPathes builds the list of candidate resource
 * names, and getInputStreamFromClass opens the first one found.
 */
package de.zendero.core.util.i18n;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PropertyMessageLocalizationFactory extends MessageLocalizationFactory {
   /**
    * Maps a path string to its MessageLocalizer. Entries stay until a locale change clears them.
    */
   private Hashtable bundles = new Hashtable();

   public void setLocale(String std, String fb) {
      Locale newStd = new Locale(std);
      Locale newFb = new Locale(fb);
      // The cache is cleared before the new locales are stored, so localizers built for the old
      // locales are never reused.
      if (!newStd.equals(this.stdLocale) || !newFb.equals(this.fbLocale)) {
         this.bundles.clear();
      }

      this.stdLocale = newStd;
      this.fbLocale = newFb;
   }

   public MessageLocalizer getMessageLocalizer(String path) {
      MessageLocalizer ml;
      if (this.bundles.containsKey(path)) {
         ml = (MessageLocalizer)this.bundles.get(path);
      } else {
         try {
            // This goes through the overridable two-argument method, so a subclass's lookup order
            // applies here as well.
            ml = this.getMessageLocalizer(path, this.stdLocale);
            this.bundles.put(path, ml);
         } catch (LocaleNotFoundException e) {
            try {
               // The fallback's candidates add its language-and-country file. Its language-only
               // file is already among the default locale's candidates.
               ml = this.getMessageLocalizer(path, this.fbLocale);
            } catch (Exception fallbackError) {
               ml = new EmptyMessageLocalizer();
            }

            // Failures are cached too, so a missing path is not searched again until the locale
            // changes.
            this.bundles.put(path, ml);
         }
      }

      return ml;
   }

   public MessageLocalizer getMessageLocalizer(String path, Locale locale) throws LocaleNotFoundException {
      String[] pathes = this.getPathes(path, locale);
      InputStream is = this.getInputStreamFromClass(pathes);
      if (is == null) {
         throw new LocaleNotFoundException("Unsupported locale: " + locale);
      } else {
         return this.getMessageLocalizer(is);
      }
   }

   public MessageLocalizer getMessageLocalizer(byte[] localizationData) {
      return new PropertyMessageLocalizer(StringUtils.decodeUtf8String(localizationData));
   }

   /**
    * Reads the whole stream as UTF-8 and closes it in every case. A read failure becomes
    * LocaleNotFoundException.
    */
   protected MessageLocalizer getMessageLocalizer(InputStream is) throws LocaleNotFoundException {
      MessageLocalizer localizer;
      try {
         String res = StreamUtils.readMessageAsUTF8(is);
         localizer = new PropertyMessageLocalizer(res);
      } catch (IOException e) {
         throw new LocaleNotFoundException("Error while reading locale", e);
      } finally {
         StreamUtils.closeConnection(is);
      }

      return localizer;
   }

   protected String[] getPathes(String path, Locale locale) {
      // Example: path "main", locale de-AT and fallback en give "/locale/main.de_AT.properties",
      // "/locale/main.de.properties" and "/locale/main.en.properties", then the same three names
      // under "/Resources/locale/".
      return new String[]{"/locale/" + path + "." + locale.getLanguage() + "_" + locale.getCountry() + ".properties", "/locale/" + path + "." + locale.getLanguage() + ".properties", "/locale/" + path + "." + this.fbLocale.getLanguage() + ".properties", "/Resources/locale/" + path + "." + locale.getLanguage() + "_" + locale.getCountry() + ".properties", "/Resources/locale/" + path + "." + locale.getLanguage() + ".properties", "/Resources/locale/" + path + "." + this.fbLocale.getLanguage() + ".properties"};
   }

   protected InputStream getInputStreamFromClass(String[] pathes) {
      InputStream is = null;
      Class clazz = this.getClass();

      for(int i = 0; i < pathes.length; ++i) {
         is = clazz.getResourceAsStream(pathes[i]);
         if (is != null) {
            break;
         }
      }

      return is;
   }
}

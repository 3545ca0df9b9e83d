/*
 * Adds a file-system lookup ahead of the classpath lookup. Each candidate resource path from
 * getPathes is tried under the relative directory "etc" first. Only if no file opens does the
 * lookup fall back to the inherited classpath search.
 */
package de.zendero.core.util.i18n;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileMessageLocalizerFactory extends PropertyMessageLocalizationFactory {
   private String path = "etc";

   /**
    * Returns a stream for the first candidate that opens, or null if none does. A
    * FileNotFoundException, which is an IOException, moves on to the next candidate.
    */
   protected InputStream getInputStreamFromFile(String[] pathes) {
      InputStream is = null;

      for(int i = 0; i < pathes.length; ++i) {
         try {
            is = new FileInputStream(this.path + pathes[i]);
         } catch (IOException e) {
            continue;
         }
         break;
      }

      return is;
   }

   /**
    * Overrides the parent method, so the parent's cached getMessageLocalizer(String) also reaches
    * files through this method.
    */
   public MessageLocalizer getMessageLocalizer(String path, Locale locale) throws LocaleNotFoundException {
      String[] pathes = this.getPathes(path, locale);
      InputStream is = this.getInputStreamFromFile(pathes);
      if (is == null) {
         is = this.getInputStreamFromClass(pathes);
      }

      if (is == null) {
         throw new LocaleNotFoundException("Unsupported locale: " + locale);
      } else {
         return this.getMessageLocalizer(is);
      }
   }
}

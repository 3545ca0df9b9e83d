/*
 * Language and optional country pair. It is used as a lookup key and for building resource names.
 * equals and hashCode both use the two fields null-safely.
 */
package de.zendero.core.util.i18n;

import de.zendero.core.util.persistence.Serializable;
import de.zendero.core.util.string.StringUtils;

public final class Locale implements Serializable {
   private String language;
   private String country;

   /**
    * Any argument that is not a String leaves both fields null.
    */
   public Locale(Object obj) {
      if (obj instanceof String) {
         this.language = (String)obj;
      }

   }

   public Locale(String language) {
      // Splits a tag such as "de-AT" into language "de" and country "AT". Without a hyphen, the
      // whole string becomes the language and the country stays null. A null argument throws,
      // because indexOf is called on it.
      if (language.indexOf("-") > -1) {
         String[] loc = StringUtils.split(language, "-");
         if (loc.length >= 2) {
            this.language = loc[0];
            this.country = loc[1];
         } else if (loc.length == 1) {
            this.language = loc[0];
         }
      } else {
         this.language = language;
      }

   }

   public Locale(String language, String country) {
      this.language = language;
      this.country = country;
   }

   public String getLanguage() {
      return this.language;
   }

   public String getCountry() {
      return this.country;
   }

   public boolean equals(Object o) {
      boolean result = true;
      if (this != o) {
         if (o != null && this.getClass() == o.getClass()) {
            Locale locale = (Locale)o;
            // Countries must match first, with two nulls counting as equal, and then languages
            // must match the same way.
            if (this.country != null ? this.country.equals(locale.country) : locale.country == null) {
               if (this.language != null ? !this.language.equals(locale.language) : locale.language != null) {
                  result = false;
               }
            } else {
               result = false;
            }
         } else {
            result = false;
         }
      }

      return result;
   }

   public int hashCode() {
      // Combines the hashes as 31 times the language hash plus the country hash, with null
      // counting as 0. This is consistent with equals.
      return (this.language != null ? this.language.hashCode() : 0) * 31 + (this.country != null ? this.country.hashCode() : 0);
   }

   public String toString() {
      return "Locale{language='" + this.language + '\'' + ", country='" + this.country + '\'' + '}';
   }
}

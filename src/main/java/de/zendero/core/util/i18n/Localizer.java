/*
 * Static entry point for localized texts. At class load it asks the shared factory for the "main"
 * localizer and keeps it. Later calls to setLocale switch the factory's locale, fetch "main"
 * again, and update the text direction. Lookups on other paths go to the factory on each call.
 */
package de.zendero.core.util.i18n;

import de.zendero.core.util.log.Logger;

public class Localizer {
    static Class localizerClass;
    private static final Logger log = Logger.getLogger((localizerClass == null ? localizerClass = loadClass("de.zendero.core.util.i18n.Localizer") : localizerClass));
    public static final int TEXT_DIRECTION_LTR = 1;
    public static final int TEXT_DIRECTION_RTL = 2;
    /**
     * Stays left-to-right until setLocale reads "rtl".
     */
    private static int textDirection = TEXT_DIRECTION_LTR;
    /**
     * This runs during class initialization, so the shared factory is created as soon as this
     * class is first used.
     */
    private static MessageLocalizer MAIN_MESSAGE_LOCALIZER = MessageLocalizationFactory.getInstance().getMessageLocalizer("main");

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static void setLocale(String std, String fb) {
        log.debug("setLocale to " + std + ", fb = " + fb);
        // The factory must switch locale before "main" is fetched again. Otherwise the cached
        // localizer for the old locale would be returned.
        MessageLocalizationFactory.getInstance().setLocale(std, fb);
        MAIN_MESSAGE_LOCALIZER = MessageLocalizationFactory.getInstance().getMessageLocalizer("main");
        String localeTextDirection = MAIN_MESSAGE_LOCALIZER.getMessage("locale.text.direction");
        // Values other than ltr or rtl, including null, leave the previous direction unchanged.
        if ("ltr".equalsIgnoreCase(localeTextDirection)) {
            textDirection = TEXT_DIRECTION_LTR;
        } else if ("rtl".equalsIgnoreCase(localeTextDirection)) {
            textDirection = TEXT_DIRECTION_RTL;
        }

    }

    public static int getTextDirection() {
        return textDirection;
    }

    public static String get(String key) {
        return MAIN_MESSAGE_LOCALIZER.getMessage(key);
    }

    public static String get(String key, Object[] values) {
        return MAIN_MESSAGE_LOCALIZER.getMessage(key, values);
    }

    public static String get(String path, String key) {
        return get(path, key, null);
    }

    public static String get(String path, String key, Object[] values) {
        MessageLocalizer ml = MessageLocalizationFactory.getInstance().getMessageLocalizer(path);
        // A null array selects the one-argument lookup. That is how get(path, key) reaches it.
        return values == null ? ml.getMessage(key) : ml.getMessage(key, values);
    }
}

package de.zendero.core.util;

import java.util.Hashtable;

/**
 * Application wide properties and the platform the program runs on.
 */
public class SystemUtils {

    /**
     * Properties set by the program; they hide system properties of the same name.
     */
    private static final Hashtable PROPERTIES = new Hashtable();

    private static Platform platform;

    /**
     * Returns the property set with setProperty, else the system property, else null.
     */
    public static String getProperty(String key) {
        String value = (String) PROPERTIES.get(key);
        if (value == null) {
            value = System.getProperty(key);
        }
        return value;
    }

    public static String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A null value removes the property.
     */
    public static void setProperty(String key, String value) {
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
    }

    /**
     * AndroidPlatform where the Android classes work, JsePlatform on a Java SE runtime,
     * CommonPlatform otherwise. Chosen once.
     */
    public static synchronized Platform getPlatform() {
        if (platform == null) {
            platform = createPlatform();
        }
        return platform;
    }

    /**
     * True on an Android runtime (or under Robolectric): only there does Build.VERSION initialize.
     * The Android classes alone on the class path do not count.
     */
    public static boolean isAndroid() {
        try {
            Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
            return true;
        } catch (Throwable notAndroid) {
            return false;
        }
    }

    private static Platform createPlatform() {
        try {
            if (isAndroid()) {
                return (Platform) Class.forName("de.zendero.util.android.AndroidPlatform").newInstance();
            }
        } catch (Throwable notAndroid) {
            // fall through
        }
        try {
            Class.forName("java.net.NetworkInterface");
            return (Platform) Class.forName("de.zendero.core.util.JsePlatform").newInstance();
        } catch (Throwable notJse) {
            return new CommonPlatform();
        }
    }
}

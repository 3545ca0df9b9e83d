package de.zendero.core.util.display;

import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.service.ServiceProvider;

/**
 * Base for platform-dependent displays, kept as a single instance. Every subclass constructor runs
 * Display(), which records the instance in DISPLAY, so only one Display can ever be built.
 */
public abstract class Display {
    private static Display DISPLAY = null;
    /**
     * property name
     */
    public static final String PROVIDER_PROPERTY = "de.zendero.core.util.display.Display";

    static Class displayClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. As an Error it is unchecked, so this
     * can be called inside static field initializers.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Reuses the cached displayClass, or loads and caches it on first use. initialize() shares the
     * same cache.
     */
    private static final Logger log = Logger.getLogger((displayClass != null)
            ? displayClass
            : (displayClass = loadClass("de.zendero.core.util.display.Display")));

    protected Runnable notifyOnFocusGained;

    protected Runnable notifyOnFocusLost;

    /**
     * A second construction throws, even if the first instance is no longer used.
     */
    protected Display() {
        if (DISPLAY != null) {
            throw new RuntimeException("only one display instance can exist");
        }
        DISPLAY = this;
    }


    /**
     * Looks up the provider; DISPLAY is set by the Display() constructor, not here. The instance
     * is configured only when it implements Configurable, an application configuration exists, and
     * that configuration has a "Display" key. Then only the "Display" subset is passed on;
     * otherwise it stays unconfigured.
     */
    private static void initialize() {
        Display d = (Display) ServiceProvider.locateServiceProvider(PROVIDER_PROPERTY,
                (displayClass != null) ? displayClass : (displayClass = loadClass(PROVIDER_PROPERTY)));
        if (d instanceof Configurable) {
            Configuration c = ApplicationManager.getInstance().getApplicationConfiguration();
            if (c != null) {
                if (c.containsKey("Display")) {
                    Configuration dc = c.getSubset("Display");
                    ((Configurable) d).configure(dc);
                }
            }
        }
    }


    /**
     * get a platform dependent instance of a display
     *
     * @return
     */
    public static final Display getDisplay() {
        // Lazy: the first call locates the provider, and later calls return the same instance.
        if (DISPLAY == null) {
            initialize();
        }
        return DISPLAY;
    }

    /**
     * set a runnable that will be notified when focus has been gained from the app manager
     *
     * @param r runnable
     */
    public void setNotifyOnFocusGained(Runnable r) {
        this.notifyOnFocusGained = r;
    }

    /**
     * set a runnable that will be notified when focus has been lost from the app manager to another app
     *
     * @param r runnable
     */
    public void setNotifyOnFocusLost(Runnable r) {
        this.notifyOnFocusLost = r;
    }

    /**
     * enable vibration, optional feature
     */
    public void vibrate() {
        // Uses a default length of 500 ms.
        vibrate(500);
    }

    /**
     * enable vibration, optional feature
     *
     * @param length of vibrations in ms
     */
    public void vibrate(int length) {
        // The base versions of the optional features only log. The matching is...Supported()
        // methods return false until a subclass overrides both.
        log.debug("vibrate " + length);
    }

    /**
     * check if vibrate is supported
     *
     * @return true if feature vibrate is supported
     */
    public boolean isVibrationSupported() {
        return false;
    }

    /**
     * enable beep, optional feature
     */
    public void beep() {
        log.debug("beep");
    }

    /**
     * check if beep is supported
     *
     * @return true if feature beep is supported
     */
    public boolean isBeepSupported() {
        return false;
    }

    /**
     * enable flash of leds, optional feature
     */
    public void flashBacklight() {
        log.debug("backlight on");
    }

    /**
     * enable flash of leds, optional feature
     *
     * @param length of backlight flash in seconds
     */
    public void flashBacklight(int length) {
        log.debug("backlight on " + length);
    }

    /**
     * check if leds-on is supported
     *
     * @return true if feature leds-on is supported
     */
    public boolean isFlashBacklightSupported() {
        return false;
    }

    /**
     * disable backlight
     */
    public void switchOffBacklight() {
        log.debug("backlight off");
    }

    /**
     * get backlight timeout
     *
     * @return the timeout in seconds, returns 20 if not supported
     */
    public int getBacklightTimeout() {
        // Default when backlight timeout is not supported.
        return 20;
    }

    /**
     * get display brightness
     *
     * @return the brightness in range of 0..100
     */
    public int getDisplayBrightness() {
        // Default brightness when not supported, at the top of the 0..100 range.
        return 100;
    }

    /**
     * set display brightness
     *
     * @param i display brightness range 0..100
     */
    public void setDisplayBrightness(int i) {
        log.debug("display brightness");
    }

    /**
     * get check display brightness is supported
     *
     * @return true if supported
     */
    public boolean isDisplayBrightnessSupported() {
        return false;
    }


    /**
     * return the screen size of the active display
     *
     * @return Dimension
     */
    public abstract Dimension getScreenSize();

    /**
     * invoke and wait
     *
     * @param runnable Runnable
     */
    public abstract void invokeAndWait(Runnable runnable);

    /**
     * invoke later
     *
     * @param runnable Runnable
     */
    public abstract void invokeLater(Runnable runnable);

    /**
     * return number of supported colors in the system
     *
     * @return the color value
     */
    public abstract int getNumberOfSupportedColors();

    /**
     * set the application name
     *
     * @param string
     */
    public abstract void setApplicationName(String string);

    /**
     * set the root container
     *
     * @param container
     */
    public abstract void setRootContainer(BContainer container);

    /**
     * return the root container
     *
     * @return the selected root container
     */
    public abstract BContainer getRootContainer();

    /**
     * request foreground on system
     */
    public void requestForeground() {

    }

    /**
     * set the visibility of the window
     *
     * @param b
     */
    public abstract void setVisible(boolean b);

    /* methods for fullscreen mode */
    public void activateFullscreen() {
    }

    /**
     * Pairs with activateFullscreen(), whose base version does nothing.
     */
    public boolean activateFullscreenSupported() {
        return false;
    }

    /**
     * checks if method setVisible is supported
     *
     * @return true, if method is supported; false otherwise
     */
    public abstract boolean setVisibleSupported();

    /**
     * dispose the display
     */
    public void dispose() {

    }
}

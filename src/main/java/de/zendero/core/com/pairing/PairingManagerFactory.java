package de.zendero.core.com.pairing;

/**
 * Factory for PairingManager implementations.
 *
 */
public abstract class PairingManagerFactory {

    /**
     * Volatile so the unsynchronized first check in getInstance() sees an instance fully
     * constructed by another thread.
     */
    private static volatile PairingManagerFactory INSTANCE;
    static Class pairingManagerFactoryClass;

    /**
     * Constructor
     */
    protected PairingManagerFactory() {
        // Any subclass constructor stores itself here, so creating a second implementation,
        // directly or by reflection, throws; the first one created wins.
        if (INSTANCE != null) {
            throw new RuntimeException("only one instance can be created");
        }
        PairingManagerFactory.INSTANCE = this;
    }

    /**
     * Returns system specific instance of a {@link PairingManagerFactory}.
     *
     * @return PairingManager Instance
     * @throws RuntimeException if no instance can be created
     */
    public static PairingManagerFactory getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        } else {
            Class temp;
            if (pairingManagerFactoryClass == null) {
                // The class object of this type serves as the lock for creating the instance. It
                // is looked up once and cached.
                temp = pairingManagerFactoryClass = classForName("de.zendero.core.com.pairing.PairingManagerFactory");
            } else {
                temp = pairingManagerFactoryClass;
            }
            synchronized (temp) {
                // Checked again under the lock, since another thread may have created the instance
                // after the first check.
                if (INSTANCE != null) {
                    return INSTANCE;
                } else {
					/*
					 * first of all we need to check if the code runs on an
					 * android system. to do so we check if class
					 * android.bluetooth.BluetoothAdapter is available
					 */
                    boolean isAndroidLevel5 = false;
                    try {
                        // Only the presence of this class is checked to detect Android.
                        Class.forName("android.bluetooth.BluetoothAdapter");
                        isAndroidLevel5 = true;

                    } catch (ClassNotFoundException ex) {
                    }
                    // Order matters: Android first, then the Rim factory, then the default one.
                    // Each is loaded by name, so an absent implementation is skipped.
                    if (isAndroidLevel5) {
						/* We are on Android system, so we create an AndroidPairingManagerFactory */
                        try {
                            // The constructor has already stored the instance, so this assigns the
                            // same object. Any failure falls through to the next candidate.
                            INSTANCE = (PairingManagerFactory) Class.forName("de.zendero.core.com.pairing.AndroidPairingManagerFactory").newInstance();
                            return INSTANCE;
                        } catch (Exception ex) {
                            // fall through to the next implementation
                        }
                    }
					/*
					 * Not on android, so try the RimPairingManagerFactory
					 */
                    try {
                        INSTANCE = (PairingManagerFactory) Class.forName("de.zendero.core.com.pairing.RimPairingManagerFactory").newInstance();
                        return INSTANCE;
                    } catch (Exception ex) {
                        // fall through to the default implementation
                    }
					/*
					 * OK - if we reach this code, we do not know which platform
					 * we are running on. So we use the Default System
					 */
                    try {
                        INSTANCE = (PairingManagerFactory) Class.forName("de.zendero.core.com.pairing.DefaultPairingManagerFactory").newInstance();
                        return INSTANCE;
                    } catch (Exception ex) {
                        throw new RuntimeException("can't find a factory implementation! Have you included com-jse or com-jme?");
                    }
                }
            }
        }
    }

    /**
     * Returns a class for given classname.
     *
     * @param className class name
     * @return {@link Class} for given class name.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfex) {
            // Turns the checked exception into an unchecked error, so callers need not declare it.
            throw new NoClassDefFoundError(cnfex.getMessage());
        }
    }

    /**
     * Returns true if device with given Mac is paired, false otherwise.
     *
     * @param mac
     * 			MAC of device to check the pairing.
     * @return <b>true</b> if device is paired, <b>false</b> otherwise.
     */
    public abstract boolean isDevicePaired(String mac);

    /**
     * Returns true if for the current runtime the PairingManager
     * implementation is available.
     *
     * @return <b>true</b> if available, <b>false</b> if not available.
     */
    public abstract boolean isPairingManagerAvailable();

}

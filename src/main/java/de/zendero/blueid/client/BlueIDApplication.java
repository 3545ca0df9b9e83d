package de.zendero.blueid.client;

import android.app.Activity;
import android.app.Application;

import com.googlecode.androidannotations.annotations.EApplication;

import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.provider.crypto.jca.JcaCryptoProvider;
import de.zendero.provider.store.android.AndroidFileStoreFactory;

@EApplication
public class BlueIDApplication extends Application {

    // Attributes
    private static Activity activityContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The crypto factories find their provider through this property.
        SystemUtils.setProperty(CryptoProvider.PROVIDER_PROPERTY, JcaCryptoProvider.class.getName());
        // The stores (key store, legacy data) find their factory through this property.
        SystemUtils.setProperty(StoreFactory.PROVIDER_PROPERTY, AndroidFileStoreFactory.class.getName());
    }

    // Getters and Setters
    public static Activity getActivityContext() {
        // Null until setActivityContext is called.
        return activityContext;
    }

    /**
     * The static field keeps this activity reachable until it is replaced or set to null.
     */
    public static void setActivityContext(Activity activityContext) {
        BlueIDApplication.activityContext = activityContext;
    }
}

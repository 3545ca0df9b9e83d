package de.zendero.blueid.client;

import android.app.Activity;
import android.app.Application;

import com.googlecode.androidannotations.annotations.EApplication;

@EApplication
public class BlueIDApplication extends Application {

    // Attributes
    private static Activity activityContext;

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

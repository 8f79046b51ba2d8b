/*
 * Initializes the analytics manager once, when the application process starts, and passes it a new
 * map of four status keys, each paired with a default value string.
 */
package com.samsung.android.watch.watchface.analogmodular;

import android.app.Application;
import android.util.Log;

import analytics.sa.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class AnalogModularWatchFaceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AnalogModularWatchFaceApplication", "onCreate: start");
        // These four keys and their defaults are the only status entries this code hands to the
        // analytics manager.
        Map<String, String> statusKeysWithDefaultValue = new HashMap<>();
        statusKeysWithDefaultValue.put("WFS2021", "circle_hr");
        statusKeysWithDefaultValue.put("WFS2022", "circle_daily");
        statusKeysWithDefaultValue.put("WFS2023", "circle_sleep");
        statusKeysWithDefaultValue.put("WFS2024", "circle_battery");
        AnalyticsManager.initialize(this, statusKeysWithDefaultValue);
    }
}

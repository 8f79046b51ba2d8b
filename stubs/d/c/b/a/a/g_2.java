/*
 * Stand-in for the analytics SDK's tracker (the SDK and its server cannot be had here).
 * It keeps and logs every log map it is sent and the setting preferences registered with it.
 */
package d.c.b.a.a;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class g_2 {
    private static g_2 instance;

    public Application application;
    public b_2 configuration;
    public final List<Map<String, String>> logs = new ArrayList<>();
    public final Map<String, Set<String>> settingPrefs = new HashMap<>();

    public static synchronized g_2 e(Application application, b_2 configuration) {
        instance = a();
        instance.application = application;
        instance.configuration = configuration;
        return instance;
    }

    public static synchronized g_2 a() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    public synchronized int c(Map<String, Set<String>> prefs) {
        settingPrefs.putAll(prefs);
        Log.i("AnalyticsStandIn", "setting prefs: " + prefs);
        return 0;
    }

    public synchronized int d(Map<String, String> log) {
        logs.add(log);
        Log.i("AnalyticsStandIn", "log: " + log);
        return 0;
    }
}

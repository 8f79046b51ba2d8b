package com.samsung.android.watch.watchface.analogmodular;

import analytics.sa.AnalyticsManager;
import d.c.b.a.a.g_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the host's part and no more. Robolectric, as the system, creates the
 * Application the manifest names; this prints what its analytics recorded.
 * Run with: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        AnalyticsManager.awaitTracker();
        ShadowLooper.idleMainLooper();
        System.out.println("Application started: " + AnalyticsManager.application.getClass().getName());
        System.out.println("Analytics status prefs: " + AnalyticsManager.sharedPreferences.getAll());
        System.out.println("Analytics registered: " + g_2.a().settingPrefs);
    }
}

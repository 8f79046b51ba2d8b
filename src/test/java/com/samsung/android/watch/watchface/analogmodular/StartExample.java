/*
 * Runs the whole start-up in one JUnit test and writes two images for inspection instead of
 * asserting anything. The order matters: the device settings, health data and battery state are
 * put in place before the service is created, so the face's models find them on their first load.
 * The engine is then brought up as in the service tests. The health model's executor is waited on
 * and the looper drained before the frame is redrawn and saved. The configuration activity is
 * opened last, and its whole window is drawn into a second image.
 */
package com.samsung.android.watch.watchface.analogmodular;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;

import analytics.sa.AnalyticsManager;
import app.data.DataManager;
import app.data.ModelType;
import app.res.ids.BitmapSurfaceHolder;
import app.res.ids.WatchfaceService;
import com.samsung.android.watch.watchface.data.ModelHealth;
import d.c.b.a.a.g_2;
import host.HealthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the host's part and no more. Robolectric, as the system, creates the
 * Application the manifest names; the example puts the watch's data into the host stand-ins
 * (health provider, battery broadcast), opens the watch face service's engine on a 360 px
 * surface and writes its frame to target/start/face.png, then opens the configuration activity
 * and writes its screen to target/start/config.png.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AnalyticsManager is waited on before the main looper is idled, so the lines printed
        // below show the analytics state after start-up work has run.
        AnalyticsManager.awaitTracker();
        ShadowLooper.idleMainLooper();
        System.out.println("Application started: " + app.getClass().getName());
        System.out.println("Analytics status prefs: " + AnalyticsManager.sharedPreferences.getAll());
        System.out.println("Analytics registered: " + g_2.a().settingPrefs);

        // Marks the device as provisioned in the global settings before the face starts.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        HealthDataProvider health = Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
        // The provider holds each health item as a JSON string under a name; 4,200 of 6,000 steps
        // is 70% of the goal.
        health.putData("heart_rate", "{\"value\":72}");
        health.putData("daily_activity", "{\"steps_current\":4200,\"steps_goal\":6000,\"mins_current\":1800000,"
                + "\"mins_goal\":30,\"calories_current\":200,\"calories_goal\":400}");
        // The sleep session starts ten hours ago and lasts 25,200,000 ms, which is seven hours, so
        // it ended three hours before now.
        long night = System.currentTimeMillis() - 10 * 3600_000L;
        health.putData("sleep", "{\"value\":25200000,\"sessions\":[{\"start\":" + night + ",\"end\":" + (night + 25200000L) + ",\"value\":0}]}");
        // A sticky broadcast is kept by the system, so a receiver registered later gets it at
        // once. Level 40 on a scale of 100 is 40%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));

        AnalogModularWatchFaceService service = Robolectric.buildService(AnalogModularWatchFaceService.class).create().get();
        WatchfaceService.FaceEngine engine = (WatchfaceService.FaceEngine) service.onCreateEngine();
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(360, 360);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 360, 360);
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        ((ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH)).executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        // Redraws with the loaded data so the saved frame shows it.
        engine.renderer.invalidate();
        write(holder.bitmap, "face.png");

        AnalogModularWatchfaceConfigActivity config = Robolectric.buildActivity(AnalogModularWatchfaceConfigActivity.class).setup().get();
        // The decor view covers the whole window, not only the settings list.
        View screen = config.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        write(shot, "config.png");
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory the test runs in.
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}

/*
 * Runs analytics setup and records events, screen views and setting status for the watch face.
 * initialize stores the application and runs setConfiguration on a background thread held in
 * initTask; that task then posts a what-2 message so initializeStatusPref runs on the main thread,
 * seeds the status preferences, registers their keys and sets initialized. Event and screen-view
 * calls drop anything outside NORMAL display mode. Otherwise they build a payload and either pass
 * it straight to the tracker while initTask is pending, or post a what-1 message that the handler
 * holds until initialized is true. Status logs only write to sharedPreferences, so they succeed
 * only once registration has created it.
 */
package analytics.sa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.display.DisplayMode;
import app.util.Logger;
import d.c.b.a.a.b_2;
import d.c.b.a.a.c_2;
import d.c.b.a.a.e_2;
import d.c.b.a.a.f_2;
import d.c.b.a.a.g_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AnalyticsManager {

    /**
     * Set by initialize and read by setConfiguration and initializeStatusPref, so both depend on
     * initialize having run first.
     */
    public static Application application;

    /**
     * Non-null from initialize until the first awaitTracker call finishes waiting; isInitializing
     * reports on this field alone.
     */
    public static Future<?> initTask;

    /**
     * Set only after status registration succeeds. It gates delivery of queued what-1 messages and
     * turns later registrations into no-ops.
     */
    public static boolean initialized = false;

    /**
     * Stays null until initializeStatusPref runs, and insertStatusLog rejects every call while it
     * is null.
     */
    public static SharedPreferences sharedPreferences;

    // what 1: send a log once initialized, what 2: register the status preferences
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                if (isInitialized()) {
                    getTracker().d((Map) message.obj);
                }
                else
                //retry after delay if not initialized yet
                    sendMessageDelayed(obtainMessage(message.what, message.obj), 1000);
            } else if (message.what == 2) {
                initStatusFromMessage((Map) message.obj);
            }
        }
    };

    public static boolean isInitialized(){
        return initialized;
    }

    /**
     * Delegates to awaitTracker, so it blocks the caller for as long as initTask is still running.
     */
    public static g_2 getTracker() {
        return awaitTracker();
    }

    static public void initStatusFromMessage(Map statusKeysWithDefaultValue){
        initializeStatusPref(statusKeysWithDefaultValue);

    }
    /**
     * Synchronized so that only one caller waits on the future and clears it. Failures are printed
     * and initTask is still cleared, so later callers never wait again. g_2.a() is returned
     * whether or not setConfiguration succeeded.
     */
    public synchronized static g_2 awaitTracker() {
        if (initTask != null) {
            try {
                initTask.get();
            } catch (InterruptedException | ExecutionException exception) {
                exception.printStackTrace();
            }
            initTask = null;
        }
        return g_2.a();
    }

    /**
     * Returns "0.1" when the package lookup fails or versionName is missing or empty.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if ((versionName = packageInfo.versionName) != null && !versionName.isEmpty()) {
                Logger.info("SamsungAnalyticsLogUtil", "getVersionName: [" + versionName + "]");
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Logger.error("SamsungAnalyticsLogUtil", "getVersionName: caught exception [" + nameNotFoundException.getMessage() + "]");
        }

        return "0.1";
    }

    /**
     * The application is stored before submitting because the task reads it. Each call creates a
     * new single-thread executor, whose thread ends once the task has run, and replaces initTask.
     * With a null map, no registration is posted and initialized is never set by this path.
     */
    static public void initialize(Application application, Map<String, String> statusKeysWithDefaultValue) {
        AnalyticsManager.application = application;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        initTask = executor.submit(() -> {
            setConfiguration();
            if (statusKeysWithDefaultValue != null) {
                // Sent as the task's last step, so when the main thread's awaitTracker waits on
                // initTask it only waits for this runnable to return.
                Message message = handler.obtainMessage(2, statusKeysWithDefaultValue);
                handler.sendMessage(message);
            }
        });
        // shutdown lets the submitted task run to completion and then frees the executor; it does
        // not cancel the task.
        executor.shutdown();
    }

    public static void initializeStatusPref(Map<String, String> statusKeysWithDefaultValue) {
        // After one successful registration, every later what-2 message returns here without
        // touching preferences.
        if (initialized)
            return;
        Logger.info("SamsungAnalyticsLogUtil", "initializeStatusPref: start => statusKeysWithDefaultValue size = [" + statusKeysWithDefaultValue.size() + "]");
        try {
            sharedPreferences = application.getSharedPreferences("watch_face_sa_setting_status_shared_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Each key keeps any value already stored and gets its default only when it is absent.
            // For example, stored {a=1} with map {a=0, b=2} ends as a=1, b=2.
            statusKeysWithDefaultValue.forEach((key, defaultValue) -> {
                String sharedPrefValue = sharedPreferences.getString(key, defaultValue);
                editor.putString(key, sharedPrefValue);
            });
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();

            g_2 tracker = awaitTracker();
            f_2 settingPrefBuilder = new f_2();
            settingPrefBuilder.b("watch_face_sa_setting_status_shared_pref", statusKeysWithDefaultValue.keySet());
            tracker.c(settingPrefBuilder.c());
            // Reached only when every earlier step succeeded. An exception leaves initialized
            // false, so a later registration message can try again.
            initialized = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public synchronized static boolean isInitializing() {
        return initTask != null;
    }

    static public boolean insertEvent(String eventId, String screenId, DisplayMode displayMode) {
        return insertEventWithComplication(eventId, screenId, null, displayMode);
    }

    static public boolean insertEventWithComplication(String eventId, String screenId, String complicationName, DisplayMode displayMode) {
        // A null mode counts as normal. Any other non-NORMAL mode is dropped and the method
        // returns false.
        if (displayMode != null && displayMode != DisplayMode.NORMAL){
            return false;
        }
        Logger.info("SamsungAnalyticsLogUtil", "insertEvent - screenId: [" + screenId + "], eventId:  [" + eventId + "], complicationName: [" + complicationName + "]");
        try {
            c_2 insertEventBuilder = new c_2();
            insertEventBuilder.h(screenId);
            insertEventBuilder.g(eventId);
            if (complicationName != null) {
                Map<String, String> map = new HashMap<>();
                // The complication name travels as an extra attribute under the key "Comp".
                map.put("Comp", complicationName);
                insertEventBuilder.f(map);
            }
            // While setup is pending, the caller blocks until it finishes and the payload goes out
            // directly. Otherwise the payload is queued, and the handler retries every second
            // until initialized.
            if (isInitializing())
                awaitTracker().d(insertEventBuilder.a());
            else {
                var message = handler.obtainMessage(1, insertEventBuilder.a());
                handler.sendMessage(message);
            }
            // True means the payload was handed over or queued, not that it was delivered.
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    static public boolean insertScreenView(String screenId, DisplayMode displayMode) {
        if (displayMode != null && displayMode != DisplayMode.NORMAL){
            return false;
        }
        Logger.info("SamsungAnalyticsLogUtil", "insertScreenView - screenId: [" + screenId + "]");
        try {
            e_2 insertScreenViewBuilder = new e_2();
            insertScreenViewBuilder.f(screenId);
            // Same dispatch rule as insertEventWithComplication: direct while initTask is pending,
            // queued on the main handler otherwise.
            if (isInitializing())
                awaitTracker().d(insertScreenViewBuilder.a());
            else {
                var message = handler.obtainMessage(1, insertScreenViewBuilder.a());
                handler.sendMessage(message);
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the executor thread. Exceptions are caught here, so the task completes normally and
     * awaitTracker sees no ExecutionException from this step.
     */
    static public void setConfiguration() {
        Logger.info("SamsungAnalyticsLogUtil", "setConfiguration: start");
        try {

            b_2 configuration = new b_2();
            configuration.l("YOUR_TRACKING_ID");
            // The version comes from getVersionName, which falls back to "0.1".
            configuration.n(getVersionName(application.getApplicationContext()));
            configuration.a();
            g_2.e(application, configuration);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    static public boolean insertStatusLog(String settingKey, String settingValue, DisplayMode displayMode) {
        if (displayMode != null && displayMode != DisplayMode.NORMAL){
            return false;
        }
        Logger.info("SamsungAnalyticsLogUtil", "insertStatusLog - settingKey: [" + settingKey + "], settingValue: [" + settingValue + "]");
        // The shared field is read once into a local, so the null check and the writes below use
        // the same instance.
        SharedPreferences sharedPreferences = AnalyticsManager.sharedPreferences;
        // Calls made before registration are rejected here and not queued for later.
        if (sharedPreferences == null) {
            Logger.error("SamsungAnalyticsLogUtil", "insertStatusLog: mSharedPreferences is null!");
            return false;
        }
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Overwrites the value seeded during registration; nothing is passed to the tracker
            // here.
            editor.putString(settingKey, settingValue);
            editor.apply();

            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }
}

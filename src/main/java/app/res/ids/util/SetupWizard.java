/*
 * Watches the global provisioned setting through a ContentObserver and runs onDone when it reads
 * 1. check() unregisters before running the callback, so one watch gives at most one run, while
 * request() on a finished device runs the callback at once on every call. The observer's Handler
 * is on the main looper, so change callbacks run on the main thread.
 */
package app.res.ids.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Tells whether the device's setup wizard has finished (Settings.Global.DEVICE_PROVISIONED is 1)
 * and runs a callback once when it finishes. start() begins watching the setting, request()
 * watches it again after a stop or checks it anew, stop() ends the watching.
 */
public class SetupWizard {
    private static final Uri PROVISIONED = Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED);

    private final ContentResolver resolver;
    private final Runnable onDone;
    private final ContentObserver observer;
    /**
     * True only between the register in start() and the unregister in stop(), so neither happens
     * twice.
     */
    private boolean watching;

    public SetupWizard(Context context, Runnable onDone) {
        this.resolver = context.getContentResolver();
        this.onDone = onDone;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                check();
            }
        };
    }

    public boolean isDone() {
        // A device with no value for the setting reads as 0, that is, not done.
        return Settings.Global.getInt(resolver, Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /** Watches the setting until setup is done; does nothing when it is done already. */
    public void start() {
        // start() alone never runs the callback, even when setup is already done; request() covers
        // that case.
        if (!watching && !isDone()) {
            resolver.registerContentObserver(PROVISIONED, false, observer);
            watching = true;
        }
    }

    /** Asks to be told when setup finishes: runs the callback now if it has, else watches. */
    public void request() {
        if (isDone()) {
            check();
        } else {
            start();
        }
    }

    public void stop() {
        if (watching) {
            resolver.unregisterContentObserver(observer);
            watching = false;
        }
    }

    private void check() {
        if (isDone()) {
            // Stopping first means a later change notification cannot run the callback a second
            // time.
            stop();
            onDone.run();
        }
    }
}

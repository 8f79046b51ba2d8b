/*
 * Tracks whether the system's power saving mode is on, as NORMAL or REDUCED. start() reads the
 * mode and registers a receiver for the power-save change broadcast; the receiver rereads the mode
 * and calls the listener only when it differs; stop() unregisters. The started flag makes a
 * repeated start() or stop() do nothing, so the receiver is never registered or unregistered
 * twice.
 */
package app.res.ids.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * The device's reduced mode: REDUCED while the system's power saving mode is on. Between start
 * and stop the listener hears each change.
 */
public class ReducedModeController {
    public enum ReducedMode {
        NORMAL,
        REDUCED
    }

    public interface ReducedModeListener {
        void onReducedModeChanged();
    }

    private final Context context;
    private final ReducedModeListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The mode is read again from PowerManager rather than taken from the intent, and a
            // broadcast that leaves it unchanged calls no listener.
            ReducedMode now = readMode();
            if (now != mode) {
                mode = now;
                listener.onReducedModeChanged();
            }
        }
    };
    /**
     * NORMAL until start(); after stop() it keeps the last mode seen and no longer follows the
     * system.
     */
    private ReducedMode mode = ReducedMode.NORMAL;
    private boolean started;

    public ReducedModeController(Context context, ReducedModeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            started = true;
            mode = readMode();
            context.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }
    }

    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(receiver);
        }
    }

    public ReducedMode getMode() {
        return mode;
    }

    private ReducedMode readMode() {
        return context.getSystemService(PowerManager.class).isPowerSaveMode() ? ReducedMode.REDUCED : ReducedMode.NORMAL;
    }
}

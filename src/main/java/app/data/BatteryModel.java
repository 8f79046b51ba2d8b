/*
 * Registers a battery-change receiver while started and turns each broadcast into a whole percent.
 * onStart also feeds the intent that registration returns, so the level is known at once. getLabel
 * turns the level into a localized string.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.samsung.android.watch.watchface.analogmodular.R;

/**
 * The battery level in percent, from the system's sticky ACTION_BATTERY_CHANGED broadcast.
 * Reports BATTERY_PERCENT when the level changes; -1 while no broadcast has been seen.
 */
public class BatteryModel extends DataBinder {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };
    private int level = -1;
    /**
     * Guards registerReceiver and unregisterReceiver, so repeated onStart or onStop calls do
     * nothing.
     */
    private boolean registered;

    public BatteryModel(Context context, String morphId) {
        super(context, morphId);
    }

    @Override
    public void onStart() {
        if (!registered) {
            registered = true;
            // The broadcast is sticky: registering hands back the last one at once.
            update(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        }
    }

    @Override
    public void onStop() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public int getLevel() {
        return level;
    }

    /** The spoken label: "Battery, 75%" or, with no level, "Battery". */
    public String getLabel() {
        if (level < 0) {
            return context.getString(R.string.battery_label);
        }
        return context.getString(R.string.battery_label_percent, level);
    }

    private void update(Intent intent) {
        // Null when the system has sent no battery broadcast yet.
        if (intent == null) {
            return;
        }
        // A missing level extra yields -1, which stays -1 so getLabel falls back to the label
        // without a number.
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer math rounds down: raw 150 with scale 200 gives 75, and raw 2 with scale 3 gives
        // 66.
        int percent = raw < 0 ? -1 : raw * 100 / scale;
        if (percent != level) {
            level = percent;
            notifyDataChanged(DataKey.BATTERY_PERCENT, new DataSource(level));
        }
    }
}

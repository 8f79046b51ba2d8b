/*
 * Turns the base lifecycle into a broadcast subscription: the constructor puts every given action
 * into one filter, onStart registers the single receiver with it and onStop unregisters it. Each
 * matching broadcast calls the subclass's onBroadcast on the main thread, and the intent itself is
 * dropped, so subclasses re-read their state. The receiving flag makes repeated starts or stops do
 * nothing, which matters because setVisible and unbindAll can both stop the model.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A model that follows system broadcasts: from start to stop it receives the given actions and
 * hands each one to onBroadcast.
 */
public abstract class BroadcastModel extends DataBinder {
    private final IntentFilter filter = new IntentFilter();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcast();
        }
    };
    private boolean receiving;

    protected BroadcastModel(Context context, String morphId, String... actions) {
        super(context, morphId);
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    /** Reads the value again after a broadcast, telling the listeners when it changed. */
    protected abstract void onBroadcast();

    @Override
    public void onStart() {
        if (!receiving) {
            context.registerReceiver(receiver, filter);
            receiving = true;
        }
    }

    @Override
    public void onStop() {
        if (receiving) {
            context.unregisterReceiver(receiver);
            receiving = false;
        }
    }
}

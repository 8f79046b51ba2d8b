/*
 * Relays complication touches from ConfigActivityBase to observers. onComplicationTouched sets the
 * key on liveData, which wraps it in a Result and calls each observer at once. No value is kept,
 * so an observer added later never sees earlier touches.
 */
package app.config.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.config.Result;
import app.config.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's state the screen reports to: the complication candidate the user touched.
 */
public class ConfigViewModel {
    private final LiveData<String> liveData = new LiveData<>();

    public LiveData<String> getLiveData() {
        return liveData;
    }

    /** The user touched the complication candidate with this key. */
    public void onComplicationTouched(String complicationKey) {
        liveData.setValue(complicationKey);
    }

    /**
     * A value observers are told of each time it is set, for as long as their owner activity is
     * not destroyed.
     */
    public static class LiveData<T> {
        private final List<ResultListener<T>> listeners = new ArrayList<>();

        public void observe(Activity owner, ResultListener<T> listener) {
            // Registering the same listener twice makes it run twice per value.
            listeners.add(listener);
            // Activity.registerActivityLifecycleCallbacks tracks only this owner, so the listener
            // is dropped when that activity is destroyed.
            owner.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    listeners.remove(listener);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }

        public void setValue(T value) {
            Result<T> result = new Result<>(value);
            // Iterates a copy, so a listener removed during dispatch cannot break the loop with
            // ConcurrentModificationException.
            for (ResultListener<T> listener : new ArrayList<>(listeners)) {
                listener.onResult(result);
            }
        }
    }
}

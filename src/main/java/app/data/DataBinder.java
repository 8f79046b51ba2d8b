/*
 * Keeps, per model, the listeners for each DataKey and a count of bindings per DisplayMode, and
 * runs the lifecycle hooks that subclasses override. bind and unbind change the counts; only the
 * move from no bindings to some, or back, runs onCreate/onStart/onResume or
 * onPause/onStop/onDestroy, while setVisible runs only the start/resume and pause/stop halves
 * while active. Subclasses report changes through notifyDataChanged, which calls each matching
 * listener synchronously on the caller's thread. The add and delete hooks let a subclass react to
 * listeners appearing or leaving per key.
 */
package app.data;

import android.content.Context;

import app.display.DisplayMode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the data models: listeners per key, and a lifecycle that the static bind/unbind
 * drive. The first bind (in any display mode) creates, starts and resumes the model; the last
 * unbind pauses, stops and destroys it.
 */
public abstract class DataBinder {
    protected final Context context;
    protected final String morphId;
    /**
     * EnumMap iterates keys in the enum's declaration order, so notifications go out in that
     * order; a key is present only while it has at least one listener.
     */
    private final Map<DataKey, List<DataListener>> listeners = new EnumMap<>(DataKey.class);
    /**
     * An empty map means unbound. Example: two binds in CUSTOMIZATION store 2, the first unbind
     * leaves 1, the second removes the entry and the model is torn down.
     */
    private final Map<DisplayMode, Integer> bindings = new EnumMap<>(DisplayMode.class);
    /**
     * Set before onCreate and cleared before onDestroy, so the start and stop hooks see it true.
     */
    private boolean active;
    /**
     * Starts true, so a model bound before any setVisible call is started at once.
     */
    private boolean visible = true;

    protected DataBinder(Context context, String morphId) {
        this.context = context;
        this.morphId = morphId;
    }

    public static void bind(DataBinder model, DisplayMode mode) {
        if (model == null) {
            return;
        }
        // Decided before the merge, because the merge makes the map non-empty; a later bind in any
        // mode only raises that mode's count.
        boolean first = model.bindings.isEmpty();
        model.bindings.merge(mode, 1, Integer::sum);
        if (first) {
            model.active = true;
            model.onCreate();
            model.onStart();
            model.onResume();
        }
    }

    public static void unbind(DataBinder model, DisplayMode mode) {
        // Unbinding a mode that is not bound changes nothing, so extra unbinds are harmless.
        if (model == null || !model.bindings.containsKey(mode)) {
            return;
        }
        // merge returns the new count; at 0 the entry goes, so the map holds only modes still
        // bound.
        if (model.bindings.merge(mode, -1, Integer::sum) <= 0) {
            model.bindings.remove(mode);
        }
        if (model.bindings.isEmpty()) {
            // Puts one entry back so that unbindAll's non-empty guard passes and it runs the
            // teardown, which clears the map again.
            model.bindings.put(mode, 1);
            model.unbindAll();
        }
    }

    /** Ends every binding at once, as the last unbind does. */
    void unbindAll() {
        // The guard makes a second call, or a call on an unbound model, run no hooks.
        if (!bindings.isEmpty()) {
            bindings.clear();
            onPause();
            onStop();
            active = false;
            onDestroy();
        }
    }

    /** True while the model is bound in at least one display mode. */
    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The screen shows (true) or not: a hidden model pauses and stops, and starts again when shown. */
    public void setVisible(boolean visible) {
        // Setting the same value again changes nothing, so the hooks run only on a real change.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        // When not active, only the flag is stored.
        if (active && visible) {
            onStart();
            onResume();
        } else if (active) {
            onPause();
            onStop();
        }
    }

    public void addListener(DataKey key, DataListener listener) {
        List<DataListener> list = listeners.computeIfAbsent(key, k -> new ArrayList<>());
        // A listener already on the key is not added twice, and then onAddListener is not called.
        if (!list.contains(listener)) {
            list.add(listener);
            onAddListener(key);
        }
    }

    public void removeListener(DataKey key, DataListener listener) {
        List<DataListener> list = listeners.get(key);
        if (list != null && list.remove(listener)) {
            // Dropping the empty list keeps hasListener and hasListenerInRange false for a key
            // with no listeners left.
            if (list.isEmpty()) {
                listeners.remove(key);
            }
            onDeleteListener(key);
        }
    }

    public boolean hasListener(DataKey key) {
        return listeners.containsKey(key);
    }

    /** True if a key with from.getId() <= id < to.getId() has a listener. */
    public boolean hasListenerInRange(DataKey from, DataKey to) {
        for (DataKey key : listeners.keySet()) {
            // Half-open range: with from at id 10 and to at id 20, a key of id 10 counts and a key
            // of id 20 does not.
            if (from.getId() <= key.getId() && key.getId() < to.getId()) {
                return true;
            }
        }
        return false;
    }

    /** Tells the listeners of the event's key, or every listener of the model when toAll. */
    public void notifyDataChanged(DataEvent event, DataSource source, boolean toAll) {
        // Collected first so a listener on several keys is told once under toAll, and so a
        // listener may add or remove listeners from onDataChanged without changing the maps being
        // iterated.
        List<DataListener> targets = new ArrayList<>();
        for (Map.Entry<DataKey, List<DataListener>> entry : listeners.entrySet()) {
            // Keys compare by identity, which holds for enum constants.
            if (toAll || entry.getKey() == event.getKey()) {
                for (DataListener listener : entry.getValue()) {
                    if (!targets.contains(listener)) {
                        targets.add(listener);
                    }
                }
            }
        }
        for (DataListener listener : targets) {
            listener.onDataChanged(event, source);
        }
    }

    public void notifyDataChanged(DataKey key, DataSource source) {
        notifyDataChanged(new DataEvent(key), source, false);
    }

    /**
     * The hooks are empty by default; subclasses override only those they need.
     */
    public void onAddListener(DataKey key) {
    }

    public void onDeleteListener(DataKey key) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}

/*
 * Ties a Layer to the face's spoken description and to an active flag derived from its states. A
 * static map shared by every complication holds one listener per display mode, so a second
 * register for the same mode replaces the first, and every complication of that mode notifies
 * whichever listener is current. The state setters, init and destroy all go through updateActive,
 * which recomputes active and calls onActiveChanged only when the value changes. A render target
 * given to create takes over from the root widget for redraws until detach clears it.
 */
package app.watchface.base;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.analog.tap.TapFilter;
import app.display.DisplayMode;
import app.layer.Layer;
import app.util.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * One complication on the face: a layer whose root widget (getFaceWidget) sits at the
 * complication's bounds, with a type, a spoken description and the states the face gives it.
 *
 * <p>Lifecycle: a host builds it with create(renderTarget, width, height), or with setup(visible,
 * ambient, locked); both end in init (onCreate, then initWidgets). destroy, detach and release end it.
 *
 * <p>States: visible, ambient, locked, preview (from Layer) and active. A complication is active
 * while it is created, visible, not ambient and not in preview: it shows live data on an awake
 * screen. Each change of active calls setActive, which calls onActiveChanged. While the face is
 * locked, isNoData is true: complications that show personal data show their no-data image.
 *
 * <p>Description: setLabel (the spoken text), setState (on or off) and setComplicationType fill
 * the description the face reads with getDescription. A change of the text or the state tells the
 * listener registered for this complication's display mode (onContentUpdated).
 */
public abstract class BaseComplication extends Layer {
    private static final String TAG = "BaseComplication";

    /** Sent to the receiver set with setReceiver. */
    public static final String ACTION_COMPLICATION = "app.watchface.base.action.COMPLICATION";

    /** Told when the description of a complication of its display mode changed. */
    public interface ComplicationListener {
        void onContentUpdated();
    }

    /** A broadcast receiver a complication sets with setReceiver (action ACTION_COMPLICATION). */
    public abstract static class ComplicationReceiver extends BroadcastReceiver {
        public ComplicationReceiver() {
        }
    }

    /** What a complication shows, as the face tells it apart. */
    public enum ComplicationType {
        NONE,
        ALARM,
        ALTIMETER,
        BAROMETER,
        BATTERY,
        BIXBY,
        BLOOD_PRESSURE,
        BODY_COMPOSITION,
        BREATHE,
        CALENDAR,
        CALL_HISTORY,
        DAILY_ACTIVITY,
        DAY_COUNTER,
        ECG,
        EXERCISE_BIKE,
        EXERCISE_CIRCUIT_TRAINING,
        EXERCISE_CYCLING,
        EXERCISE_ELLIPTICAL,
        EXERCISE_HIKING,
        EXERCISE_RUNNING,
        EXERCISE_RUNNING_COACH,
        EXERCISE_SWIMMING,
        EXERCISE_SWIMMING_OUTDOOR,
        EXERCISE_TREADMILL,
        EXERCISE_WALKING,
        EXERCISE_WORKOUT,
        FOOD,
        HEART_RATE,
        MEDIA_CONTROLLER,
        MESSAGE,
        OTHER_WORKOUT,
        OXYGEN_SATURATION,
        PPT_CONTROLLER,
        RECENT_ACTIVITY,
        REMINDER,
        SLEEP,
        STEPS,
        STOPWATCH,
        STRESS,
        TIMER,
        TOGETHER,
        VOICE_MEMO,
        WATER,
        WEATHER,
        WEIGHT_MACHINES,
        WOMENS_HEALTH
    }

    /** The spoken description of a complication: its type, text, on-state and bounds on the face. */
    public static final class Description {
        public final ComplicationType type;
        public final String text;
        public final boolean state;
        public final Rect bounds;

        Description(ComplicationType type, String text, boolean state, Rect bounds) {
            this.type = type;
            this.text = text;
            this.state = state;
            this.bounds = bounds;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** One listener per display mode. */
    private static final Map<DisplayMode, ComplicationListener> listeners = new EnumMap<>(DisplayMode.class);

    /** Taps closer together than its interval are dropped by hosts that test it. */
    public TapFilter tapFilter = new TapFilter();

    private boolean created;
    private boolean active;
    private ComplicationType complicationType = ComplicationType.NONE;
    private String label;
    private boolean state;
    private final Rect geometry = new Rect();
    private FaceWidget renderTarget;
    private int renderWidth;
    private int renderHeight;
    private Object data;
    private BroadcastReceiver receiver;

    public BaseComplication(Context context, String tag, DisplayMode displayMode) {
        super(context, tag, displayMode);
    }

    // The face's listeners.

    /** Registers the listener told about description changes of the complications of displayMode. */
    public static synchronized void register(Context context, ComplicationListener listener, DisplayMode displayMode) {
        Logger.debug(TAG, "register " + displayMode);
        // put replaces any listener already held for displayMode; the context is only used for
        // nothing here and is not stored.
        listeners.put(displayMode, listener);
    }

    public static synchronized void unregister(DisplayMode displayMode) {
        Logger.debug(TAG, "unregister " + displayMode);
        // Removing a mode with no listener does nothing.
        listeners.remove(displayMode);
    }

    /** The content of the slots was reset: every registered listener reads the descriptions again. */
    public static void reset() {
        ArrayList<ComplicationListener> all;
        synchronized (BaseComplication.class) {
            // The listeners are copied under the lock and called outside it. A listener can
            // therefore register or unregister while it is being told, without a
            // ConcurrentModificationException and without holding the lock.
            all = new ArrayList<>(listeners.values());
        }
        for (ComplicationListener listener : all) {
            listener.onContentUpdated();
        }
    }

    private void notifyContentUpdated() {
        ComplicationListener listener;
        synchronized (BaseComplication.class) {
            // Looks up the listener by this complication's own display mode; with no listener for
            // that mode the change is dropped silently.
            listener = listeners.get(displayMode);
        }
        if (listener != null) {
            listener.onContentUpdated();
        }
    }

    // Lifecycle.

    /** Builds the complication for a host that draws it into renderTarget (may be null) of the given size. */
    public void create(FaceWidget renderTarget, int width, int height) {
        // The render fields are set before init, so the subclass hooks init runs can already read
        // the size.
        this.renderTarget = renderTarget;
        this.renderWidth = width;
        this.renderHeight = height;
        init();
    }

    /** Takes the face's states, then builds the complication (once). */
    public void setup(boolean visible, boolean ambient, boolean locked) {
        // The states are applied while created is still false, so each setter's updateActive keeps
        // active false. init then sets created and decides active once, from the final states.
        setVisible(visible);
        // Ambient is entered without animation; the animator list is created here and not kept.
        setAmbientMode(ambient, false, new ArrayList<Animator>());
        setLocked(locked);
        init();
    }

    @Override
    public void init() {
        // super.init runs before created is set, so updateActive cannot report active before the
        // layer itself is initialised.
        super.init();
        created = true;
        updateActive();
    }

    @Override
    public void destroy() {
        // Both flags are cleared directly, not through setActive, so onActiveChanged(false) is not
        // called on destroy. A later init computes active afresh.
        created = false;
        active = false;
        super.destroy();
    }

    /** The host lets go of the complication: it is destroyed and forgets its render target. */
    public void detach() {
        // destroy runs first, so teardown code can still read the render target.
        destroy();
        renderTarget = null;
        renderWidth = 0;
        renderHeight = 0;
    }

    /** Ends the complication for good: it is destroyed and stops receiving broadcasts. */
    public void release() {
        destroy();
        // Passing null unregisters the current receiver, if any, from the context.
        setReceiver(null);
    }

    public FaceWidget getRenderTarget() {
        return renderTarget;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    /** The data the complication shows, as its host hands it over (null: none yet). */
    public void setData(Object data) {
        this.data = data;
        requestUpdate();
    }

    /** Asks for a redraw: the render target (or, without one, the root widget) is invalidated. */
    public void requestUpdate() {
        // Without a render target the root widget is invalidated instead. Because detach clears
        // the target, redraws fall back to the root widget after it.
        if (renderTarget != null) {
            renderTarget.invalidate();
        } else {
            getFaceWidget().invalidate();
        }
    }

    /**
     * The complication's bounds on the face (usually its root widget's geometry). With notify
     * true the listener of this display mode is told at once.
     */
    public void applyGeometry(Rect bounds, boolean notify) {
        // set copies the coordinates, so the caller may reuse its Rect afterwards.
        geometry.set(bounds);
        if (notify) {
            notifyContentUpdated();
        }
    }

    public void setComplicationType(ComplicationType type) {
        // Unlike setLabel and setState, a type change does not tell the listener; it shows up the
        // next time the face reads the description.
        complicationType = type;
    }

    // Description.

    /** Sets the spoken text; a change tells the listener of this display mode. */
    public void setLabel(String label) {
        // Objects.equals handles null on either side. Setting the same text again does nothing,
        // while setting null notifies the listener and makes getDescription return null.
        if (!Objects.equals(this.label, label)) {
            this.label = label;
            notifyContentUpdated();
        }
    }

    /** On or off (e.g. playing, alarm set); a change tells the listener of this display mode. */
    public void setState(boolean state) {
        if (this.state != state) {
            this.state = state;
            notifyContentUpdated();
        }
    }

    /** The description, or null while no text is set. */
    public Description getDescription() {
        // The label gates the whole description: type, state and bounds are not reported while
        // there is no text.
        if (label == null) {
            return null;
        }
        // The bounds are copied so a caller cannot change this complication's geometry through the
        // description.
        return new Description(complicationType, label, state, new Rect(geometry));
    }

    /** The spoken text ("" while none is set). */
    public String getDescriptionText() {
        return label == null ? "" : label;
    }

    /** Registers receiver for ACTION_COMPLICATION broadcasts, in place of the one set before; null only removes. */
    public void setReceiver(ComplicationReceiver receiver) {
        // The old receiver is unregistered before the new one is registered, so at most one is
        // held at a time. Passing the same receiver again unregisters it and registers it again.
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        if (receiver != null) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
            context.registerReceiver(receiver, new IntentFilter(ACTION_COMPLICATION), Context.RECEIVER_NOT_EXPORTED);
            this.receiver = receiver;
        }
    }

    // States.

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        updateActive();
    }

    @Override
    public void setAmbientMode(boolean ambient, boolean animated, ArrayList<Animator> animators) {
        super.setAmbientMode(ambient, animated, animators);
        updateActive();
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        super.setPreviewMode(previewMode);
        updateActive();
    }

    /** True while the face is locked: personal data is hidden behind the no-data image. */
    public boolean isNoData() {
        // Only the locked state counts; visibility, ambient and preview do not affect it.
        return isLocked();
    }

    public boolean isActive() {
        return active;
    }

    /** Sets the active state and calls onActiveChanged; the base calls it whenever active changes. */
    public void setActive(boolean active) {
        // There is no comparison here, so a direct call fires onActiveChanged even when the value
        // is unchanged. updateActive later compares against whatever value this call left.
        this.active = active;
        onActiveChanged(active);
    }

    private void updateActive() {
        // Example: created, visible, not ambient and not in preview gives true. A switch to
        // ambient makes it false, so setActive(false) runs once and onActiveChanged(false)
        // follows.
        boolean now = created && isVisible() && !isAmbient() && !isPreviewMode();
        if (now != active) {
            setActive(now);
        }
    }

    /** Hook: the complication became active (live data on an awake screen) or stopped being so. */
    public void onActiveChanged(boolean active) {
    }
}

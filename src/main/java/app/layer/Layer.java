/*
 * Base class for a face layer. It keeps a lazily made root widget and a set of state flags, and
 * calls a hook only when a flag really changes and the layer has been created. init and destroy
 * toggle created, so each runs its hook once per cycle. A state set before init is stored
 * silently, so the face sets states after init for their hooks to fire. draw is gated by enabled
 * alone; visibility and the other states reach subclasses only through their hooks.
 */
package app.layer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.data.DataManager;
import app.display.DisplayMode;

import java.util.ArrayList;

/**
 * One layer of the face (the dial, the hands, a complication, a dim layer): a root widget drawn in
 * the face's order, a lifecycle (init runs onCreate, by default initWidgets; destroy runs onDestroy) and
 * the face's states (visible, ambient, locked, animating, preview, smooth motion, ticking). The
 * face changes a state with its setter; while the layer is created, a change calls its hook.
 */
public abstract class Layer {
    public final Context context;
    public final String tag;
    public final DisplayMode displayMode;

    private FaceWidget faceWidget;
    private boolean created;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean ambient;
    private boolean locked;
    private boolean animating;
    private boolean previewMode;
    private boolean smoothMotionEnabled;
    private boolean tickingEnabled;

    public Layer(Context context, String tag, DisplayMode displayMode) {
        this.context = context;
        this.tag = tag;
        this.displayMode = displayMode;
        // This runs in the constructor, before init, so the shared DataManager already has a
        // context when onCreate runs.
        DataManager.getInstance().setContext(context);
    }

    /** The root widget, made on first use; the layer's widgets are added to it. */
    public FaceWidget getFaceWidget() {
        // A layer that never calls this has no root widget, and draw then draws nothing for it.
        if (faceWidget == null) {
            faceWidget = new FaceWidget();
        }
        return faceWidget;
    }

    /** Creates the layer once: onCreate (which, unless overridden, runs initWidgets). */
    public void init() {
        // Repeated init calls do not build the widgets twice; only destroy clears the flag.
        if (created) {
            return;
        }
        created = true;
        onCreate();
    }

    /** Ends a created layer: onDestroy. init may create it again. */
    public void destroy() {
        if (!created) {
            return;
        }
        // created is cleared before onDestroy, so state setters called from onDestroy store their
        // value without calling hooks.
        created = false;
        onDestroy();
    }

    /** Draws the root widget, unless the layer is disabled. */
    public void draw(Canvas canvas) {
        // Only enabled is checked here; visible false does not stop drawing unless the subclass
        // acts in onVisibilityChanged.
        if (enabled && faceWidget != null) {
            faceWidget.draw(canvas);
        }
    }

    /** A disabled layer keeps its state and widgets but is not drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        // Setting the same value again calls no hook, and a change made while the layer is not
        // created is kept but not replayed by init.
        if (this.visible != visible) {
            this.visible = visible;
            if (created) {
                onVisibilityChanged(visible);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /** Enters or leaves ambient mode; hooks may add the animations of the change to animators. */
    public void setAmbientMode(boolean ambient, boolean animated, ArrayList<Animator> animators) {
        if (this.ambient != ambient) {
            this.ambient = ambient;
            if (created) {
                // Both overloads are called, the short one first, so a subclass may override
                // either.
                onAmbientModeChanged(ambient);
                onAmbientModeChanged(ambient, animated, animators);
            }
        }
    }

    public boolean isAmbient() {
        return ambient;
    }

    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            if (created) {
                onLockedChanged(locked);
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAnimating(boolean animating) {
        if (this.animating != animating) {
            this.animating = animating;
            if (created) {
                onAnimatingChanged(animating);
            }
        }
    }

    /** Preview: the layer shows the editor's fixed sample state instead of live data. */
    public void setPreviewMode(boolean previewMode) {
        if (this.previewMode != previewMode) {
            this.previewMode = previewMode;
            if (created) {
                onPreviewModeChanged(previewMode);
            }
        }
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    /** Smooth motion: the hands sweep instead of jumping once a second. */
    public void setSmoothMotionEnabled(boolean enabled) {
        if (smoothMotionEnabled != enabled) {
            smoothMotionEnabled = enabled;
            if (created) {
                // Smooth motion and ticking share one hook whose argument is only the new state of
                // the flag that changed, so a subclass must read both getters to know the full
                // mode.
                onTimeModeChanged(enabled);
            }
        }
    }

    public boolean isSmoothMotionEnabled() {
        return smoothMotionEnabled;
    }

    /** Ticking: the second hand beats like a mechanical movement, with its sound. */
    public void setTickingEnabled(boolean enabled) {
        if (tickingEnabled != enabled) {
            tickingEnabled = enabled;
            if (created) {
                onTimeModeChanged(enabled);
            }
        }
    }

    public boolean isTickingEnabled() {
        return tickingEnabled;
    }

    // Hooks: subclasses override what they need.

    public void onCreate() {
        // A subclass that overrides onCreate without calling super skips initWidgets.
        initWidgets();
    }

    /** Builds the layer's widgets; Layer's own onCreate runs it. */
    public void initWidgets() {
    }

    public void onDestroy() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onAmbientModeChanged(boolean ambient) {
    }

    public void onAmbientModeChanged(boolean ambient, boolean animated, ArrayList<Animator> animators) {
    }

    public void onLockedChanged(boolean locked) {
    }

    public void onAnimatingChanged(boolean animating) {
    }

    public void onPreviewModeChanged(boolean previewMode) {
    }

    /** Smooth motion or ticking was turned on or off (enabled is the new state of the one that changed). */
    public void onTimeModeChanged(boolean enabled) {
    }

    /** The clock was set or its zone changed: the face calls this so time-driven layers re-read the time. */
    public void onTimeReset() {
    }
}

/*
 * Owns the face's layer list and the face-wide states. Each setter updates its own field, pushes
 * the value to every layer through the Layer setters, which call hooks only on a change, and asks
 * the config to redraw. load builds the face once through the subclass's onCreate, and onDestroy
 * destroys the layers and allows loading again. Drawing scales the canvas from canvasSize to size,
 * then draws widgets before layers, while settings, selection and complication data are left to
 * subclasses.
 */
package app.res.ids;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.data.DataManager;
import app.display.DisplayMode;
import app.layer.Layer;
import app.res.ids.settings.SettingsStore;
import app.util.Logger;
import layout.WatchFaceLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * A watch face: widgets and then layers drawn in the order they were added on a canvas of the
 * face's design size (scaled to the size it is shown at), the visible, ambient, locked and edit
 * states handed to every layer, its settings, and the complication slots the system fills.
 */
public abstract class WatchfaceBase {
    private static final String TAG = "WatchfaceBase";

    public final Context context;
    public final DisplayMode displayMode;
    public final Size canvasSize;
    public final WatchfaceConfig config;
    /** The choices a face is built with instead of the user's stored ones (null: the stored ones). */
    public Bundle savedState;
    public c.a0.g.f_2 complicationManager;
    /** The spoken descriptions of the slots (slot index, description), as last applied. */
    public ArrayList<Pair> contentDescriptions = new ArrayList<>();

    private final List<Layer> layers = new ArrayList<>();
    private final List<FaceWidget> widgets = new ArrayList<>();
    private Size size;
    private boolean loaded;
    private boolean visible = true;
    private boolean ambient;
    private boolean locked;
    private boolean editMode;

    public WatchfaceBase(Context context, Size canvasSize, DisplayMode displayMode, WatchfaceConfig config) {
        this.context = context;
        this.canvasSize = canvasSize;
        // size starts equal to the design size, so draw scales by 1 until setSize is called.
        this.size = canvasSize;
        this.displayMode = displayMode;
        this.config = config;
        // Gives the shared DataManager its context before onCreate builds any layers.
        DataManager.getInstance().setContext(context);
    }

    public Context getContext() {
        return context;
    }

    /** Builds the face once (onCreate). */
    public void load() {
        if (!loaded) {
            loaded = true;
            onCreate();
            // A redraw is requested after building, so the first frame shows the new layers.
            requestUpdate();
        }
    }

    public abstract void onCreate();

    /** Adds a layer on top, created and in the face's states; null or a layer already there is ignored. */
    public void addLayer(Layer layer) {
        if (layer == null || layers.contains(layer)) {
            return;
        }
        // init runs before the states are pushed, so a layer added here gets a hook for every
        // state that differs from Layer's defaults: on an ambient face onAmbientModeChanged(true)
        // fires, while visible true calls nothing.
        layer.init();
        layer.setVisible(visible);
        // A fresh list that no one reads afterwards, so no animators are collected for this
        // change.
        layer.setAmbientMode(ambient, false, new ArrayList<>());
        layer.setLocked(locked);
        layer.setPreviewMode(editMode);
        layers.add(layer);
        requestUpdate();
    }

    public void removeLayer(Layer layer) {
        // The removed layer is not destroyed here; it stays created and may be added again.
        if (layers.remove(layer)) {
            requestUpdate();
        }
    }

    public List<Layer> getLayers() {
        return layers;
    }

    /** The widgets drawn under every layer. */
    public List<FaceWidget> getWidgets() {
        return widgets;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Shown or hidden; a face that is hidden is paused (its settings are saved). */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            // On hide, the layers learn the new state before onPause runs.
            onVisibilityChanged(visible);
            if (!visible) {
                onPause();
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // Iterating a copy lets a layer's hook add or remove layers without a
        // ConcurrentModificationException.
        for (Layer layer : new ArrayList<>(layers)) {
            layer.setVisible(visible);
        }
        requestUpdate();
    }

    public void setAmbient(boolean ambient) {
        if (this.ambient != ambient) {
            this.ambient = ambient;
            for (Layer layer : new ArrayList<>(layers)) {
                layer.setAmbientMode(ambient, false, new ArrayList<>());
            }
            requestUpdate();
        }
    }

    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            for (Layer layer : new ArrayList<>(layers)) {
                layer.setLocked(locked);
            }
            requestUpdate();
        }
    }

    /** In edit mode the layers show the editor's preview. */
    public void setEditMode(boolean editMode) {
        // There is no change check: every call pushes the mode to the layers and asks for a
        // redraw, though each layer calls its hook only on a real change.
        this.editMode = editMode;
        for (Layer layer : new ArrayList<>(layers)) {
            layer.setPreviewMode(editMode);
        }
        requestUpdate();
    }

    public void setSize(Size size) {
        this.size = size;
        requestUpdate();
    }

    /** Draws the face scaled from its design size to the size it is shown at. */
    public void draw(Canvas canvas) {
        onDraw();
        canvas.save();
        // For example, a 450 by 450 design shown at 396 by 396 scales by 0.88 on both axes; the
        // save and restore pair keeps the scale off the caller's canvas.
        canvas.scale(size.getWidth() / (float) canvasSize.getWidth(), size.getHeight() / (float) canvasSize.getHeight());
        drawLayers(canvas);
        canvas.restore();
    }

    /** Draws the widgets, then the layers, at the design size. */
    public void drawLayers(Canvas canvas) {
        // Widgets come first, so every layer draws over them, and the layers draw in the order
        // they were added.
        for (FaceWidget widget : widgets) {
            widget.draw(canvas);
        }
        for (Layer layer : layers) {
            layer.draw(canvas);
        }
    }

    /** Runs before each frame is drawn. */
    public void onDraw() {
    }

    public void onTimeTick() {
        updateTime();
    }

    /** The time changed: the face wants to be drawn again. */
    public void updateTime() {
        requestUpdate();
    }

    public void requestUpdate() {
        // Without a config the face never asks to be redrawn.
        if (config != null) {
            config.onNeedToUpdate();
        }
    }

    public void onPause() {
    }

    /** Ends the face: its layers are destroyed. */
    public void onDestroy() {
        for (Layer layer : new ArrayList<>(layers)) {
            layer.destroy();
        }
        // loaded is reset together with the list, so a later load runs onCreate again and adds its
        // layers anew.
        layers.clear();
        loaded = false;
    }

    /** The slots' spoken descriptions changed. */
    public void applyComplications(ArrayList<Pair> descriptions) {
        // The list is kept as given, not copied.
        contentDescriptions = descriptions;
        Logger.debug(TAG, "applyComplications: " + descriptions.size());
        requestUpdate();
    }

    /** The ambient offload layout is built: it goes to the offload display. */
    public void onLayoutBuilt(Context context, WatchFaceLayout layout) {
        host.OffloadDisplay.show(context, layout);
    }

    public abstract int getSettingId(String key);

    public abstract int getSelectedIndex(int settingId);

    public abstract String getSelectedValue(String key);

    public abstract SettingsStore getSettings();

    /** The system sends the data of complication slot id. */
    public abstract void setComplicationData(int id, c.a0.d.i.a complicationData);

    /** The user chose candidate for the setting selection. */
    public abstract void applySelection(String selection, String candidate);
}

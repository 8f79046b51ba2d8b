/*
 * Forms the retained widget tree. Setters change a node's state and call invalidate, which climbs
 * parent links to the root so that caching ancestors know to redraw. draw walks the tree top-down.
 * Each node translates the canvas to its box, draws itself through onDraw, then recurses into its
 * children, with save and restore keeping every node's transform to itself. Ids come from one
 * static counter shared by all widgets.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A node of the face's retained widget tree: a box (geometry relative to the parent), a visibility
 * flag, an optional colour and the children drawn after it, in the order they were added.
 */
public class FaceWidget {

    /** Told when a widget's resource (e.g. an animation) has finished loading. */
    public interface ResourceReadyListener {
        void onResourceReady(FaceWidget widget);
    }

    /**
     * Shared by every FaceWidget and read only under the class lock in the constructor, so ids are
     * unique within the process and start at 1.
     */
    private static int nextId = 1;

    private final int id;
    /**
     * Measured in the parent's coordinates: left and top are the offset from the parent's corner.
     */
    protected final Rect geometry = new Rect();
    protected boolean visible = true;
    protected int color;
    protected boolean hasColor;
    protected FaceWidget parent;
    protected final ArrayList<FaceWidget> children = new ArrayList<>();
    private final ArrayList<ResourceReadyListener> resourceReadyListeners = new ArrayList<>();

    public FaceWidget() {
        synchronized (FaceWidget.class) {
            id = nextId++;
        }
    }

    public int getId() {
        return id;
    }

    public void setGeometry(int x, int y, int width, int height) {
        // Converts a width and height to Rect's right and bottom. (10, 20, 30, 40) gives right 40
        // and bottom 60.
        geometry.set(x, y, x + width, y + height);
        invalidate();
    }

    /** A copy of the box, in the parent's coordinates. */
    public Rect getGeometry() {
        // Returns a copy, so callers cannot change the box without going through a setter that
        // invalidates.
        return new Rect(geometry);
    }

    public void setPosition(int x, int y) {
        // offsetTo moves the box and keeps its width and height.
        geometry.offsetTo(x, y);
        invalidate();
    }

    public void setSize(int width, int height) {
        // Keeps the top-left corner and moves only the right and bottom edges.
        geometry.right = geometry.left + width;
        geometry.bottom = geometry.top + height;
        invalidate();
    }

    public void setVisible(boolean visible) {
        // Invalidates only on a real change, so repeated calls with the same value cause no
        // redraw.
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    public boolean getVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
        // A separate flag is needed because every int, including 0 (transparent black), is a valid
        // colour.
        this.hasColor = true;
        invalidate();
    }

    /** Drops the colour set with setColor. */
    public void resetColor() {
        this.hasColor = false;
        invalidate();
    }

    public void add(FaceWidget child) {
        // Setting parent is what lets the child's invalidate reach this widget and the widgets
        // above it.
        child.parent = this;
        children.add(child);
        invalidate();
    }

    public void addResourceReadyListener(ResourceReadyListener listener) {
        // A listener already present is not added again, so it is called once per notification.
        if (!resourceReadyListeners.contains(listener)) {
            resourceReadyListeners.add(listener);
        }
    }

    /** Subclasses call this once the resource they load is ready to draw. */
    protected void notifyResourceReady() {
        // Iterates over a copy, so a listener that adds listeners during the callback does not
        // break the loop.
        for (ResourceReadyListener listener : new ArrayList<>(resourceReadyListeners)) {
            listener.onResourceReady(this);
        }
        invalidate();
    }

    /** Marks this widget's drawing as changed, up to the root (a render cache redraws then). */
    public void invalidate() {
        // The base class only forwards the call upward, ending at the root. Subclasses such as
        // RenderCacheWidget override this to record the change on the way.
        if (parent != null) {
            parent.invalidate();
        }
    }

    /** Draws this widget and then its children, in the box's coordinates. Hidden widgets draw nothing. */
    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // Saving and restoring keeps this widget's translation, and anything onDraw or the
        // children do, from reaching its siblings.
        int saved = canvas.save();
        // Translations accumulate down the tree. A child at (5, 5) inside a parent at (10, 10)
        // draws at (15, 15) in the root's coordinates.
        canvas.translate(geometry.left, geometry.top);
        onDraw(canvas);
        drawChildren(canvas);
        canvas.restoreToCount(saved);
    }

    /** What this widget itself draws, with (0, 0) at its top-left corner. A plain container draws nothing. */
    protected void onDraw(Canvas canvas) {
    }

    protected void drawChildren(Canvas canvas) {
        // Children are drawn in the order they were added, so later ones paint over earlier ones.
        for (FaceWidget child : children) {
            child.draw(canvas);
        }
    }
}

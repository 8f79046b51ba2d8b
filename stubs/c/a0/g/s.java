/*
 * Stand-in for the watch-face library's watch face: the engine-side object a watch face service
 * hands the system for one surface. It renders the face when the system asks, while shown.
 */
package c.a0.g;

public abstract class s {
    /** Draws one frame now. */
    public abstract void invalidate();

    /** The surface is shown (frames run) or hidden (they stop). */
    public abstract void onVisibilityChanged(boolean visible);

    /** The surface is gone for good. */
    public abstract void onDestroy();
}

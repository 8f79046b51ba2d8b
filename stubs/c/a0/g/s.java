/*
 * Stand-in for the watch-face library's watch face: the engine-side object a watch face service
 * hands the system for one surface. It renders the face when the system asks.
 */
package c.a0.g;

public abstract class s {
    /** Draws one frame now. */
    public abstract void invalidate();
}

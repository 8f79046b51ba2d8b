/*
 * Stand-in for the animation library's frame information handed to a value callback (the
 * library cannot be had here): the composition's frames and how far the animation has got.
 */
package d.a.a.z;

public class b_2<T> {
    public final float startFrame;
    public final float endFrame;
    public final float progress;

    public b_2(float startFrame, float endFrame, float progress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.progress = progress;
    }
}

/*
 * Keeps the play state as flags the draw step reads: progress is what is drawn, endProgress is the
 * target a one-shot play jumps to, running is the looping flag and playing is a pending one-shot
 * request. start sets one of the two flags by loop mode, and the next onDraw turns a pending play
 * into a jump to endProgress before drawing. Nothing is drawn until setComposition has had a
 * loaded result.
 */
package app.res.ids.anim;

import android.content.Context;
import android.graphics.Canvas;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.util.Logger;

/**
 * A widget that shows a Lottie composition at a progress from 0 to 1, drawn by a LottieDrawable
 * scaled from the composition's size to the widget's box. Value callbacks (such as the colour
 * filter, LottieProperty.COLOR_FILTER) go to the drawable.
 *
 * <p>The animation does not play over time: start on a looping icon leaves it running until pause
 * or stop; a non-looping one plays from the progress set to the frame set, and shows that end
 * when it is next drawn.
 */
public class AnimatedIcon extends FaceWidget {
    private static final String TAG = "AnimatedIcon";

    private final boolean loop;
    private final LottieDrawable drawable = new LottieDrawable();
    /**
     * Null until a load succeeds; setFrame and the drawing in onDraw do nothing before that.
     */
    private LottieComposition composition;
    private float progress;
    /**
     * Set only by setFrame; 0 until then, so a play before any setFrame ends at the first frame.
     */
    private float endProgress;
    private boolean running;
    /**
     * Cleared by the first draw after start, so a one-shot play lasts a single frame.
     */
    private boolean playing;

    public AnimatedIcon(Context context, boolean loop) {
        this.loop = loop;
    }

    /** Takes the loaded composition and tells the resource-ready listeners; a failed load is logged. */
    public void setComposition(LottieResult<LottieComposition> result) {
        if (result.getValue() == null) {
            Logger.error(TAG, "composition not loaded: " + result.getException());
            return;
        }
        composition = result.getValue();
        drawable.setComposition(composition);
        notifyResourceReady();
    }

    /** Adds a value callback for a property of the layers the key path reaches. */
    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        drawable.addValueCallback(keyPath, property, callback);
        invalidate();
    }

    /** Moves to a frame of the composition (held to its frames); a play started next ends there. */
    public void setFrame(int frame) {
        if (composition == null || composition.getDurationFrames() <= 0) {
            return;
        }
        // getStartFrame and getDurationFrames are floats, so the division is not truncated: with
        // start frame 0 and 60 frames, frame 30 gives 0.5 and frame 90 gives 1.5, held to 1.
        setProgress((frame - composition.getStartFrame()) / composition.getDurationFrames());
        // Taken after clamping, so the end is always between 0 and 1.
        endProgress = progress;
    }

    /** Moves to a share of the animation, held to 0 to 1. */
    public void setProgress(float progress) {
        // Math.min then Math.max: 1.2 becomes 1 and -0.3 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void start() {
        running = loop;
        playing = !loop;
    }

    public void pause() {
        running = false;
        playing = false;
    }

    public void stop() {
        running = false;
        playing = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Checked before the composition, so a play asked for before the load is used up anyway.
        if (playing) {
            playing = false;
            progress = endProgress;
        }
        if (composition == null) {
            return;
        }
        drawable.setProgress(progress);
        // Bounds are taken from the widget's geometry on every draw, so the drawable scales to the
        // box even after it is resized.
        drawable.setBounds(0, 0, geometry.width(), geometry.height());
        drawable.draw(canvas);
    }
}

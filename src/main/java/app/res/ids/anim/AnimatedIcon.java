package app.res.ids.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.util.Logger;

/**
 * A widget that shows an animation composition (d.a.a.d_2) at a progress from 0 to 1. The
 * composition's ring is drawn as an arc from twelve o'clock, clockwise, as far as the progress
 * goes, scaled from the composition's size to the widget's box. A colour filter value callback
 * (property d.a.a.k.E) recolours it.
 *
 * <p>The animation does not play over time: start on a looping icon leaves it running until pause
 * or stop; a non-looping one plays from the progress set to the frame set, and shows that end
 * when it is next drawn.
 */
public class AnimatedIcon extends FaceWidget {
    private static final String TAG = "AnimatedIcon";

    private final boolean loop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private d.a.a.d_2 composition;
    private d.a.a.z.e_2<ColorFilter> colorFilterCallback;
    private float progress;
    private float endProgress;
    private boolean running;
    private boolean playing;

    public AnimatedIcon(Context context, boolean loop) {
        this.loop = loop;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Takes the loaded composition and tells the resource-ready listeners; a failed load is logged. */
    public void setComposition(d.a.a.m<d.a.a.d_2> task) {
        if (task.getValue() == null) {
            Logger.error(TAG, "composition not loaded: " + task.getException());
            return;
        }
        composition = task.getValue();
        notifyResourceReady();
    }

    /** Adds a value callback; only the colour filter property (d.a.a.k.E) is drawn with. */
    @SuppressWarnings("unchecked")
    public <T> void addValueCallback(d.a.a.v.e_2 keyPath, T property, d.a.a.z.e_2<T> callback) {
        if (property == d.a.a.k.E) {
            colorFilterCallback = (d.a.a.z.e_2<ColorFilter>) callback;
            invalidate();
        }
    }

    /** Moves to a frame of the composition (held to its frames); a play started next ends there. */
    public void setFrame(int frame) {
        if (composition == null || composition.getDurationFrames() <= 0) {
            return;
        }
        setProgress((frame - composition.startFrame) / composition.getDurationFrames());
        endProgress = progress;
    }

    /** Moves to a share of the animation, held to 0 to 1. */
    public void setProgress(float progress) {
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
        if (playing) {
            playing = false;
            progress = endProgress;
        }
        if (composition == null || progress <= 0f) {
            return;
        }
        float sx = geometry.width() / (float) composition.width;
        float sy = geometry.height() / (float) composition.height;
        float halfWidth = composition.ringWidth / 2f * sx;
        float halfHeight = composition.ringHeight / 2f * sy;
        RectF oval = new RectF(composition.ringX * sx - halfWidth, composition.ringY * sy - halfHeight,
                composition.ringX * sx + halfWidth, composition.ringY * sy + halfHeight);
        paint.setStrokeWidth(composition.strokeWidth * Math.min(sx, sy));
        paint.setColor(composition.strokeColor);
        paint.setColorFilter(colorFilterCallback == null ? null : colorFilterCallback.a(
                new d.a.a.z.b_2<>(composition.startFrame, composition.endFrame, progress)));
        canvas.drawArc(oval, -90f, 360f * progress, false, paint);
    }
}

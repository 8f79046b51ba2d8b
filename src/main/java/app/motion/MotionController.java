/*
 * Drives the hands from the clock on the main thread. start stops any running chain, then either
 * pushes the preview's fixed angles once or marks itself active and runs the first frame. Each
 * frame reposts itself every FRAME_MILLIS until stop clears active and removes the pending
 * callback.
 */
package app.motion;

import android.os.Handler;
import android.os.Looper;

import app.data.PreviewTimeModel;
import app.data.TimeModel;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Smooth motion: while active, tells its listener the hands' positions about 30 times a second,
 * from the clock with milliseconds (in the time model's zone), so the hands sweep. When started
 * for a preview it tells the preview time's positions once (the preview does not move).
 * Positions are in dial units, as TimeModel's angles: hours, minutes, seconds.
 */
public class MotionController {

    public interface MotionListener {
        void onHourAngle(float angle);

        void onMinuteAngle(float angle);

        void onSecondAngle(float angle);
    }

    static final long FRAME_MILLIS = 33L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::onFrame;
    private MotionListener listener;
    private TimeModel timeModel;
    private boolean active;

    public MotionController() {
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public void start(TimeModel timeModel, PreviewTimeModel previewTimeModel, boolean previewing) {
        // Stopping first removes any pending frame, so repeated starts never run two chains.
        stop();
        if (previewing) {
            if (listener != null) {
                listener.onHourAngle(previewTimeModel.getHourAngle());
                listener.onMinuteAngle(previewTimeModel.getMinuteAngle());
                listener.onSecondAngle(previewTimeModel.getSecondAngle());
            }
            return;
        }
        this.timeModel = timeModel;
        active = true;
        onFrame();
    }

    public void stop() {
        active = false;
        timeModel = null;
        handler.removeCallbacks(frame);
    }

    public boolean isActive() {
        return active;
    }

    /** A frame; with no listener left (its layer is gone) the motion stops. */
    private void onFrame() {
        // A frame already queued when stop ran returns here without reposting.
        if (!active) {
            return;
        }
        if (listener == null) {
            stop();
            return;
        }
        // timeModel is non-null here because active is true only between start and stop.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(timeModel.getTimeZoneId()));
        now.setTimeInMillis(System.currentTimeMillis());
        // At 10:15:30.500, seconds is 30.5, minutes is 15 + 30.5/60 ≈ 15.508 and hours is 10 +
        // 15.508/60 ≈ 10.258; Calendar.HOUR runs 0 to 11, so hours stay below 12.
        float seconds = now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f;
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        listener.onHourAngle(hours);
        listener.onMinuteAngle(minutes);
        listener.onSecondAngle(seconds);
        handler.postDelayed(frame, FRAME_MILLIS);
    }
}

/*
 * Keeps its own position instead of reading the clock. start stores the position and queues the
 * first beat one BEAT_MILLIS later. Each beat adds 150 ms, wraps at a minute and reposts, and
 * reset clears running and the queued beat, all on the main thread.
 */
package app.motion;

import android.os.Handler;
import android.os.Looper;

/**
 * The second hand's beat, as a 24,000 beats-per-hour movement: from a start position (milliseconds
 * into the minute) it steps every 150 ms and tells its listener the second hand's angle in degrees.
 */
public class TickController {

    public interface TickListener {
        void onSecondAngleChanged(float degrees);
    }

    /** 24,000 beats an hour: 3,600,000 / 24,000. */
    static final long BEAT_MILLIS = 150L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = this::onBeat;
    private TickListener listener;
    private long position;
    private boolean running;

    public TickController() {
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /** Starts beating from millis into the minute (e.g. 12,500 for 12.5 s). */
    public void start(long millis) {
        // Removing a queued beat first keeps a restart from running two chains.
        handler.removeCallbacks(beat);
        position = millis;
        running = true;
        handler.postDelayed(beat, BEAT_MILLIS);
    }

    /** Stops the beat; start begins a new one. */
    public void reset() {
        running = false;
        handler.removeCallbacks(beat);
    }

    public boolean isRunning() {
        return running;
    }

    /** A beat; with no listener left (its layer is gone) the beat stops. */
    private void onBeat() {
        if (!running) {
            return;
        }
        if (listener == null) {
            reset();
            return;
        }
        // For example, 12,500 + 150 = 12,650 ms gives 75.9 degrees, and 59,950 + 150 wraps to 100
        // ms, which gives 0.6 degrees.
        position = (position + BEAT_MILLIS) % 60000L;
        listener.onSecondAngleChanged(position * 6f / 1000f);
        handler.postDelayed(beat, BEAT_MILLIS);
    }
}

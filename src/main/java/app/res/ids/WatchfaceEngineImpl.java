/*
 * Keeps two redraw sources in step with visibility: a self-reposting Runnable on the main looper
 * for periodic frames, and a receiver for the time broadcasts, which first lets the face update
 * its time. Both start together when the surface becomes visible and stop together when it is
 * hidden or the engine is destroyed. Each redraw locks the holder's canvas, has the face draw into
 * it, and posts it.
 */
package app.res.ids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import c.a0.g.c0;
import c.a0.g.s;

/**
 * Draws a face into its surface: one frame every frameIntervalMillis while the surface is shown,
 * and one at once when the time, date or zone is set.
 */
public class WatchfaceEngineImpl extends s {
    public final WatchfaceBase watchface;
    public final WatchfaceService service;
    public final SurfaceHolder holder;
    public final c0 watchState;
    public final long frameIntervalMillis;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each frame, so one post keeps frames coming until removeCallbacks takes
     * it off the queue.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, frameIntervalMillis);
        }
    };
    /**
     * The face's time is moved on before the redraw, so the frame drawn shows the new time.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            watchface.onTimeTick();
            invalidate();
        }
    };
    /**
     * True between start and stop; it keeps a repeated visible or hidden call from posting the
     * frame twice, registering the receiver twice, or unregistering a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private boolean running;

    public WatchfaceEngineImpl(WatchfaceBase watchface, WatchfaceService service, SurfaceHolder holder, c0 watchState, long frameIntervalMillis) {
        this.watchface = watchface;
        this.service = service;
        this.holder = holder;
        this.watchState = watchState;
        this.frameIntervalMillis = frameIntervalMillis;
    }

    @Override
    public void invalidate() {
        // lockCanvas gives null when the surface cannot be drawn on, so that frame is skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            watchface.draw(canvas);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && !running) {
            running = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            service.registerReceiver(timeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            // post rather than postDelayed draws the first frame at once, then one every
            // frameIntervalMillis.
            handler.post(frame);
        } else if (!visible && running) {
            running = false;
            service.unregisterReceiver(timeReceiver);
            handler.removeCallbacks(frame);
        }
    }

    @Override
    public void onDestroy() {
        // Going through the hidden path stops the receiver and the frames; if they are already
        // stopped it does nothing.
        onVisibilityChanged(false);
    }
}

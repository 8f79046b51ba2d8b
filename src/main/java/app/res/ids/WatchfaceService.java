/*
 * Ties each wallpaper engine to one face. onCreate builds the shared watch state, then the face,
 * loads it, and only then builds the renderer from the loaded face, so the renderer can draw on
 * the first surface change. Later surface, visibility and ambient callbacks update the face first
 * and then ask the renderer to redraw, start or stop. Teardown runs in reverse: renderer, then
 * face, then the base engine.
 */
package app.res.ids;

import android.service.wallpaper.WallpaperService;
import android.util.Size;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import c.a0.g.c0;
import c.a0.g.s;

/**
 * A watch face service: for each surface the system opens, its engine builds the watch state,
 * the face (createWatchface) and the face's renderer (createEngine), and passes the surface's
 * size, visibility, ambient mode and taps on.
 */
public abstract class WatchfaceService extends WallpaperService {

    /**
     * Called once per engine, before load().
     */
    public abstract WatchfaceBase createWatchface(c0 watchState);

    public abstract int getWatchfaceFlags();

    public abstract s createEngine(WatchfaceBase watchface, SurfaceHolder holder, c0 watchState);

    @Override
    public Engine onCreateEngine() {
        return new FaceEngine();
    }

    public class FaceEngine extends Engine {
        public WatchfaceBase watchface;
        public s renderer;
        /**
         * Kept from the last surface change so taps can be mapped; 0 until then.
         */
        private int width;
        private int height;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Without this the engine gets no onTouchEvent calls.
            setTouchEventsEnabled(true);
            c0 watchState = new c0(false);
            watchface = createWatchface(watchState);
            watchface.load();
            renderer = createEngine(watchface, holder, watchState);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            watchface.setSize(new Size(width, height));
            renderer.invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            watchface.setVisible(visible);
            renderer.onVisibilityChanged(visible);
        }

        /** The system's ambient (always-on) mode starts or ends. */
        @Override
        public void onAmbientModeChanged(boolean ambient, long animationDuration) {
            watchface.setAmbient(ambient);
            renderer.invalidate();
        }

        /** A tap goes to the complication slot under it. */
        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only the lift of a finger counts, so a press and a release make one tap. Taps before
            // the first surface change (width 0) or on a face with no complication manager are
            // dropped.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && watchface.complicationManager != null && width > 0) {
                watchface.complicationManager.onTap(event.getX(), event.getY(), width, height);
            }
        }

        @Override
        public void onDestroy() {
            // The renderer stops first, so no frame is drawn from a face that is already
            // destroyed.
            renderer.onDestroy();
            watchface.onDestroy();
            super.onDestroy();
        }
    }
}

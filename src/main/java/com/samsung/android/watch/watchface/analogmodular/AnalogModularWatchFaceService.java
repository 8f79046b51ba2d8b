/*
 * Supplies the watch face and its rendering engine to the watch face framework. createWatchface
 * builds the face in headless or normal mode, depending on the watch state. createEngine wraps
 * that face in a WatchfaceEngineImpl that runs at a fixed frame interval.
 */
package com.samsung.android.watch.watchface.analogmodular;

import android.view.SurfaceHolder;

import app.res.ids.WatchfaceBase;
import app.res.ids.WatchfaceEngineImpl;
import app.res.ids.WatchfaceService;
import app.display.DisplayMode;
import app.analog.modular.AnalogModularWatchface;

import c.a0.g.c0;
import c.a0.g.s;

import java.util.concurrent.TimeUnit;

public class AnalogModularWatchFaceService extends WatchfaceService {
    /**
     * One second, 1000 ms, passed to every engine this service creates.
     */
    public static final long frameIntervalMillis = TimeUnit.SECONDS.toMillis(1);

    @Override
    public WatchfaceBase createWatchface(c0 watchState) {
        // Headless when watchState.g() returns true, otherwise a normal face. No WatchfaceConfig
        // callback is passed, unlike the config activity.
        DisplayMode mode = watchState.g() ? DisplayMode.ANDROIDX_HEADLESS : DisplayMode.NORMAL;
        return new AnalogModularWatchface(this, mode, null);
    }

    @Override
    public int getWatchfaceFlags() {
        return 0;
    }

    @Override
    public s createEngine(WatchfaceBase watchface, SurfaceHolder holder, c0 watchState) {
        return new WatchfaceEngineImpl(watchface, this, holder, watchState, frameIntervalMillis);
    }
}

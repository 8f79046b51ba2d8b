/*
 * Lets editor code reach the preview view and the edited face without depending on the activity
 * class.
 */
package app.config;

import com.samsung.android.watch.watchface.WatchfaceView;

import app.res.ids.WatchfaceBase;

/**
 * An editor that shows a watch face preview: the view it draws in and the face it edits.
 */
public interface ConfigHost {
    WatchfaceView getWatchfaceView();

    WatchfaceBase getWatchface();
}

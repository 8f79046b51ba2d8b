/*
 * Stand-in for the watch's ambient offload display (a device): it keeps the last layout it is
 * sent and shows it while the watch is ambient.
 */
package host;

import android.content.Context;

import layout.WatchFaceLayout;

public final class OffloadDisplay {
    private static WatchFaceLayout shown;

    private OffloadDisplay() {
    }

    public static synchronized void show(Context context, WatchFaceLayout layout) {
        shown = layout;
    }

    public static synchronized WatchFaceLayout getShown() {
        return shown;
    }
}

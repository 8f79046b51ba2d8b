/*
 * Keeps only the time of the last accepted tap. isFiltered both decides and updates that time, so
 * calls are expected in event order.
 */
package app.analog.tap;

/**
 * Drops repeated taps: a tap that comes sooner than MIN_INTERVAL_MS after the last tap it let
 * through is filtered. Only taps (TAP_TYPE_TAP) are counted; touch-down and cancel events pass.
 */
public class TapFilter {
    public static final int TAP_TYPE_DOWN = 0;
    public static final int TAP_TYPE_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    public static final long MIN_INTERVAL_MS = 500;

    private long lastTapTime = -1;

    public TapFilter() {
    }

    /** True when the event is to be ignored; x and y are where it happened (not used for the rule). */
    public synchronized boolean isFiltered(int tapType, int x, int y, long eventTime) {
        if (tapType != TAP_TYPE_TAP) {
            return false;
        }
        // Filtered taps do not move lastTapTime. Taps at 1000, 1300 and 1500 ms give pass, drop,
        // pass, since 1500 - 1000 is not below 500. A time earlier than the last tap passes and
        // resets it.
        if (lastTapTime >= 0 && eventTime >= lastTapTime && eventTime - lastTapTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastTapTime = eventTime;
        return false;
    }
}

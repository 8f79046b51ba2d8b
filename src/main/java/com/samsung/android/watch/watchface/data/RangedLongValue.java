/*
 * Holds one long-bounded span and its int value, with getters for the bounds only. equals and
 * hashCode use start, end and value. compareTo uses only start and end, which lets a list of
 * sessions be sorted into time order.
 */
package com.samsung.android.watch.watchface.data;

import java.util.Objects;

/**
 * A value over a span of long bounds, e.g. a sleep session from its start to its end time in
 * milliseconds. Filled from the health provider's JSON (fields start, end, value). Equal by all
 * three fields; ordered by start, then end, so sorted sessions run in time order.
 */
public class RangedLongValue implements Comparable<RangedLongValue> {
    private long start;
    private long end;
    private int value;

    public RangedLongValue(long start, long end, int value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public int compareTo(RangedLongValue other) {
        // Long.compare rather than subtraction: start - other.start could overflow for bounds far
        // apart and give the wrong sign. Ties on start go to the shorter span. (100, 150) sorts
        // before (100, 200).
        int byStart = Long.compare(start, other.start);
        return byStart != 0 ? byStart : Long.compare(end, other.end);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RangedLongValue)) {
            return false;
        }
        RangedLongValue that = (RangedLongValue) obj;
        // Exact long comparison of all three fields. A span with the same bounds but another value
        // is unequal, though compareTo returns 0 for it.
        return start == that.start && end == that.end && value == that.value;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the three fields, which keeps the hash consistent with equals.
        return Objects.hash(start, end, value);
    }

    @Override
    public String toString() {
        // A span from 100 to 200 with value 3 prints as "[100..200: 3]".
        return "[" + start + ".." + end + ": " + value + "]";
    }
}

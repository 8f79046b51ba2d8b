/*
 * Holds one float-bounded band and its int value. The class has no constructor or setters, so its
 * fields are set only by the JSON filling. equals and hashCode cover all three fields, and
 * compareTo covers the bounds.
 */
package com.samsung.android.watch.watchface.data;

import java.util.Objects;

/**
 * A value over a span of float bounds, e.g. one band of a blood-oxygen or body-composition gauge.
 * Filled from the health provider's JSON (fields start, end, value). Equal by all three fields;
 * ordered by start, then end.
 */
public class RangedFloatValue implements Comparable<RangedFloatValue> {
    private float start;
    private float end;
    private int value;

    @Override
    public int compareTo(RangedFloatValue other) {
        // value takes no part in the order. Two bands with the same bounds therefore compare as 0
        // even when their values differ, although equals calls them different.
        int byStart = Float.compare(start, other.start);
        return byStart != 0 ? byStart : Float.compare(end, other.end);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RangedFloatValue)) {
            return false;
        }
        RangedFloatValue that = (RangedFloatValue) obj;
        // Float.compare, not ==, so that equals agrees with the boxed Float hash: NaN equals NaN,
        // and 0.0 differs from -0.0.
        return Float.compare(start, that.start) == 0 && Float.compare(end, that.end) == 0 && value == that.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end, value);
    }

    @Override
    public String toString() {
        // A band from 90 to 95 with value 2 prints as "[90.0..95.0: 2]".
        return "[" + start + ".." + end + ": " + value + "]";
    }
}

/*
 * Holds one boxed value of any constructor's type, or null from the no-argument constructor; the
 * numeric getters all go through getValue, and toString gives the value's text.
 */
package app.data;

import java.util.ArrayList;

/** The value that goes with a DataEvent: a number (also read as an angle or a speed), a text or a list. */
public class DataSource {
    /**
     * Boxed as Float, Integer, Long, String or the list; null only from the empty constructor.
     */
    private final Object value;

    public DataSource() {
        this.value = null;
    }

    public DataSource(float value) {
        this.value = value;
    }

    public DataSource(int value) {
        this.value = value;
    }

    public DataSource(long value) {
        this.value = value;
    }

    public DataSource(String value) {
        this.value = value;
    }

    public DataSource(ArrayList<?> value) {
        this.value = value;
    }

    /** The number this source holds, 0 when it holds none. */
    public float getValue() {
        // A text, a list or null gives 0; a long is narrowed to float, so large values such as
        // epoch milliseconds lose precision.
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    /** The angle in degrees a time source reports. */
    public float getAngle() {
        return getValue();
    }

    /** The ticking speed a time source reports. */
    public int getSpeed() {
        // The cast truncates toward zero: a value of 2.9 gives 2.
        return (int) getValue();
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return String.valueOf(value);
    }
}

/*
 * Implements b as a default that forwards every value to onColorChanged, so implementers write
 * only that method and can still be registered where a p is expected.
 */
package common.observer;

import c.a0.g.p;

/**
 * An observer of the selected complication colour, told through onColorChanged. It is an
 * observer (p) of the colour storage's observable index, so it can be added to it directly.
 */
public interface ValueCallback<T> extends p<T> {
    void onColorChanged(T value);

    @Override
    default void b(T value) {
        onColorChanged(value);
    }
}

/*
 * Wraps one reported value, which may be null; it cannot change after creation.
 */
package app.config;

/**
 * One result the editor reports to its observers: the value picked.
 */
public class Result<T> {
    private final T value;

    public Result(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}

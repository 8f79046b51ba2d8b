/*
 * Stand-in for the animation library's loading task (the library cannot be had here): the
 * outcome of loading a composition - its value, or the error that stopped it. Loading is done at
 * once by e_2.d, so the outcome is known when the task is handed out.
 */
package d.a.a;

public class m<T> {
    private final T value;
    private final Throwable exception;

    m(T value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    /** The loaded value, or null when loading failed. */
    public T getValue() {
        return value;
    }

    /** Why loading failed, or null. */
    public Throwable getException() {
        return exception;
    }
}

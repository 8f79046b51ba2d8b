/*
 * Called once for each Result set on a LiveData that it observes.
 */
package app.config;

/**
 * Told each result the editor reports.
 */
public interface ResultListener<T> {
    void onResult(Result<T> result);
}

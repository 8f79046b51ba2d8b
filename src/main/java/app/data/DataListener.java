/*
 * A model calls onDataChanged synchronously from notifyDataChanged, on the thread that reported
 * the change.
 */
package app.data;

/** Told when a field of a data model it listens to changes. */
public interface DataListener {
    void onDataChanged(DataEvent event, DataSource source);
}

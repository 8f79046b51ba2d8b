/*
 * Wraps one DataKey so a listener can tell which field changed; contains is an identity test
 * against that key.
 */
package app.data;

/** A change of one data model field. */
public class DataEvent {
    private final DataKey key;

    public DataEvent(DataKey key) {
        this.key = key;
    }

    public DataKey getKey() {
        return key;
    }

    public boolean contains(DataKey key) {
        return this.key == key;
    }
}

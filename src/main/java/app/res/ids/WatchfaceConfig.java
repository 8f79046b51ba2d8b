/*
 * A single callback with no arguments and nothing returned.
 */
package app.res.ids;

/** What a face's owner is told: the face has changed and wants to be drawn again. */
public interface WatchfaceConfig {
    void onNeedToUpdate();
}

/*
 * A single callback that hands over the built WatchFaceLayout together with a Context.
 */
package app.res.ids.editor.selection;

import android.content.Context;

import layout.WatchFaceLayout;

/** Told when the ambient offload layout of the face has been built. */
public interface SelectionListener {
    void onLayoutBuilt(Context context, WatchFaceLayout layout);
}

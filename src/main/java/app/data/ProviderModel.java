/*
 * Subclasses supply the uri and reload; the class registers one ContentObserver for the uri and
 * its descendants on start and drops it on stop, with the observing flag making repeated calls
 * harmless. The observer's handler is on the main looper, so change callbacks and the reloads they
 * trigger run on the main thread.
 */
package app.data;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * A model that follows another app's content provider: from start to stop it observes uri (and
 * everything below it) and reads it on start and again on each change it reports.
 */
public abstract class ProviderModel extends DataBinder {
    private final Uri uri;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // The selfChange flag is ignored: every change leads to a full re-read.
            reload();
        }
    };
    private boolean observing;

    protected ProviderModel(Context context, String morphId, Uri uri) {
        super(context, morphId);
        this.uri = uri;
    }

    /** Reads the provider, telling the listeners what changed. */
    protected abstract void reload();

    @Override
    public void onStart() {
        if (!observing) {
            observing = true;
            context.getContentResolver().registerContentObserver(uri, true, observer);
            // Reading right after registering catches changes made while stopped, which the
            // observer did not see.
            reload();
        }
    }

    @Override
    public void onStop() {
        if (observing) {
            observing = false;
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}

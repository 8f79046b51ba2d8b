/*
 * Builds the messaging-app launch intent anew on each call, checked against the current package
 * manager.
 */
package app.analog.util;

import android.content.Context;
import android.content.Intent;

/** The intent that opens the watch's messages app: its launcher entry, or null when none is installed. */
public class MessageIntentHelper {
    private final Context context;

    public MessageIntentHelper(Context context) {
        this.context = context;
    }

    public Intent getLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING);
        // resolveActivity gives null when no activity matches the messaging category, so callers
        // must handle a null intent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

/*
 * Reads back what ComplicationInfo.toBundle writes: the key it puts under KEY in the extras it
 * hands the chooser.
 */
package app.res.ids.complication;

import android.os.Bundle;

/**
 * Reads the extras of the provider the complication chooser returns: a provider of this face's
 * own complications carries the complication's key (e.g. "circle_hr") under KEY; any other
 * provider carries none.
 */
public class BundleParser {
    public static final String KEY = "complication_key";

    /** The complication key, or null when the extras are missing or name none. */
    public static String parse(Bundle extras) {
        if (extras == null) {
            return null;
        }
        return extras.getString(KEY);
    }
}

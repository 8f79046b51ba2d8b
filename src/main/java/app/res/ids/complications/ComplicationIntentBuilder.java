/*
 * Each method writes one extra under its own constant. Calling a method twice replaces the earlier
 * value, and the methods may be called in any order.
 */
package app.res.ids.complications;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/** Packs the choices the complication chooser offers for a slot into an Intent's extras. */
public final class ComplicationIntentBuilder {
    public static final String EXTRA_INFOS = "complication_infos";
    public static final String EXTRA_NONE_NAME = "none_name";
    public static final String EXTRA_NONE_PACKAGE = "none_package";
    public static final String EXTRA_NONE_ICON = "none_icon";
    public static final String EXTRA_SYSTEM_PROVIDERS = "system_providers";

    private ComplicationIntentBuilder() {
    }

    public static void putInfos(Intent intent, ComplicationInfo[] infos) {
        // Kept in the array's order; an empty array gives an empty list.
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (ComplicationInfo info : infos) {
            bundles.add(info.toBundle());
        }
        intent.putParcelableArrayListExtra(EXTRA_INFOS, bundles);
    }

    public static void putNoneName(Intent intent, int nameRes, String packageName) {
        // The none entry's name goes as a resource id, with the package sent beside it.
        intent.putExtra(EXTRA_NONE_NAME, nameRes);
        intent.putExtra(EXTRA_NONE_PACKAGE, packageName);
    }

    public static void putNoneIcon(Intent intent, Icon icon) {
        intent.putExtra(EXTRA_NONE_ICON, icon);
    }

    public static void putSystemProviders(Intent intent, ComponentName[] systemProviders) {
        // Copied into an ArrayList because putParcelableArrayListExtra takes only an ArrayList,
        // which Arrays.asList does not return.
        intent.putParcelableArrayListExtra(EXTRA_SYSTEM_PROVIDERS, new ArrayList<>(Arrays.asList(systemProviders)));
    }
}

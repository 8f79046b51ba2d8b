/*
 * A record of one chooser entry with final fields. toBundle flattens it into a Bundle of plain
 * keys so it can travel in an Intent, and ComplicationIntentBuilder lists those Bundles for a
 * slot.
 */
package app.res.ids.complications;

import android.graphics.drawable.Icon;
import android.os.Bundle;

import app.res.ids.complication.BundleParser;

/** One complication the editor offers for a slot: its key, provider, names and icons. */
public class ComplicationInfo {
    public final String key;
    public final String providerClass;
    public final c.a0.d.i.c_2 dataType;
    /**
     * nameRes and appNameRes are string resource ids, passed on as ints rather than as text.
     */
    public final int nameRes;
    public final int appNameRes;
    public final Icon listIcon;
    public final Icon appIcon;
    public final Bundle extras;
    public final String packageName;
    public final String tag;

    /**
     * Leaves tag null, for entries that have no tag.
     */
    public ComplicationInfo(String key, String providerClass, c.a0.d.i.c_2 dataType, int nameRes, int appNameRes,
                            Icon listIcon, Icon appIcon, Bundle extras, String packageName) {
        this(key, providerClass, dataType, nameRes, appNameRes, listIcon, appIcon, extras, packageName, null);
    }

    public ComplicationInfo(String key, String providerClass, c.a0.d.i.c_2 dataType, int nameRes, int appNameRes,
                            Icon listIcon, Icon appIcon, Bundle extras, String packageName, String tag) {
        this.key = key;
        this.providerClass = providerClass;
        this.dataType = dataType;
        this.nameRes = nameRes;
        this.appNameRes = appNameRes;
        this.listIcon = listIcon;
        this.appIcon = appIcon;
        this.extras = extras;
        this.packageName = packageName;
        this.tag = tag;
    }

    /** The entry as the chooser receives it; its extras carry the key back when it is chosen. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Copies the extras, so adding the key does not change this entry's own Bundle; with no
        // extras, a new Bundle holds just the key.
        Bundle chosenExtras = extras != null ? new Bundle(extras) : new Bundle();
        // Overwrites any entry of the same name already in the extras.
        chosenExtras.putString(BundleParser.KEY, key);
        bundle.putBundle("extras", chosenExtras);
        bundle.putString("provider", providerClass);
        // Sent by enum name, so dataType must not be null.
        bundle.putString("data_type", dataType.name());
        bundle.putInt("name", nameRes);
        bundle.putInt("app_name", appNameRes);
        bundle.putParcelable("list_icon", listIcon);
        bundle.putParcelable("app_icon", appIcon);
        bundle.putString("package", packageName);
        // A null tag is stored as a null string.
        bundle.putString("tag", tag);
        return bundle;
    }
}

/*
 * When a complication's target app is absent, shows a long toast naming the app, then tries to
 * open the package's details page in an app store. The toast is shown whether or not a store can
 * be opened.
 */
package com.samsung.android.watch.watchface.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.util.Logger;

/** Tells the user an app a complication opens is missing, and offers its page in the app store. */
public final class GalaxyStoreAppInstallPopup {
    /**
     * Private, so the class is used only through its static show method.
     */
    private GalaxyStoreAppInstallPopup() {
    }

    public static void show(Context context, int appNameRes, String packageName) {
        // The app's display name is resolved from appNameRes and filled into the app_not_installed
        // message.
        Toast.makeText(context, context.getString(R.string.app_not_installed, context.getString(appNameRes)), Toast.LENGTH_LONG).show();
        // FLAG_ACTIVITY_NEW_TASK is needed because context may be a service or application context
        // rather than an Activity.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException e) {
            Logger.error("GalaxyStoreAppInstallPopup", "no app store for " + packageName);
        }
    }
}

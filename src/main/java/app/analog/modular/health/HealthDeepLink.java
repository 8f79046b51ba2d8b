package app.analog.modular.health;

import android.net.Uri;

/** Deep links into the health app: a tracker (e.g. "tracker.stress"), a page of it and an optional value. */
public final class HealthDeepLink {
    public static final String SCHEME = "shealth";

    private HealthDeepLink() {
    }

    public static Uri createUri(String type, String page, String value) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(type).appendPath(page);
        if (value != null) {
            builder.appendQueryParameter("value", value);
        }
        return builder.build();
    }
}

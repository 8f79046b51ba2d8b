/*
 * Adds one broadcast action to the base model and keeps the last Locale read; each broadcast
 * re-reads it and notifies only when equals says it differs, sending the language tag as the
 * value. The getters read the cached locale, which is refreshed on construction, on start and on
 * each broadcast.
 */
package app.data;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * The device locale. While bound it follows the system's locale-changed broadcast and reports
 * LANGUAGE_COUNTRY_CODE (with the language tag) when the configuration's locale changes.
 */
public class LanguageModel extends BroadcastModel {
    private Locale locale;

    public LanguageModel(Context context, String morphId) {
        super(context, morphId, Intent.ACTION_LOCALE_CHANGED);
        locale = readLocale();
    }

    @Override
    protected void onBroadcast() {
        Locale old = locale;
        locale = readLocale();
        // A broadcast that leaves the primary locale the same sends nothing.
        if (!locale.equals(old)) {
            notifyDataChanged(DataKey.LANGUAGE_COUNTRY_CODE, new DataSource(getLanguageTag()));
        }
    }

    /** The country of the locale, e.g. "JP"; empty when the locale names none. */
    public String getCountryCode() {
        return locale.getCountry();
    }

    /** The locale as a BCP 47 tag, e.g. "ja-JP". */
    public String getLanguageTag() {
        return locale.toLanguageTag();
    }

    @Override
    public void onStart() {
        // Read before registering because broadcasts sent while stopped were not received; this
        // refresh itself notifies nobody.
        locale = readLocale();
        super.onStart();
    }

    private Locale readLocale() {
        // The first entry of the configuration's locale list, the user's primary locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

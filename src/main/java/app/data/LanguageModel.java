package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Locale;

/**
 * The device locale. While bound it follows the system's locale-changed broadcast and reports
 * LANGUAGE_COUNTRY_CODE (with the language tag) when the configuration's locale changes.
 */
public class LanguageModel extends DataBinder {
    private Locale locale;
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Locale old = locale;
            locale = readLocale();
            if (!locale.equals(old)) {
                notifyDataChanged(DataKey.LANGUAGE_COUNTRY_CODE, new DataSource(getLanguageTag()));
            }
        }
    };

    public LanguageModel(Context context, String morphId) {
        super(context, morphId);
        locale = readLocale();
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
        locale = readLocale();
        if (!receiving) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
            receiving = true;
        }
    }

    @Override
    public void onStop() {
        if (receiving) {
            context.unregisterReceiver(receiver);
            receiving = false;
        }
    }

    private Locale readLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

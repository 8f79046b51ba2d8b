/*
 * Checks that the language model reports locale changes to its listener while bound and stops
 * after unbind. changeLocale switches Robolectric's resource qualifiers, sends
 * ACTION_LOCALE_CHANGED and drains the main looper, so the model has re-read the locale before the
 * next assertion runs.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.display.DisplayMode;

@RunWith(RobolectricTestRunner.class)
public class LanguageModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> reported = new ArrayList<>();

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    private void changeLocale(String qualifiers) {
        // Qualifiers use the resource-directory form, where "ja-rJP" is language ja with region
        // JP.
        RuntimeEnvironment.setQualifiers(qualifiers);
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The broadcast is handled on the main looper; this idle makes the model's update happen
        // now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsLocaleChangesWhileBound() {
        DataManager.getInstance().setContext(context);
        LanguageModel model = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // Added after bind, so the locale in place at bind time is never reported.
        model.addListener(DataKey.LANGUAGE_COUNTRY_CODE, (event, source) -> reported.add(source.toString()));

        changeLocale("ja-rJP");
        // The country code is the region part alone, while the tag on the next check joins
        // language and region with a hyphen.
        assertEquals("JP", model.getCountryCode());
        changeLocale("fr-rFR");
        assertEquals("fr-FR", model.getLanguageTag());
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // This change happens after unbind, so de-DE must not appear among the reported tags.
        changeLocale("de-rDE");

        // The listener is given the full language tag, not just the country code.
        assertEquals(List.of("ja-JP", "fr-FR"), reported);
    }
}

/*
 * Checks the store for the face's settings: default values and ids, the rules of updateSelection,
 * keeping choices across store instances, and reloading from the result file. open builds a
 * persistent store and initializes it, so each call reads back what earlier stores saved. A store
 * built from a saved-state Bundle is expected not to change what other stores read. notifyChanged
 * makes live stores re-read the result file and tell their listeners which keys changed.
 */
package app.res.ids.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private static final String SETTINGS = "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml";
    /**
     * The result file sits in the app's files directory, where notifyChangedReloadsLiveStores
     * writes it by hand.
     */
    private static final String RESULT = "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml";
    private final Context context = RuntimeEnvironment.getApplication();

    private SettingsStore open() throws Exception {
        SettingsStore store = new SettingsStore(context, SETTINGS, RESULT);
        // Persistence is turned on before initialize, so this store reads and writes the saved
        // choices.
        store.setPersistent(true);
        store.initialize();
        return store;
    }

    @Test
    public void defaultsIdsAndIndexes() throws Exception {
        SettingsStore store = open();
        assertEquals(0, store.getSettingId("dial"));
        assertEquals(-1, store.getSettingId("unknown"));
        // An unknown setting has id -1, and asking for the index at id -1 also gives -1.
        assertEquals(-1, store.getSelectedIndex(-1));
        assertEquals("circle_hr", store.getSelectedValue("complication-top"));
        assertEquals("circle_daily", store.getSelectedValue("complication-left"));
        assertTrue(store.updateSelection("complication_color", "color_5"));
        assertEquals(5, store.getSelectedIndex(store.getSettingId("complication_color")));
        // updateSelection returns true when the value changes and false when it is already
        // selected.
        assertFalse(store.updateSelection("complication_color", "color_5"));
        try {
            // A value that is not one of the dial's choices throws IllegalArgumentException
            // instead of being stored.
            store.updateSelection("dial", "dial_9");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void choicesSurviveANewStoreButNotASavedStateOne() throws Exception {
        open().updateSelection("complication-left", "circle_steps");
        // A fresh store reads the choice that the earlier store saved.
        assertEquals("circle_steps", open().getSelectedValue("complication-left"));

        Bundle state = new Bundle();
        state.putString("dial", "dial_3");
        // Built from a Bundle instead of a result file name; its dial starts at "dial_3", which
        // reads back as index 2 on setting id 0.
        SettingsStore headless = new SettingsStore(context, SETTINGS, state);
        headless.initialize();
        headless.setPersistent(true);
        headless.updateSelection("bg_color", "White");
        assertEquals(2, headless.getSelectedIndex(0));
        // The bg_color change made on the Bundle-based store is not seen by a new persistent
        // store, which still has the default "Black".
        assertEquals("Black", open().getSelectedValue("bg_color"));
    }

    @Test
    public void notifyChangedReloadsLiveStores() throws Exception {
        SettingsStore store = open();
        List<String> changed = new ArrayList<>();
        store.addListener(changed::addAll);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RESULT))) {
            // Only complication-top is written, so only that key is reported as changed.
            out.write("<result><selection key=\"complication-top\" value=\"none\"/></result>".getBytes());
        }
        SettingsStore.notifyChanged(context);
        assertEquals(List.of("complication-top"), changed);
        assertEquals("none", store.getSelectedValue("complication-top"));

        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RESULT))) {
            out.write("<result><selection".getBytes());
        }
        SettingsStore.notifyChanged(context);
        // A truncated result file cannot be parsed, and the store goes back to the default
        // "circle_hr" instead of keeping "none".
        assertEquals("circle_hr", store.getSelectedValue("complication-top"));
    }
}

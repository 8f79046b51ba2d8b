/*
 * Exercises BaseComplication through an anonymous subclass that records every onActiveChanged
 * call. Listeners are registered through static calls keyed by DisplayMode, so each test's
 * registrations are undone after it. The tests cover which listener hears a description change,
 * how visibility, preview and ambient drive the active flag, how locking sets no-data, and the
 * timing of the tap filter.
 */
package app.watchface.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.display.DisplayMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the complication base: listeners per display mode, the active and no-data states, taps. */
@RunWith(RobolectricTestRunner.class)
public class BaseComplicationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final List<Boolean> activeChanges = new ArrayList<>();

    private BaseComplication complication(DisplayMode mode) {
        return new BaseComplication(context, "test", mode) {
            @Override
            public void onActiveChanged(boolean active) {
                activeChanges.add(active);
            }
        };
    }

    /**
     * Registrations are static and outlive the test instance, so every mode is cleared to keep a
     * listener from reaching the next test.
     */
    @After
    public void unregisterAll() {
        for (DisplayMode mode : DisplayMode.values()) {
            BaseComplication.unregister(mode);
        }
    }

    @Test
    public void descriptionChangesReachTheListenerOfTheirDisplayModeOnly() {
        BaseComplication.register(context, () -> heard.add("normal"), DisplayMode.NORMAL);
        BaseComplication.register(context, () -> heard.add("editor"), DisplayMode.CUSTOMIZATION);
        BaseComplication c = complication(DisplayMode.NORMAL);
        // Before any label is set there is no description object at all.
        assertNull(c.getDescription());

        c.setLabel("ECG");
        // Setting the same label again adds no notice: the two "normal" entries come from the
        // first label and the state change.
        c.setLabel("ECG");
        c.setState(true);
        assertEquals(List.of("normal", "normal"), heard);
        assertEquals("ECG", c.getDescriptionText());
        assertTrue(c.getDescription().state);

        BaseComplication.unregister(DisplayMode.NORMAL);
        c.setLabel("Breathe");
        // With NORMAL unregistered, the new label reaches nobody; reset notifies the CUSTOMIZATION
        // listener once.
        BaseComplication.reset();
        assertEquals(List.of("normal", "normal", "editor"), heard);
    }

    @Test
    public void activeFollowsVisiblePreviewAndAmbientAndLockingMeansNoData() {
        BaseComplication c = complication(DisplayMode.NORMAL);
        c.setup(true, false, false);
        assertTrue(c.isActive());
        c.setPreviewMode(true);
        c.setPreviewMode(false);
        c.setAmbientMode(true, false, new ArrayList<>());
        // setup makes it active, preview on and then off toggles it false and then true, and
        // ambient on turns it false again.
        assertEquals(List.of(true, false, true, false), activeChanges);

        assertFalse(c.isNoData());
        c.setLocked(true);
        assertTrue(c.isNoData());
        c.setAmbientMode(false, false, new ArrayList<>());
        c.detach();
        assertFalse(c.isActive());
    }

    @Test
    public void tapsTooCloseToTheLastOneAreFiltered() {
        BaseComplication c = complication(DisplayMode.NORMAL);
        // A tap 200 ms after an accepted one is dropped; a tap 600 ms after the accepted one goes
        // through.
        assertFalse(c.tapFilter.isFiltered(2, 0, 0, 10_000));
        assertTrue(c.tapFilter.isFiltered(2, 0, 0, 10_200));
        assertFalse(c.tapFilter.isFiltered(2, 0, 0, 10_600));
    }
}

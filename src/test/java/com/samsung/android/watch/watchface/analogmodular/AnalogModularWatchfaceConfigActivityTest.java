/*
 * Tests the configuration activity that edits the watch face's settings. Each test opens the
 * activity fresh. Helpers read a setting's summary text by view tag, render the preview view into
 * a bitmap, and reopen the stored settings through a new SettingsStore so that a value counts as
 * saved only if it was written out. Complication slots are changed through the activity's
 * editorSession. That session reports which slot it opened, and then either closes or receives a
 * provider with extras, which the activity turns into a stored selection.
 */
package com.samsung.android.watch.watchface.analogmodular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import app.display.DisplayMode;
import app.res.ids.complication.BundleParser;
import app.res.ids.complication.ValueFormatter;
import app.res.ids.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalogModularWatchfaceConfigActivityTest {
    /**
     * These file names must be the ones the activity writes to, or saved would read defaults.
     */
    private static final String SETTINGS = "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml";
    private static final String RESULT = "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml";
    private AnalogModularWatchfaceConfigActivity activity;

    @Before
    public void open() {
        // setup runs the activity through create, start and resume, so its views are laid out and
        // can be drawn.
        activity = Robolectric.buildActivity(AnalogModularWatchfaceConfigActivity.class).setup().get();
    }

    private String summary(String key) {
        return ((TextView) activity.settingsView.findViewWithTag(key)).getText().toString();
    }

    private Bitmap preview() {
        // The bitmap takes the preview view's size, so the view must already be laid out with a
        // non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(activity.watchfaceView.getWidth(), activity.watchfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.watchfaceView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private String saved(String key) throws Exception {
        // A new store reads what is on disk. A value held only in the activity's memory would not
        // show up here.
        SettingsStore store = new SettingsStore(activity, SETTINGS, RESULT);
        store.initialize();
        return store.getSelectedValue(key);
    }

    /** Picks a candidate in the list as a user does: opens the setting's row, touches the candidate. */
    private void pick(String selection, String candidate) throws Exception {
        Bitmap before = preview();
        activity.settingsView.findViewWithTag(selection).performClick();
        activity.settingsView.findViewWithTag(selection + "/" + candidate).performClick();
        // The preview must change and the pick must be stored; pick applies both checks to every
        // candidate.
        assertFalse(before.sameAs(preview()));
        assertEquals(candidate, saved(selection));
    }

    /** Touches the top slot's row; the chooser opens for it and the user picks a provider with these extras (null: leaves it). */
    private void chooseForTop(Bundle extras) {
        activity.settingsView.findViewWithTag("complication-top").performClick();
        // Touching the top row must open the chooser for slot 201, the top slot's id.
        assertEquals(201, activity.editorSession.getOpenSlotId());
        if (extras == null) {
            activity.editorSession.close();
        } else {
            // The provider's component name is not checked; only the extras decide what is stored.
            activity.editorSession.choose(new ComponentName("com.example.provider", "Provider"), extras);
        }
        // Runs the work the session posts after the choice, so the store and the summary are
        // updated before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private static Bundle keyed(String key) {
        Bundle extras = new Bundle();
        // The value stored under BundleParser.KEY is the candidate name that becomes the slot's
        // selection.
        extras.putString(BundleParser.KEY, key);
        return extras;
    }

    @Test
    public void opensWithPreviewAndCurrentValues() {
        // The preview view draws the activity's own face, which is in customization mode and in
        // edit mode.
        assertSame(activity.watchface, activity.watchfaceView.watchface);
        assertEquals(DisplayMode.CUSTOMIZATION, activity.watchface.displayMode);
        assertTrue(activity.watchface.isEditMode());
        // The first child of the settings list is the dial's header.
        assertEquals("Dial", ((TextView) activity.settingsView.getChildAt(0)).getText().toString());
        assertEquals("dial_1", summary("dial"));
        assertEquals("Black", summary("bg_color"));
        assertEquals("None", summary("complication_color"));
        assertEquals("Top, Heart rate", summary("complication-top"));
        assertEquals("Bottom, Battery", summary("complication-bottom"));
        assertEquals("Left, Daily activity", summary("complication-left"));
        assertEquals("Right, Sleep", summary("complication-right"));
    }

    @Test
    public void pickingDialChangesPreviewAndIsSaved() throws Exception {
        pick("dial", "dial_2");
        assertEquals("dial_2", summary("dial"));
    }

    @Test
    public void pickingBackgroundChangesPreviewAndIsSaved() throws Exception {
        pick("bg_color", "White");
        assertEquals("White", summary("bg_color"));
    }

    @Test
    public void pickingComplicationColourChangesPreviewAndIsSaved() throws Exception {
        pick("complication_color", "color_5");
        // A stored value and its summary text can differ: color_5 is shown as Beige.
        assertEquals("Beige", summary("complication_color"));
    }

    @Test
    public void providerChosenForSlotIsApplied() throws Exception {
        Bitmap before = preview();
        chooseForTop(keyed("circle_steps"));
        assertEquals("circle_steps", saved("complication-top"));
        assertEquals("Top, Steps", summary("complication-top"));
        assertFalse(before.sameAs(preview()));
    }

    /** Pixels in the pink of the steps ring; the heart rate's red dot has less blue. */
    private int stepsRingPixels() {
        Bitmap bitmap = preview();
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Counts pixels with red above 150, green below 60 and blue above 70.
                if (Color.red(pixel) > 150 && Color.green(pixel) < 60 && Color.blue(pixel) > 70) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void dailyActivityPreviewDrawsItsRings() throws Exception {
        // The left slot loads with the face; a second daily activity is picked for the top slot.
        int loaded = stepsRingPixels();
        assertTrue(loaded > 0);
        chooseForTop(keyed("circle_daily"));
        // The left slot already draws these rings; the same complication in the top slot must add
        // more ring pixels.
        assertTrue(stepsRingPixels() > loaded);
    }

    @Test
    public void chooserLeftWithoutPickKeepsSlot() throws Exception {
        // Leaving the chooser without a pick keeps the stored default, circle_hr, and its summary.
        chooseForTop(null);
        assertEquals("circle_hr", saved("complication-top"));
        assertEquals("Top, Heart rate", summary("complication-top"));
    }

    @Test
    public void systemProviderMakesSlotPublic() throws Exception {
        // Extras with no key mean a provider from outside the face, so the slot is stored as
        // "none", that is, public.
        chooseForTop(new Bundle());
        assertEquals("none", saved("complication-top"));
        assertEquals("Top, None", summary("complication-top"));
    }

    @Test
    public void unknownCandidateOpensNoChooser() {
        // A name that matches no slot selects no complication id and opens no chooser; both ids
        // stay 0.
        activity.viewModel.onComplicationTouched("complication-middle");
        assertEquals(0, activity.selectedComplicationId);
        assertEquals(0, activity.editorSession.getOpenSlotId());
    }

    @Test
    public void valueNamingNoComplicationIsShownAsItIs() {
        // A value with no known label is returned unchanged.
        assertEquals("circle_unknown", ValueFormatter.format(activity, "circle_unknown"));
    }
}

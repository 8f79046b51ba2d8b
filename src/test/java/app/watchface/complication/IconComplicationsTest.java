/*
 * Robolectric tests that every icon-only complication, created for a 360 by 360 face in the LEFT
 * slot, paints the selected palette colour at its icon centre, has a non-empty spoken description
 * and sends one update to the listener registered on BaseComplication. The photo complication is
 * checked on its own in the TOP slot. A second test changes the colour storage's selected index
 * and expects the ECG icon to switch to its own resource colour. The NORMAL-mode registration is
 * removed after every test, so the static listener does not carry into later tests.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;
import app.display.DisplayMode;
import app.watchface.base.BaseComplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The icon-only complications, drawn through their base on a 360×360 canvas. */
@RunWith(RobolectricTestRunner.class)
public class IconComplicationsTest {
    /**
     * The colour storage built on this context is shared by every complication in a test, so
     * changing its selected index recolours all of them at once.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ComplicationColorStorage colors = new ComplicationColorStorage(context);

    @After
    public void unregister() {
        // Undoes the NORMAL-mode registration that the first test makes; without it the static
        // listener would outlive the test.
        BaseComplication.unregister(DisplayMode.NORMAL);
    }

    private static Bitmap draw(BaseComplication complication) {
        // A fresh transparent ARGB bitmap the size of the face, so any sampled pixel comes only
        // from the complication's own drawing.
        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.draw(new Canvas(face));
        return face;
    }

    @Test
    public void eachDrawsItsIconInTheSelectedColourAndTellsItsName() {
        List<String> heard = new ArrayList<>();
        // Each complication created below reports once to this listener, and the final check
        // expects exactly one entry per element of all.
        BaseComplication.register(context, () -> heard.add("updated"), DisplayMode.NORMAL);
        ComplicationPosition left = ComplicationPosition.LEFT;
        DisplayMode mode = DisplayMode.NORMAL;
        IconComplication[] all = {
                new EcgComplication(context, mode, colors, left), new VoiceMemoComplication(context, mode, colors, left),
                new ComplicationTogether(context, mode, colors, left), new RecentAppsComplication(context, mode, colors, left),
                new WomensHealthComplication(context, mode, colors, left), new BloodPressureComplication(context, mode, colors, left),
                new PptControllerComplication(context, mode, colors, left), new BixbyComplication(context, mode, colors, left),
                new ComplicationCallHistory(context, mode, colors, left), new MessageComplication(context, mode, colors, left),
                new ComplicationBodyComposition(context, mode, colors, left), new ComplicationBreathe(context, mode, colors, left),
                new StopwatchComplication(context, mode, colors, left)};
        // Index 2 of the selected colour set is the shade the icons are expected to be drawn in.
        int palette = colors.getSelectedColor().colors[2];
        for (IconComplication complication : all) {
            complication.create(null, 360, 360);
            // LEFT is the large slot at (48, 124): the icon box is 27..85, centred on (104, 180).
            assertEquals(complication.getClass().getSimpleName(), palette, draw(complication).getPixel(104, 180));
            assertFalse(complication.getDescriptionText().isEmpty());
            // Each complication is released once it has been checked, before the next one is
            // created.
            complication.release();
        }
        // Thirteen complications were created, so thirteen "updated" entries are expected.
        assertEquals(all.length, heard.size());

        PhotoComplication photo = new PhotoComplication(context, mode, colors, ComplicationPosition.TOP);
        photo.create(null, 360, 360);
        // The TOP slot moves the sample point to (180, 99). The photo is drawn in this fixed RGB
        // colour, not in the palette shade.
        assertEquals(Color.rgb(120, 90, 60), draw(photo).getPixel(180, 99));
        assertEquals("Photo", photo.getDescriptionText());
    }

    @Test
    public void choosingAnotherColourRecoloursTheIcon() {
        EcgComplication ecg = new EcgComplication(context, DisplayMode.NORMAL, colors, ComplicationPosition.TOP);
        // The ECG is prepared with setup rather than create. Its pixel is sampled before the
        // colour changes, so it serves as the baseline for the last comparison.
        ecg.setup(true, false, false);
        int before = draw(ecg).getPixel(180, 99);

        // With index 0 selected, the icon takes its own resource colour instead of a palette
        // shade, as the next assertion checks.
        colors.getSelectedIndex().g(0);
        assertEquals(context.getColor(R.color.complication_icon_ecg_color), draw(ecg).getPixel(180, 99));
        assertNotEquals(before, draw(ecg).getPixel(180, 99));
        ecg.release();
        // After the release, the selection is set back to index 1.
        colors.getSelectedIndex().g(1);
    }
}

/*
 * Draws the dial and the hands onto a 360×360 bitmap and reads single pixels along each hand's
 * direction to check the selection, the colours and the shown time. setClock fixes both the
 * default zone and the system clock at 10:10:30 UTC, so every angle can be worked out in advance.
 * The dial and background settings are ObservableInt and DialSelector objects shared by the items,
 * and changing them changes what the next draw produces. destroy must take the items off those
 * objects' listener lists. The ticking test moves the main looper forward and checks where the
 * second hand has got to.
 */
package app.analog.modular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import app.data.DataManager;
import app.display.DisplayMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The dial and the hands, built as AnalogModularWatchface builds them, drawn on a 360×360 canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.data", "app.motion"})
public class FaceLayersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // The default zone before the test, saved in setClock and put back in tearDown.
    private TimeZone zone;

    @Before
    public void setClock() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar at = Calendar.getInstance();
        at.set(2035, Calendar.MARCH, 5, 10, 10, 30);
        at.set(Calendar.MILLISECOND, 0);
        // The clock is held at this instant until the looper is advanced, so the hands always
        // start at 10:10:30.
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
        TimeZone.setDefault(zone);
    }

    /** The colour at the point r pixels from the centre, in the direction of a hand at degrees. */
    private static int at(Bitmap face, double degrees, double r) {
        double a = Math.toRadians(degrees);
        // Zero degrees points up to twelve and the angle grows clockwise, so x adds r·sin and y
        // subtracts r·cos, which matters because screen y grows downward. For example, 90° at
        // r=120 gives pixel (300, 180).
        return face.getPixel((int) Math.round(180 + r * Math.sin(a)), (int) Math.round(180 - r * Math.cos(a)));
    }

    @Test
    public void dialAndHandsDrawTheSelectionAndTheTime() {
        // The instance is not kept; only the construction itself happens here.
        new AnalogColorResources(context);
        ObservableInt background = new ObservableInt(context);
        DialSelector dial = new DialSelector(context);
        dial.setSelectedIndex(0);
        BackgroundItem backgroundItem = new BackgroundItem(context, DisplayMode.NORMAL, background, dial);
        backgroundItem.init();
        HandsItem hands = new HandsItem(context, DisplayMode.NORMAL, background);
        hands.init();

        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        backgroundItem.draw(canvas);
        hands.draw(canvas);
        assertEquals(0xFF101830, face.getPixel(60, 180));          // black dial 1
        assertEquals(0xFF000000, face.getPixel(2, 2));             // black fill around the dial
        // The hour hand moves 30° per hour and 0.5° per minute: 10·30 + 10.5·0.5 = 305.25, so 305
        // falls on it.
        assertEquals(0xFFFFD0A0, at(face, 305, 60));               // hour hand at 10:10:30
        // The minute hand moves 6° per minute: 10.5 minutes · 6 = 63°.
        assertEquals(0xFFA0D0FF, at(face, 63, 120));               // minute hand
        // At 30 seconds the second hand points down (30·6 = 180°); the colour is only checked to
        // lie near opaque red, as an int difference.
        assertTrue(Math.abs(at(face, 180, 120) - 0xFFFF0000) < 0x303030); // second hand
        // Straight up from the centre is expected to show the dial colour, so no hand covers
        // twelve o'clock.
        assertEquals(0xFF101830, at(face, 0, 120));                // no hand at twelve

        dial.setSelectedIndex(2);
        // Setting the shared value that both items were built with changes the fill and the hand
        // colours together on the next draw.
        background.setValue(1);
        backgroundItem.draw(canvas);
        hands.draw(canvas);
        assertEquals(0xFFF8E8E8, face.getPixel(60, 180));          // white dial 3
        assertEquals(0xFFFFFFFF, face.getPixel(2, 2));             // white fill
        assertEquals(0xFF603000, at(face, 305, 60));               // dark hour hand

        hands.destroy();
        backgroundItem.destroy();
        // destroy must unregister each item from the observable it was constructed with, or the
        // shared objects would keep calling into destroyed items.
        assertFalse(background.listeners.contains(hands));
        assertFalse(dial.listeners.contains(backgroundItem));
    }

    private static Bitmap draw(HandsItem hands) {
        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        hands.draw(new Canvas(face));
        return face;
    }

    @Test
    public void previewShowsTheFixedTimeAndAmbientOnlyTheAmbientHands() {
        // CUSTOMIZATION mode shows a fixed time, 10:08:30, instead of the clock that setClock
        // holds.
        HandsItem hands = new HandsItem(context, DisplayMode.CUSTOMIZATION, new ObservableInt(context));
        hands.init();
        Bitmap face = draw(hands);
        // 10·30 + 8.5·0.5 = 304.25° for the hour hand, and 8.5·6 = 51° for the minute hand.
        assertEquals(0xFFFFD0A0, at(face, 304, 60));               // 10:08:30
        assertEquals(0xFFA0D0FF, at(face, 51, 120));
        assertTrue(Math.abs(at(face, 180, 120) - 0xFFFF0000) < 0x303030);

        hands.setAmbientMode(true, false, new ArrayList<>());
        face = draw(hands);
        assertEquals(0xFFC0C0C0, at(face, 304, 60));               // ambient hour hand
        // Zero is a fully transparent pixel: the bitmap starts transparent and, with only the
        // hands drawn, nothing covers the second hand's path in ambient mode.
        assertEquals(0, at(face, 180, 120));                       // no second hand
        hands.destroy();
    }

    @Test
    public void tickingBeatsAndSmoothMotionSweepsTheSecondHand() {
        HandsItem hands = new HandsItem(context, DisplayMode.NORMAL, new ObservableInt(context));
        hands.init();
        hands.setTickingEnabled(true);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // Fifteen seconds of looper time take 10:10:30 to 10:10:45, and 45·6 = 270°, which points
        // to nine o'clock.
        assertTrue(Math.abs(at(draw(hands), 270, 120) - 0xFFFF0000) < 0x303030);   // 10:10:45

        hands.setSmoothMotionEnabled(true);
        ShadowLooper.idleMainLooper(7500, TimeUnit.MILLISECONDS);
        // Another 7.5 s reaches 52.5 s, and 52.5·6 = 315°; a hand that only moved in whole-second
        // steps would show 52 s at 312° instead.
        assertTrue(Math.abs(at(draw(hands), 315, 120) - 0xFFFF0000) < 0x303030);   // 10:10:52.5
        hands.destroy();
    }
}

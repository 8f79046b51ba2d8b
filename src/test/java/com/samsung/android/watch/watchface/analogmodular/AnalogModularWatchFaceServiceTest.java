/*
 * Drives the analog modular watch-face service the way the system would. The start helper creates
 * the service, asks it for an engine, gives that engine a 360-pixel bitmap surface and makes it
 * visible. The tests then inspect the engine's watchface: its complication views, its stored
 * selections and the pixels drawn into the shared holder. Selections are set through
 * applySelection or through the editor activity. Persistence is shown by destroying the engine and
 * calling start again, which builds a new face that must read the same selections back. Ambient
 * mode is checked through the layout the engine hands to host.OffloadDisplay.
 */
package com.samsung.android.watch.watchface.analogmodular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.analog.modular.AnalogModularWatchface;
import app.analog.modular.PublicComplicationItem;
import app.data.DataManager;
import app.res.ids.BitmapSurfaceHolder;
import app.res.ids.WatchfaceService;
import app.watchface.base.BaseComplication;
import app.watchface.complication.BatteryBottomComplication;
import app.watchface.complication.ComplicationDailyActivity;
import app.watchface.complication.ComplicationHeartRate;
import app.watchface.complication.SleepComplication;
import app.watchface.complication.StepTargetComplication;
import layout.WatchFaceLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalogModularWatchFaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One holder serves every start call in a test, so a face made again draws into the same
     * bitmap. That is why snapshots are copied before they are compared.
     */
    private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(360, 360);

    /** Plays the system's part: the service's engine gets a 360 px surface and is shown. */
    private WatchfaceService.FaceEngine start() {
        AnalogModularWatchFaceService service = Robolectric.buildService(AnalogModularWatchFaceService.class).create().get();
        WatchfaceService.FaceEngine engine = (WatchfaceService.FaceEngine) service.onCreateEngine();
        // The steps run in the order the system uses: create, then surface size, then visibility.
        // Idling afterwards runs the loading and drawing the engine has posted.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 360, 360);
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        return engine;
    }

    private static void tap(WatchfaceService.FaceEngine engine, float x, float y) {
        // Only an ACTION_UP is sent, with down time and event time 0. This is enough for the
        // engine's tap handling.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    @Test
    public void theHostStartsTheFaceWithDialHandsAndDefaultComplications() {
        WatchfaceService.FaceEngine engine = start();
        AnalogModularWatchface face = (AnalogModularWatchface) engine.watchface;
        assertTrue(face.topView instanceof ComplicationHeartRate);
        assertTrue(face.leftView instanceof ComplicationDailyActivity);
        assertTrue(face.rightView instanceof SleepComplication);
        assertTrue(face.bottomView instanceof BatteryBottomComplication);
        assertTrue(holder.frames > 0);
        // A pixel near the top centre must not be fully transparent, which shows that something
        // was really painted.
        assertNotEquals(0, holder.bitmap.getPixel(180, 20));
    }

    @Test
    public void aPublicSlotDrawsTheShortTextTheSystemSends() {
        WatchfaceService.FaceEngine engine = start();
        AnalogModularWatchface face = (AnalogModularWatchface) engine.watchface;
        // Sent while the slot shows a built-in complication: there is nothing to draw it on yet.
        face.complicationManager.getSlot(203).setData(new c.a0.d.i.p(new c.a0.d.i.b_2("7"), null, null));
        // Choosing "none" for the left slot turns it into a public slot. The data for slot 203 was
        // sent before this, while no public view existed to take it.
        face.applySelection("complication-left", "none");
        assertTrue(face.leftView instanceof PublicComplicationItem);
        engine.renderer.invalidate();
        // A snapshot of the public slot before any new data arrives. The check below compares a
        // 112 by 112 square at (48, 124) against it.
        Bitmap empty = holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);

        // The same kind of data sent to slot 203 again, now that it is public, must change the
        // pixels of the left slot.
        face.setComplicationData(203, new c.a0.d.i.p(new c.a0.d.i.b_2("42"), null, null));
        engine.renderer.invalidate();
        assertTrue(differs(empty, holder.bitmap, 48, 124, 112, 112));
    }

    @Test
    public void aPublicSlotDrawsTheTextOfAShortTextWhoseIconIsNoBitmap() {
        WatchfaceService.FaceEngine engine = start();
        AnalogModularWatchface face = (AnalogModularWatchface) engine.watchface;
        face.applySelection("complication-left", "none");
        engine.renderer.invalidate();
        Bitmap empty = holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);

        // A colour resource loads as a ColorDrawable: neither a bitmap nor a vector.
        Icon icon = Icon.createWithResource(app, android.R.color.black);
        face.setComplicationData(203, new c.a0.d.i.p(new c.a0.d.i.b_2("42"), null, new c.a0.d.i.h(icon)));
        engine.renderer.invalidate();
        assertTrue(differs(empty, holder.bitmap, 48, 124, 112, 112));
    }

    @Test
    public void aChosenComplicationStaysChosenAfterTheFaceIsMadeAgain() {
        WatchfaceService.FaceEngine engine = start();
        // The choice is made on the running face only. Because the face made again by start reads
        // it back, it must have been stored.
        engine.watchface.applySelection("complication-left", "circle_steps");
        assertTrue(((AnalogModularWatchface) engine.watchface).leftView instanceof StepTargetComplication);
        engine.onDestroy();

        AnalogModularWatchface again = (AnalogModularWatchface) start().watchface;
        assertEquals("circle_steps", again.getSelectedValue("complication-left"));
        assertTrue(again.leftView instanceof StepTargetComplication);
    }

    @Test
    public void aTapStartsTheSlotsAppOrOffersTheStore() {
        WatchfaceService.FaceEngine engine = start();
        engine.watchface.applySelection("complication-right", "circle_battery");
        // The point (256, 180) is on the right side, where the battery complication sits after the
        // selection above.
        tap(engine, 256, 180);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.watch.ACTION_BATTERY", started.getAction());
        BaseComplication battery = ((AnalogModularWatchface) engine.watchface).rightView;
        engine.watchface.applySelection("complication-right", "none");
        // A complication removed from its slot must stop being active, so it no longer reacts to
        // data.
        assertFalse(battery.isActive());

        // With activity checking on, Robolectric makes a start of an activity that nothing
        // resolves fail. The tap on the top slot at (180, 99) must then end in a toast instead of
        // an error.
        shadowOf(app).checkActivities(true);
        tap(engine, 180, 99);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ambientSendsTheFaceWithoutHandsAndTheTwoHandParts() {
        WatchfaceService.FaceEngine engine = start();
        // Entering ambient makes the engine hand a layout to host.OffloadDisplay. The layout has a
        // background the full 360 pixels wide and two hand parts, the hour hand first.
        engine.onAmbientModeChanged(true, 0);
        WatchFaceLayout layout = host.OffloadDisplay.getShown();
        assertNotNull(layout);
        assertEquals(2, layout.parts.size());
        assertEquals(WatchFaceLayout.PartType.HOUR, layout.parts.get(0).type);
        assertEquals(360, layout.background.getWidth());
        // The ambient background must differ from the interactive frame, since the hands are drawn
        // as separate parts.
        assertTrue(differs(holder.bitmap, layout.background, 0, 0, 360, 360));
        // The face's own hands widget is still visible after ambient.
        assertTrue(((AnalogModularWatchface) engine.watchface).hands.getFaceWidget().getVisible());
    }

    @Test
    @Config(instrumentedPackages = {"app.data", "app.motion"})
    public void choicesMadeInTheEditorReachTheRunningFaceAndStay() {
        // The hands stand still, away from the top strip: 10:20:30 UTC.
        SystemClock.setCurrentTimeMillis(2056702830000L);
        WatchfaceService.FaceEngine engine = start();
        // Taken before the editor changes anything; only the top 18 rows are compared, since no
        // hand reaches them.
        Bitmap before = holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        AnalogModularWatchfaceConfigActivity editor = Robolectric.buildActivity(AnalogModularWatchfaceConfigActivity.class).setup().get();
        // Each pick opens the row with the setting's tag, then touches the child tagged
        // "setting/value", as a user would.
        for (String[] pick : new String[][] {{"bg_color", "White"}, {"dial", "dial_3"}}) {
            editor.settingsView.findViewWithTag(pick[0]).performClick();
            editor.settingsView.findViewWithTag(pick[0] + "/" + pick[1]).performClick();
        }
        engine.renderer.invalidate();
        Bitmap chosen = holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(differs(before, chosen, 0, 0, 360, 18));

        // Hiding, showing and destroying the engine must not lose the editor's choices; the face
        // made again reads both back.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        AnalogModularWatchface again = (AnalogModularWatchface) start().watchface;
        assertEquals("White", again.getSelectedValue("bg_color"));
        assertEquals("dial_3", again.getSelectedValue("dial"));
        // The top strip lies beyond the hands' reach: background and dial only.
        assertFalse(differs(chosen, holder.bitmap, 0, 0, 360, 18));
    }

    @Test
    public void ambientAfterTheFaceWasHiddenAndShownSendsTheLayoutAgain() {
        WatchfaceService.FaceEngine engine = start();
        engine.onAmbientModeChanged(true, 0);
        // The first layout is sent with the original dial.
        WatchFaceLayout first = host.OffloadDisplay.getShown();
        engine.onAmbientModeChanged(false, 0);
        // The dial is changed between two ambient periods, with a hide and show in between. The
        // second ambient entry must produce a new layout object whose background reflects the new
        // dial.
        engine.watchface.applySelection("dial", "dial_3");
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.onAmbientModeChanged(true, 0);
        WatchFaceLayout second = host.OffloadDisplay.getShown();
        assertNotSame(first, second);
        assertEquals(360, second.background.getWidth());
        // The second layout keeps the same part order, so index 1 is the minute hand.
        assertEquals(WatchFaceLayout.PartType.MINUTE, second.parts.get(1).type);
        assertTrue(differs(first.background, second.background, 0, 0, 360, 360));
    }

    /**
     * Scans the w by h rectangle whose top-left corner is (x, y) and returns true at the first
     * pixel that differs. Both bitmaps must cover that whole rectangle, because getPixel rejects
     * coordinates outside a bitmap. For example (0, 0, 360, 18) checks 6,480 pixels.
     */
    private static boolean differs(Bitmap a, Bitmap b, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (a.getPixel(i, j) != b.getPixel(i, j)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Drives ReducedModeController through Robolectric's power manager shadow: a helper flips
 * power-saving mode and broadcasts the change. The test checks that the controller follows that
 * change after start and ignores it after stop.
 */
package app.res.ids.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReducedModeControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int changes;

    /**
     * Sets the shadow state before broadcasting, then idles the main looper so the registered
     * receiver runs before the caller asserts anything.
     */
    private void powerSave(boolean on) {
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(on);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void followsPowerSavingBetweenStartAndStop() {
        ReducedModeController controller = new ReducedModeController(app, () -> changes++);
        controller.start();
        powerSave(true);
        assertEquals(ReducedModeController.ReducedMode.REDUCED, controller.getMode());
        // After stop, turning power saving off must neither call the listener again nor move the
        // mode back from REDUCED.
        controller.stop();
        powerSave(false);
        assertEquals(1, changes);
        assertEquals(ReducedModeController.ReducedMode.REDUCED, controller.getMode());
    }
}

/*
 * Tests the barometer and altimeter models against the platform services they read. The barometer
 * model listens to a pressure sensor registered in Robolectric's sensor manager, and the altimeter
 * model reads a pressure-unit row from a content provider. Every model comes from the DataManager
 * singleton, which gets the application context before each test and is released after it. One
 * shared listener records each event as "KEY=value" in arrival order, so a single assertion checks
 * both the values and their order. Each test also checks the fixed value of the matching preview
 * model.
 */
package app.watchface.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;
import host.CompassAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PressureModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * The source is turned into a string, so the recorded text is the model's own string form of
     * its value, for example "990.0".
     */
    private final DataListener listener = (event, source) -> heard.add(event.getKey() + "=" + source);

    @Before
    public void setUp() {
        // The context must be set before any getModel call in the tests.
        DataManager.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    @Test
    public void barometerReportsThePressureSensorUntilUnbound() {
        // The pressure sensor is added before binding, because the model looks for the sensor when
        // it is bound.
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        sensors.addSensor(sensor);
        BarometerSensor model = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        // This listener is added before binding, unlike in the moon-phase test, so every reading
        // after binding is heard.
        model.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, listener);
        DataBinder.bind(model, DisplayMode.NORMAL);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {1013.2f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {990.0f}).build());
        // The getter holds only the latest reading, so the first value, 1013.2, has been replaced.
        assertEquals(990.0f, model.getPressure(), 0f);
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // Unbinding must unregister the model from the sensor manager, not just stop the events
        // from being passed on.
        assertFalse(sensors.hasListener(model));
        assertEquals(List.of("SENSOR_BAROMETER_PRESSURE=1013.2", "SENSOR_BAROMETER_PRESSURE=990.0"), heard);
        // The preview model gives 1013.25 whatever the live sensor reported.
        assertEquals(1013.25f, ((PreviewSensor) DataManager.getInstance().getModel(ModelType.PREVIEW_SENSOR)).getValue(), 0f);
    }

    /**
     * With no pressure sensor registered, binding leaves no listener behind and the pressure stays
     * at its initial 0.
     */
    @Test
    public void barometerWithoutSensorStaysAtZero() {
        BarometerSensor model = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        DataBinder.bind(model, DisplayMode.NORMAL);
        assertFalse(shadowOf(app.getSystemService(SensorManager.class)).hasListener(model));
        assertEquals(0f, model.getPressure(), 0f);
    }

    @Test
    public void altimeterUnitFollowsTheCompassSetting() {
        // Registers the provider under the authority the altimeter reads. Without it, the unit
        // queries and inserts would find no provider.
        Robolectric.setupContentProvider(CompassAppProvider.class, AltimeterSensor.AUTHORITY);
        AltimeterSensor model = (AltimeterSensor) DataManager.getInstance().getModel(ModelType.ALTIMETER);
        model.addListener(DataKey.ALTIMETER_UNIT, listener);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // Before any row exists the unit reads as hPa.
        assertEquals("hPa", model.getValue());
        // The unit is stored as an index: 1 is reported as inHg and 2 as mmHg. Idling after each
        // change delivers the content-change notification before the next write, so each value is
        // heard separately.
        app.getContentResolver().insert(AltimeterSensor.PRESSURE_UNIT_URI, unit(1));
        ShadowLooper.idleMainLooper();
        app.getContentResolver().update(AltimeterSensor.PRESSURE_UNIT_URI, unit(2), null, null);
        ShadowLooper.idleMainLooper();
        // Index 7 is reported as hPa, the same unit the model starts with.
        app.getContentResolver().update(AltimeterSensor.PRESSURE_UNIT_URI, unit(7), null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ALTIMETER_UNIT=inHg", "ALTIMETER_UNIT=mmHg", "ALTIMETER_UNIT=hPa"), heard);
        assertEquals("hPa", ((PreviewAltimeter) DataManager.getInstance().getModel(ModelType.PREVIEW_ALTIMETER)).getValue());
    }

    /**
     * Builds the single "value" column that the provider row holds for the unit index.
     */
    private static ContentValues unit(int index) {
        ContentValues values = new ContentValues();
        values.put("value", index);
        return values;
    }
}

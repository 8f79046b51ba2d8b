/*
 * Registers for the default pressure sensor when started and drops it when stopped. It caches the
 * latest reading and reports it only when it changes.
 */
package app.watchface.data;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataSource;
import app.util.Logger;

/**
 * Air pressure in hPa from the device's pressure sensor. Reports SENSOR_BAROMETER_PRESSURE when a
 * reading differs from the last; 0 until the first reading, and always on a device without the
 * sensor.
 */
public class BarometerSensor extends DataBinder implements SensorEventListener {
    private static final String TAG = "BarometerSensor";

    /**
     * Non-null exactly while a listener is registered, so it also serves as the started flag.
     */
    private SensorManager sensorManager;
    private float pressure;

    public BarometerSensor(Context context, String morphId) {
        super(context, morphId);
    }

    @Override
    public void onStart() {
        // A repeated onStart while registered does nothing, so the listener is never added twice.
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = context.getSystemService(SensorManager.class);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Without a sensor, sensorManager stays null, so each later onStart looks for the sensor
        // again and logs again.
        if (sensor == null) {
            Logger.info(TAG, "no pressure sensor");
            return;
        }
        sensorManager = manager;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Cleared so a later onStart registers anew; onStop without a registration does
            // nothing.
            sensorManager = null;
        }
    }

    /** The last reading in hPa. */
    public float getPressure() {
        return pressure;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The comparison is exact, so any difference, however small, is reported. A first reading
        // of exactly 0 matches the start value and is not reported.
        if (event.values[0] != pressure) {
            pressure = event.values[0];
            notifyDataChanged(DataKey.SENSOR_BAROMETER_PRESSURE, new DataSource(pressure));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

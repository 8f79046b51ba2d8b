/*
 * Turns the compass app's stored pressure-unit index into a unit string with one content-provider
 * query per reload. It keeps the last string, so only a real change is reported.
 */
package app.watchface.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.data.ProviderModel;
import app.data.DataKey;
import app.data.DataSource;

/**
 * The pressure unit the user chose for the barometer in the compass app: "hPa", "inHg" or "mmHg".
 * Read from the compass app's settings provider (stored as 0, 1, 2) and read again when it
 * reports a change; reports ALTIMETER_UNIT when the unit changes. hPa while nothing is set.
 */
public class AltimeterSensor extends ProviderModel {
    public static final String UNIT_HPA = "hPa";
    public static final String UNIT_INHG = "inHg";
    public static final String UNIT_MMHG = "mmHg";
    /** The compass app's settings provider: table "pressure_unit", one row, the unit's index in "value". */
    public static final String AUTHORITY = "com.samsung.android.watch.compass.settings";
    public static final Uri PRESSURE_UNIT_URI = Uri.parse("content://" + AUTHORITY + "/pressure_unit");

    /**
     * Starting at hPa means a first reload that finds nothing, or finds index 0, sends no event.
     */
    private String unit = UNIT_HPA;

    public AltimeterSensor(Context context, String morphId) {
        super(context, morphId, PRESSURE_UNIT_URI);
    }

    /** The unit: "hPa", "inHg" or "mmHg". */
    public String getValue() {
        return unit;
    }

    /** The unit a stored index stands for: 1 inHg, 2 mmHg, anything else hPa. */
    private static String unitOf(int index) {
        // Example: 1 gives inHg and 2 gives mmHg, while 0, 3 and -1 all fall back to hPa.
        switch (index) {
            case 1:
                return UNIT_INHG;
            case 2:
                return UNIT_MMHG;
            default:
                return UNIT_HPA;
        }
    }

    @Override
    protected void reload() {
        int index = 0;
        // Null when the compass app is not installed: then the unit stays hPa.
        try (Cursor cursor = context.getContentResolver().query(PRESSURE_UNIT_URI, new String[] {"value"}, null, null, null)) {
            // An empty table makes moveToFirst false, which leaves index 0 and so hPa. Only the
            // first row's single column is read.
            if (cursor != null && cursor.moveToFirst()) {
                index = cursor.getInt(0);
            }
        }
        String next = unitOf(index);
        // Strings are compared by content; the event carries the new unit name.
        if (!next.equals(unit)) {
            unit = next;
            notifyDataChanged(DataKey.ALTIMETER_UNIT, new DataSource(unit));
        }
    }
}

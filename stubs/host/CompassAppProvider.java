/*
 * Stand-in for the compass app's provider of its barometer settings (authority
 * AltimeterSensor.AUTHORITY, table "pressure_unit"): the pressure unit the user chose, as a row
 * of value (0 hPa, 1 inHg, 2 mmHg) that a run or test puts in.
 */
package host;

public class CompassAppProvider extends HostTableProvider {
    @Override
    protected String createTable() {
        return "CREATE TABLE pressure_unit (_id INTEGER PRIMARY KEY, value INTEGER)";
    }
}

/*
 * Stand-in for the weather app's provider of its current weather (authority
 * WeatherProvider.AUTHORITY, table "weather"): rows of the WeatherProvider column names
 * (temperature, feels_like, icon_number, condition, rain_day, rain_night, uv_index, fine_dust,
 * ultra_fine_dust, sunrise, sunset, timezone), as a run or test puts them in; the model reads the
 * latest row, a null cell being a value the app does not have.
 */
package host;

public class WeatherAppProvider extends HostTableProvider {
    @Override
    protected String createTable() {
        return "CREATE TABLE weather (_id INTEGER PRIMARY KEY, temperature REAL, feels_like REAL,"
                + " icon_number INTEGER, condition TEXT, rain_day INTEGER, rain_night INTEGER, uv_index REAL,"
                + " fine_dust INTEGER, ultra_fine_dust INTEGER, sunrise INTEGER, sunset INTEGER, timezone TEXT)";
    }
}

/*
 * Stand-in for the world clock app's provider of the cities it shows on watch face slots
 * (authority WorldClockModel.AUTHORITY, table "cities"): rows of slot (the face's model key, e.g.
 * "worldClockTOP"), name and timezone (a zone id such as "Asia/Seoul"), as a run or test puts them in.
 */
package host;

public class WorldClockAppProvider extends HostTableProvider {
    @Override
    protected String createTable() {
        return "CREATE TABLE cities (_id INTEGER PRIMARY KEY, slot TEXT, name TEXT, timezone TEXT)";
    }
}

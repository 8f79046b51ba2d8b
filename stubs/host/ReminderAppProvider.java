/*
 * Stand-in for the reminders app's provider of its reminders (authority ReminderProvider.AUTHORITY,
 * table "reminders"): rows of text, one per reminder, as a run or test puts them in.
 */
package host;

public class ReminderAppProvider extends HostTableProvider {
    @Override
    protected String createTable() {
        return "CREATE TABLE reminders (_id INTEGER PRIMARY KEY, text TEXT)";
    }
}

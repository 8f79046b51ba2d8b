/*
 * Stand-in for the timer app's provider of its running timer (authority TimerModel.AUTHORITY,
 * table "timer"): rows of title, state (TimerModel.STATE_*), end_time (epoch ms at which a running
 * timer ends) and remaining (ms left on a paused timer), as a run or test puts them in.
 */
package host;

public class TimerAppProvider extends HostTableProvider {
    @Override
    protected String createTable() {
        return "CREATE TABLE timer (_id INTEGER PRIMARY KEY, title TEXT, state INTEGER,"
                + " end_time INTEGER, remaining INTEGER)";
    }
}

/*
 * Stand-in for the analytics SDK's screen-view builder: builds the map it is given.
 */
package d.c.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
    private final Map<String, String> log = new HashMap<>();

    public e_2 f(String screenId) {
        log.put("pn", screenId);
        return this;
    }

    public Map<String, String> a() {
        log.put("t", "pv");
        return new HashMap<>(log);
    }
}

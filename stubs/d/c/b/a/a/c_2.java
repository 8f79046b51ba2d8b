/*
 * Stand-in for the analytics SDK's event builder: builds the map it is given
 * (screen, event, custom dimensions).
 */
package d.c.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private final Map<String, String> log = new HashMap<>();

    public c_2 h(String screenId) {
        log.put("pn", screenId);
        return this;
    }

    public c_2 g(String eventId) {
        log.put("en", eventId);
        return this;
    }

    public c_2 f(Map<String, String> dimensions) {
        log.put("cd", dimensions.toString());
        return this;
    }

    public Map<String, String> a() {
        log.put("t", "ev");
        return new HashMap<>(log);
    }
}

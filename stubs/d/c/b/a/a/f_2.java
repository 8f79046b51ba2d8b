/*
 * Stand-in for the analytics SDK's setting-preference builder: preference file name to the
 * keys of it that are reported.
 */
package d.c.b.a.a;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class f_2 {
    private final Map<String, Set<String>> prefs = new HashMap<>();

    public f_2 b(String prefName, Set<String> keys) {
        prefs.computeIfAbsent(prefName, name -> new HashSet<>()).addAll(keys);
        return this;
    }

    public Map<String, Set<String>> c() {
        return new HashMap<>(prefs);
    }
}

/*
 * Stand-in for the animation library's key path (the library cannot be had here): which layers
 * of a composition a value callback applies to ("**" is every layer). The placeholder drawing has
 * one ring, so every path reaches it.
 */
package d.a.a.v;

import java.util.Arrays;
import java.util.List;

public class e_2 {
    public final List<String> keys;

    public e_2(String... keys) {
        this.keys = Arrays.asList(keys);
    }
}

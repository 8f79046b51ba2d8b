/*
 * Stand-in for the watch-face library's chosen complication provider, what the system's
 * provider chooser returns: a() the slot id, b() the provider (null when none was chosen),
 * c() the extras.
 */
package c.a0.g.f0;

import android.os.Bundle;

public class b_2 {
    private final int slotId;
    private final Object provider;
    private final Bundle extras;

    public b_2(int slotId, Object provider, Bundle extras) {
        this.slotId = slotId;
        this.provider = provider;
        this.extras = extras;
    }

    public int a() {
        return slotId;
    }

    public Object b() {
        return provider;
    }

    public Bundle c() {
        return extras;
    }
}

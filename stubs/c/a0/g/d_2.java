/*
 * Stand-in for the watch-face library's complication slot: id, renderer, accepted types,
 * default policy and bounds, the extras its builder was given, and the observable data i().
 * Building a slot attaches it to its renderer.
 */
package c.a0.g;

import android.os.Bundle;

import java.util.List;

public class d_2 {
    public final int id;
    public final c_2 renderer;
    public final List<c.a0.d.i.c_2> supportedTypes;
    public final c.a0.d.c_2 defaultPolicy;
    public final c.a0.d.a bounds;
    public c.a0.d.i.c_2 defaultType;
    public Bundle extras;
    private final m<c.a0.d.i.a> data = new m<>();

    private d_2(a builder) {
        this.id = builder.id;
        this.renderer = builder.renderer;
        this.supportedTypes = builder.supportedTypes;
        this.defaultPolicy = builder.defaultPolicy;
        this.bounds = builder.bounds;
        this.defaultType = builder.defaultType;
        this.extras = builder.extras;
    }

    public static a b(int id, c_2 renderer, List<c.a0.d.i.c_2> supportedTypes, c.a0.d.c_2 defaultPolicy, c.a0.d.a bounds) {
        return new a(id, renderer, supportedTypes, defaultPolicy, bounds);
    }

    public o<c.a0.d.i.a> i() {
        return data;
    }

    /** The system sends this slot new data. */
    public void setData(c.a0.d.i.a complicationData) {
        data.g(complicationData);
    }

    public static class a {
        private final int id;
        private final c_2 renderer;
        private final List<c.a0.d.i.c_2> supportedTypes;
        private final c.a0.d.c_2 defaultPolicy;
        private final c.a0.d.a bounds;
        private c.a0.d.i.c_2 defaultType;
        private Bundle extras;

        a(int id, c_2 renderer, List<c.a0.d.i.c_2> supportedTypes, c.a0.d.c_2 defaultPolicy, c.a0.d.a bounds) {
            this.id = id;
            this.renderer = renderer;
            this.supportedTypes = supportedTypes;
            this.defaultPolicy = defaultPolicy;
            this.bounds = bounds;
        }

        public a c(c.a0.d.i.c_2 type) {
            this.defaultType = type;
            return this;
        }

        public a b(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public d_2 a() {
            d_2 slot = new d_2(this);
            if (renderer != null) {
                renderer.d(slot);
            }
            return slot;
        }
    }
}

/*
 * Stand-in for the complication library's complication data: d() is its type.
 */
package c.a0.d.i;

public abstract class a {
    private final c_2 type;

    protected a(c_2 type) {
        this.type = type;
    }

    public c_2 d() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + type + ")";
    }
}

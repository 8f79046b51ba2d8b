/*
 * Stand-in for the complication library's "no data" complication data.
 */
package c.a0.d.i;

public class f_2 extends a {
    public f_2() {
        super(c_2.NO_DATA);
    }
}

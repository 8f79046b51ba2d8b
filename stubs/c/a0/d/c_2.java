/*
 * Stand-in for the complication library's default provider policy: the system provider a slot
 * starts with (-1: none).
 */
package c.a0.d;

public class c_2 {
    public final int systemProvider;

    public c_2(int systemProvider) {
        this.systemProvider = systemProvider;
    }
}

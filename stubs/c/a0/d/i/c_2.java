/*
 * Stand-in for the complication library's data types.
 */
package c.a0.d.i;

public enum c_2 {
    NO_DATA,
    SHORT_TEXT
}

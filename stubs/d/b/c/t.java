/*
 * Stand-in for the JSON library's syntax exception (d.b.c.t to the health model): thrown when a text
 * is not JSON of the asked type. Unchecked, like the library's.
 */
package d.b.c;

public class t extends RuntimeException {
    public t(Throwable cause) {
        super(cause);
    }
}

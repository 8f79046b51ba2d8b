/*
 * Stand-in for the complication library's complication text: a plain text whatever the time.
 */
package c.a0.d.i;

import android.content.res.Resources;

public class b_2 {
    private final CharSequence text;

    public b_2(CharSequence text) {
        this.text = text;
    }

    public CharSequence getTextAt(Resources resources, long timeMillis) {
        return text;
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}

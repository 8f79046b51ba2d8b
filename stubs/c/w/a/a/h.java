/*
 * Stand-in for the support library's vector drawable (only tested with instanceof).
 */
package c.w.a.a;

import android.graphics.drawable.Drawable;

public abstract class h extends Drawable {
}

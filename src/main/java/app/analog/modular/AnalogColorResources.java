/*
 * Loads the colour integer array from resources once into a static field that every later instance
 * shares.
 */
package app.analog.modular;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

public class AnalogColorResources {
    public static int[] colors;
    public AnalogColorResources(Context context) {
        if (colors == null)
            colors = context.getResources().getIntArray(R.array.analogmoular_colors);
    }
}

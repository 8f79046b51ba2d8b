/*
 * Returns the localized name of whichever table entry lies closest to the given colour under a
 * red-weighted RGB distance. NAMED_COLORS and NAMES are parallel arrays, so entry i of one is
 * named by entry i of the other, and both must keep the same length and order.
 */
package app.res.ids.util;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

/**
 * The name a person reads or hears for a colour: the name of the nearest of a set of named
 * colours (alpha is ignored).
 */
public class ColorNames {
    private static final int[] NAMED_COLORS = {
            0x000000, 0xFFFFFF, 0x808080, 0xD0D3D6, 0xE53935, 0xFF6F61, 0xFFA040, 0xFFEB3B,
            0xDDCC99, 0xF5C2A5, 0xF4A6B0, 0xD0008A, 0x800080, 0xB39DDB, 0x1E50DC, 0x87CEEB,
            0x008080, 0x2E9E4F, 0xADFF2F, 0x808000, 0x8B4513, 0x8B8589, 0xB2AC88, 0xD6C6B0,
            0x8CA8C0
    };
    private static final int[] NAMES = {
            R.string.color_name_black, R.string.color_name_white, R.string.color_name_gray,
            R.string.color_name_silver, R.string.color_name_red, R.string.color_name_coral,
            R.string.color_name_orange, R.string.color_name_yellow, R.string.color_name_beige,
            R.string.color_name_peach, R.string.color_name_pink, R.string.color_name_magenta,
            R.string.color_name_purple, R.string.color_name_lavender, R.string.color_name_blue,
            R.string.color_name_sky_blue, R.string.color_name_teal, R.string.color_name_green,
            R.string.color_name_lime, R.string.color_name_olive, R.string.color_name_brown,
            R.string.color_name_taupe, R.string.color_name_sage, R.string.color_name_sand,
            R.string.color_name_steel_blue
    };

    public static String getName(int argb, Context context) {
        // Only a strictly smaller distance replaces the current best, so a tie keeps the earlier
        // entry in the table.
        int nearest = 0;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < NAMED_COLORS.length; i++) {
            double distance = distance(argb, NAMED_COLORS[i]);
            if (distance < nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return context.getString(NAMES[nearest]);
    }

    /** Squared RGB distance weighted by the mean red, which tracks seen difference better than plain RGB. */
    private static double distance(int argb1, int argb2) {
        // Shifting and masking take the three colour bytes and drop alpha, so two colours that
        // differ only in opacity get the same name.
        int r1 = (argb1 >> 16) & 0xFF, g1 = (argb1 >> 8) & 0xFF, b1 = argb1 & 0xFF;
        int r2 = (argb2 >> 16) & 0xFF, g2 = (argb2 >> 8) & 0xFF, b2 = argb2 & 0xFF;
        double redMean = (r1 + r2) / 2.0;
        int dr = r1 - r2, dg = g1 - g2, db = b1 - b2;
        // Example: 0x000000 against 0x0A0000 gives dr 10, redMean 5 and a red weight of about
        // 2.02, so the distance is about 202; the same difference in green costs 400 and in blue
        // about 298.
        return (2 + redMean / 256) * dr * dr + 4 * dg * dg + (2 + (255 - redMean) / 256) * db * db;
    }
}

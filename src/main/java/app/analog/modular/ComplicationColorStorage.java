/*
 * Holds the complication colour choices as a list of 19 options whose list position equals their
 * id. Option 0 is "none" and options 1 to 18 carry colour arrays read from resources. The arrays
 * sit in static fields, so the first construction reads resources and every later instance reuses
 * them. getSelectedColor passes the value from selectedIndex.b() to getColorAt, which falls back
 * to option 1 for any index outside the list.
 */
package app.analog.modular;

import android.content.Context;

import c.a0.g.m;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.util.Logger;

import java.util.ArrayList;

public class ComplicationColorStorage {

    /**
     * Pairs an id with a colour array. The name argument is accepted but not stored.
     */
    static public class ColorOption {
        public int id;
        /**
         * Refers to the same array as the static field it was built from, so changing its elements
         * changes that palette for every instance.
         */
        public int[] colors;

        public ColorOption(int id, String name, int[] colors) {
            this.id = id;
            this.colors = colors;
        }

    }

    /**
     * Source of the index that getSelectedColor looks up. The constructor ends by passing 1 to its
     * g method.
     */
    public m<Integer> selectedIndex = new m<>();
    public ArrayList<ColorOption> colorOptions;

    /**
     * Static, so the values outlive any single instance and are loaded at most once while the
     * class stays loaded.
     */
    public static int[]
            noneColors,
            complicationColors1,
            complicationColors2,
            complicationColors3,
            complicationColors4,
            complicationColors5,
            complicationColors6,
            complicationColors7,
            complicationColors8,
            complicationColors9,
            complicationColors10,
            complicationColors11,
            complicationColors12,
            complicationColors13,
            complicationColors14,
            complicationColors15,
            complicationColors16,
            complicationColors17,
            complicationColors18;

    public ComplicationColorStorage(Context context) {
        // Each null check means resources are read only by the first construction. Later contexts
        // reuse the loaded arrays.
        if (complicationColors1 == null)
            complicationColors1 = context.getResources().getIntArray(R.array.complication_colors_1);
        if (complicationColors2 == null)
            complicationColors2 = context.getResources().getIntArray(R.array.complication_colors_2);
        if (complicationColors3 == null)
            complicationColors3 = context.getResources().getIntArray(R.array.complication_colors_3);
        if (complicationColors4 == null)
            complicationColors4 = context.getResources().getIntArray(R.array.complication_colors_4);
        if (complicationColors5 == null)
            complicationColors5 = context.getResources().getIntArray(R.array.complication_colors_5);
        if (complicationColors6 == null)
            complicationColors6 = context.getResources().getIntArray(R.array.complication_colors_6);
        if (complicationColors7 == null)
            complicationColors7 = context.getResources().getIntArray(R.array.complication_colors_7);
        if (complicationColors8 == null)
            complicationColors8 = context.getResources().getIntArray(R.array.complication_colors_8);
        if (complicationColors9 == null)
            complicationColors9 = context.getResources().getIntArray(R.array.complication_colors_9);
        if (complicationColors10 == null)
            complicationColors10 = context.getResources().getIntArray(R.array.complication_colors_10);
        if (complicationColors11 == null)
            complicationColors11 = context.getResources().getIntArray(R.array.complication_colors_11);
        if (complicationColors12 == null)
            complicationColors12 = context.getResources().getIntArray(R.array.complication_colors_12);
        if (complicationColors13 == null)
            complicationColors13 = context.getResources().getIntArray(R.array.complication_colors_13);
        if (complicationColors14 == null)
            complicationColors14 = context.getResources().getIntArray(R.array.complication_colors_14);
        if (complicationColors15 == null)
            complicationColors15 = context.getResources().getIntArray(R.array.complication_colors_15);
        if (complicationColors16 == null)
            complicationColors16 = context.getResources().getIntArray(R.array.complication_colors_16);
        if (complicationColors17 == null)
            complicationColors17 = context.getResources().getIntArray(R.array.complication_colors_17);
        if (complicationColors18 == null)
            complicationColors18 = context.getResources().getIntArray(R.array.complication_colors_18);

        // The list is rebuilt for each instance in id order, so colorOptions.get(i).id equals i
        // for 0 to 18.
        colorOptions = new ArrayList<>();
        colorOptions.add(new ColorOption(0, "none", noneColors));
        colorOptions.add(new ColorOption(1, "color_1", complicationColors1));
        colorOptions.add(new ColorOption(2, "color_2", complicationColors2));
        colorOptions.add(new ColorOption(3, "color_3", complicationColors3));
        colorOptions.add(new ColorOption(4, "color_4", complicationColors4));
        colorOptions.add(new ColorOption(5, "color_5", complicationColors5));
        colorOptions.add(new ColorOption(6, "color_6", complicationColors6));
        colorOptions.add(new ColorOption(7, "color_7", complicationColors7));
        colorOptions.add(new ColorOption(8, "color_8", complicationColors8));
        colorOptions.add(new ColorOption(9, "color_9", complicationColors9));
        colorOptions.add(new ColorOption(10, "color_10", complicationColors10));
        colorOptions.add(new ColorOption(11, "color_11", complicationColors11));
        colorOptions.add(new ColorOption(12, "color_12", complicationColors12));
        colorOptions.add(new ColorOption(13, "color_13", complicationColors13));
        colorOptions.add(new ColorOption(14, "color_14", complicationColors14));
        colorOptions.add(new ColorOption(15, "color_15", complicationColors15));
        colorOptions.add(new ColorOption(16, "color_16", complicationColors16));
        colorOptions.add(new ColorOption(17, "color_17", complicationColors17));
        colorOptions.add(new ColorOption(18, "color_18", complicationColors18));

        this.selectedIndex.g(1);

    }

    public m<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    public ColorOption getSelectedColor() {
        return getColorAt(selectedIndex.b());
    }

    /**
     * The valid range is 0 to 18. For example, index 19 or -1 logs an error and returns the option
     * at position 1, "color_1", instead of throwing.
     */
    public ColorOption getColorAt(int index) {
        if (index<0 || index>=this.colorOptions.size()) {
            Logger.error("AnalogModularColorStorage", "wrong color index:" + index);
            index = 1;
        }
        return this.colorOptions.get(index);
    }
}

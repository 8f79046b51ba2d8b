/*
 * Shows a blood-pressure icon with no reading: IconComplication does the shared setup, and this
 * subclass supplies the icon image, its tint, the complication type and the label.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.display.DisplayMode;

public class BloodPressureComplication extends IconComplication {

    public BloodPressureComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
            ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        // The base initIcon runs first, and imageLoader and iconWidget are used right after it
        // returns.
        super.initIcon();
        this.iconBitmap = this.imageLoader
                .load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_blood_presure.png");
        this.iconWidget.setImage(this.iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Index 0 keeps the resource tint; any other index takes entry 2 of the selected color's
        // array.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_bp_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.setComplicationType(ComplicationType.BLOOD_PRESSURE);
        setLabel(context.getString(R.string.compl_name_blood_pressure));
    }
}

/*
 * Icon-only ECG complication: it loads the ECG image after the base icon setup and colours it with
 * a fixed resource colour when colorIndex is 0, otherwise with slot 2 of the selected palette. It
 * sets its type and label on creation.
 */
package app.watchface.complication;

import android.content.Context;

import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import com.samsung.android.watch.watchface.analogmodular.R;

public class EcgComplication extends IconComplication {
    public EcgComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        // The base call runs first, so the image set below replaces any image the base icon setup
        // applied.
        super.initIcon();
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_ecg.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_ecg_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        // The colour is applied on each call, so a palette change shows only after updateIconColor
        // runs again.
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(ComplicationType.ECG);
        setLabel(context.getString(R.string.health_ecg));
    }
}

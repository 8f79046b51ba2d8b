/*
 * Shows a fixed icon tinted from the color storage and labeled with an app name string. It reads
 * no data and only fills the icon hooks of IconComplication. onCreate sets the complication type
 * and the label after the base creation.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Open Bixby Complication Style
 */
public class BixbyComplication extends IconComplication {

    public BixbyComplication(Context context,
                             DisplayMode displayMode,
                             ComplicationColorStorage colorStorage,
                             ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        // The base initIcon runs first, then its bitmap is replaced, so iconWidget must exist by
        // the time this line runs.
        super.initIcon();
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_bixby.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // colorIndex 0 gives plain white, and any other index takes palette entry 2.
        if (colorIndex == 0)
            iconColor = Color.WHITE;
        else
            iconColor = colorStorage.getSelectedColor().colors[2];
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.BIXBY);
        setLabel(context.getString(R.string.app_name_bixby));
    }
}

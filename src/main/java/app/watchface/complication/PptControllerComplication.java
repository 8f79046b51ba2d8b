/*
 * Icon-only complication for a presentation controller. The base class builds the widgets and
 * calls initIcon and updateIconColor here; onCreate then sets the PPT_CONTROLLER type and the
 * label.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * complication for PPT controller
 */
public class PptControllerComplication extends IconComplication {
    public PptControllerComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        super.initIcon();
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_ppt_controller.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Palette 0 uses the controller icon color resource; any other palette takes entry 2 of
        // the selected colors.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_ppt_controller_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        // The base creation runs first, so iconWidget exists before the type and label are set.
        super.onCreate();

        setComplicationType(ComplicationType.PPT_CONTROLLER);
        setLabel(context.getString(R.string.compl_name_ppt_controller));
    }
}

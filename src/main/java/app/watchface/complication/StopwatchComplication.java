/*
 * Shows an icon loaded from a stopwatch image, tinted from the color storage and labeled with a
 * string resource. It reads no data and only fills the icon hooks of IconComplication. onCreate
 * sets the complication type and the label after the base creation.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Open Stopwatch ComplicationStyle
 */
public class StopwatchComplication extends IconComplication {
    public StopwatchComplication(Context context,
                                 DisplayMode displayMode,
                                 ComplicationColorStorage colorStorage,
                                 ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        // Unlike BixbyComplication, this does not call the base initIcon.
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_stopwatch.png");
        // iconWidget must already exist when this runs, since only the bitmap is set here.
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // colorIndex 0 takes the stopwatch color resource, and other indexes take palette entry 2.
        if (colorIndex == 0)
            iconColor = context.getColor(R.color.complication_icon_stopwatch_color);
        else
            iconColor = colorStorage.getSelectedColor().colors[2];
        iconWidget.setColor(iconColor);
    }

    public final String getTitle(){
        return context.getString(R.string.compl_name_stopwatch);
    }

    /**
     * Returns the same string as getTitle, the compl_name_stopwatch resource, which onCreate uses
     * as the label.
     */
    public final String getDisplayName() {
        return getTitle();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.STOPWATCH);
        setLabel(getDisplayName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

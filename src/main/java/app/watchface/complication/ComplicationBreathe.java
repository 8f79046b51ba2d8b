/*
 * Provides the breathe complication on top of IconComplication. initIcon and onCreate run the
 * superclass version first and then set this item's icon, its BREATHE type and its localized
 * label, while updateIconColor chooses and applies the tint.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication;
import app.display.DisplayMode;

/**
 * Breathe Complication.
 */
public class ComplicationBreathe extends IconComplication
{
    public ComplicationBreathe(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position)
    {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon()
    {
        super.initIcon();

        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_breath.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor()
    {
        // Index 0 keeps the breath color from resources, and every other index uses colors[2] of
        // the selected palette. The result is kept in iconColor before it reaches iconWidget.
        if (colorIndex == 0)
        {
            iconColor = context.getColor(R.color.complication_icon_breath_color);
        }
        else
        {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }

        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        setComplicationType(BaseComplication.ComplicationType.BREATHE);
        setLabel(context.getString(R.string.health_breathe));
    }
}

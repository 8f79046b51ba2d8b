/*
 * Shows the "together" icon complication on the icon layout that IconComplication provides.
 * initIcon replaces the base icon with its own bitmap. updateIconColor tints it from a resource
 * color or the palette. onCreate marks the type as TOGETHER and sets a localized label.
 */
package app.watchface.complication;

import android.content.Context;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication.ComplicationType;
import app.display.DisplayMode;

import com.samsung.android.watch.watchface.analogmodular.R;

public class ComplicationTogether extends IconComplication {

    public ComplicationTogether(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        super.initIcon();
        // This runs after super.initIcon(), so this bitmap is the one left on iconWidget.
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_steps_challenge.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Color index 0 uses the fixed exercise color from resources. Any other index takes the
        // palette's third entry, colors[2], the same slot the other icon complications use.
        if (this.colorIndex == 0) {
            this.iconColor = this.context.getColor(R.color.complication_icon_exercise_color);
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(this.iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(ComplicationType.TOGETHER);
        setLabel(this.context.getString(R.string.compl_name_together));
    }
}

/*
 * Shows a call-history icon complication on the icon layout that IconComplication provides.
 * initIcon runs the base setup and then puts the call icon on iconWidget. updateIconColor tints
 * that icon. onCreate marks the complication as CALL_HISTORY and sets its label from a string
 * resource.
 */
package app.watchface.complication;

import android.content.Context;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication.ComplicationType;
import app.display.DisplayMode;
import app.util.Logger;

import com.samsung.android.watch.watchface.analogmodular.R;

public class ComplicationCallHistory extends IconComplication {
    public ComplicationCallHistory(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        super.initIcon();
        // This runs after super.initIcon(), so the call bitmap is the one left on iconWidget.
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_call.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Color index 0 uses the fixed call color from resources. Any other index takes the third
        // entry, colors[2], of the selected palette.
        if (this.colorIndex == 0) {
            this.iconColor = this.context.getColor(R.color.complication_icon_call_color);
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(this.iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ComplicationCall", "onCreate()");
        setComplicationType(ComplicationType.CALL_HISTORY);
        setLabel(this.context.getString(R.string.compl_name_call_history));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a women's health complication made of a single icon. initIcon loads the icon image onto
 * the widget, and updateIconColor colours it by the selected palette index. onCreate sets the
 * complication type and a localized label.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

public class WomensHealthComplication extends IconComplication {
    public WomensHealthComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        super.initIcon();
        // The image is assigned after the superclass's initIcon, and the bitmap is kept in
        // iconBitmap.
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_womens_health.png");
        this.iconWidget.setImage(this.iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Index 0 uses a fixed resource colour. Any other index uses entry 2 of the selected
        // palette.
        if (this.colorIndex == 0) {
            this.iconColor = this.context.getColor(R.color.complication_icon_women_health_color);
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
        }
        this.iconWidget.setColor(this.iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The type and label are set after the superclass's onCreate, and the label is read from
        // string resources.
        this.setComplicationType(BaseComplication.ComplicationType.WOMENS_HEALTH);
        this.setLabel(this.context.getString(R.string.health_women_health));
    }
}

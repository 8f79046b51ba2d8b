/*
 * Shows a fixed recent-pages icon with a label from the app's string resources, tinted white or
 * from the chosen palette.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;

public class RecentAppsComplication extends IconComplication {
    public RecentAppsComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        // The base hook runs first. This then loads the icon bitmap and sets it on iconWidget, so
        // iconWidget must already be non-null here.
        super.initIcon();
        this.iconBitmap = this.imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_recent_page.png");
        this.iconWidget.setImage(this.iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Color 0 paints the icon opaque white; other choices take entry 2 of
        // the selected palette.
        if (this.colorIndex == 0) {
            this.iconColor = Color.WHITE;
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
        }
        this.iconWidget.setColor(this.iconColor);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The type and label are set only after the base onCreate has finished.
        setComplicationType(BaseComplication.ComplicationType.RECENT_ACTIVITY);
        setLabel(this.context.getString(R.string.app_name_recentapps));
    }
}

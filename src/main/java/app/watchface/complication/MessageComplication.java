/*
 * Icon-only complication for messages. The base class builds the widgets and calls back here for
 * the message icon and its default color; onCreate then sets the MESSAGE type and the spoken name.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * complication for Messages
 */
public class MessageComplication extends IconComplication {

    public MessageComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void initIcon() {
        super.initIcon();
        // Runs inside the base onCreate, after imageLoader and iconWidget are created.
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_message.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void updateIconColor() {
        // Palette 0 uses the message icon color resource; any other palette takes entry 2 of the
        // selected colors.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_message_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
    }

    @Override
    public void onCreate() {
        // super.onCreate builds the widgets first, so the type and label are set once the face
        // widget exists.
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.MESSAGE);
        setLabel(context.getString(R.string.compl_name_messages));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

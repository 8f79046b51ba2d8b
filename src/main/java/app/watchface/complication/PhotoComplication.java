/*
 * Shows a fixed photo image that fills its slot, with the NONE complication type and the photo app
 * name as label. The constructor copies the slot position and size, and onCreate sets the face
 * widget geometry and adds one image widget. No data model, listener or color handling is
 * involved, so onDestroy only defers to the base.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.util.ImageLoader;

/**
 * complication for photo
 */
public class PhotoComplication extends BaseComplication {
    public FaceWidget widget;
    public Rect bounds;
    public Size size;

    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;

    public PhotoComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationPhoto", displayMode);

        bounds = ModularComplicationItem.getBounds(position);
        size = ModularComplicationItem.getSize(position);
        left = bounds.left;
        top = bounds.top;
        width = size.getWidth();
        height = size.getHeight();
    }

    @Override
    public void onCreate() {
        widget = getFaceWidget();

        widget.setGeometry(left, top, width, height);
        applyGeometry(widget.getGeometry(), false);

        setComplicationType(BaseComplication.ComplicationType.NONE);
        setLabel(context.getString(R.string.app_name_photo));

        // The loader is local, and nothing reloads the image after onCreate.
        ImageLoader imageLoader = new ImageLoader(context);

        ImageWidget photoWidget = new ImageWidget();
        // Unlike the icon complications there is no -2 overhang; the image covers exactly the
        // slot.
        photoWidget.setGeometry(0, 0, width, height);
        photoWidget.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_photo_image.png"));
        widget.add(photoWidget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

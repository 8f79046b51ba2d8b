/*
 * Builds one full-size fill widget under the layer's root in initWidgets; the width, height and
 * colour are fixed at construction.
 */
package app.res.ids.layer;

import android.content.Context;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;

import app.display.DisplayMode;
import app.layer.Layer;

/** A layer that covers the whole canvas with one colour (the face uses a faint dim between complications and hands). */
public class BackgroundLayer extends Layer {
    private final int width;
    private final int height;
    /**
     * A packed ARGB int, with alpha in the top byte.
     */
    private final int argb;

    public BackgroundLayer(Context context, DisplayMode displayMode, int width, int height, int argb) {
        super(context, "BackgroundLayer", displayMode);
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    @Override
    public void initWidgets() {
        FaceWidget root = getFaceWidget();
        // The root and the fill share the box from 0,0, so the fill covers exactly the layer.
        root.setGeometry(0, 0, width, height);
        FillColorWidget fill = new FillColorWidget();
        fill.setGeometry(0, 0, width, height);
        fill.setColor(argb);
        root.add(fill);
    }
}

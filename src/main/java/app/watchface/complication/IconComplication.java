/*
 * Base for complications that show only a palette-tinted icon over a shared background image. The
 * constructor takes bounds and size from the slot position, reads the selected palette id, and
 * picks a default icon box by size. onCreate runs initData, builds the root, background and icon
 * widgets, and lets the subclass load its bitmap through initIcon and tint it through
 * updateIconColor. It then passes itself to the selected-index object of colorStorage. When b
 * runs, the palette id is reread and the icon is recolored; onDestroy detaches from colorStorage
 * and drops it.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.util.ImageLoader;
import app.util.Logger;

public abstract class IconComplication extends BaseComplication implements c.a0.g.p<Integer> {
    private static final String TAG = "ComplicationBaseIconOnly";

    public FaceWidget rootWidget;

    public ComplicationColorStorage colorStorage;
    /**
     * Palette id; MessageComplication and PptControllerComplication treat 0 as "use the icon's own
     * color resource".
     */
    public int colorIndex;
    public int iconColor;
    public ImageLoader imageLoader;

    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;

    public Bitmap iconBitmap;
    public ImageWidget iconWidget;

    public Rect bounds;
    public Size size;

    /**
     * Slot origin and size in the face, copied from bounds and size in the constructor.
     */
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;

    /**
     * Icon box relative to the slot, read when onCreate places iconWidget.
     */
    public int iconX = 0;
    public int iconY = 0;
    public int iconWidth = 0;
    public int iconHeight = 0;

    public IconComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationBaseIconOnly", displayMode);

        bounds = ModularComplicationItem.getBounds(position);
        size = ModularComplicationItem.getSize(position);
        left = bounds.left;
        top = bounds.top;
        width = size.getWidth();
        height = size.getHeight();

        this.colorStorage = colorStorage;
        // Colors start from the palette selected at construction time; later changes arrive
        // through b.
        this.colorIndex = colorStorage.getSelectedColor().id;

        // icon position depends on the complication size
        if (size == ModularComplicationItem.largeSize) {
            iconX = 27;
            iconY = 27;
            iconWidth = 58;
            iconHeight = 58;
        } else {
            iconX = 22;
            iconY = 22;
            iconWidth = 48;
            iconHeight = 48;
        }
    }

    /**
     * Called from onCreate after iconWidget exists, and again from b; implementations set
     * iconColor and apply it to iconWidget.
     */
    public abstract void updateIconColor();

    /**
     * Ignores the passed index and reads the current selection from colorStorage instead.
     */
    @Override
    public void b(final Integer index) {
        Logger.debug(TAG, "color changed");

        colorIndex = colorStorage.getSelectedColor().id;
        updateIconColor();
    }

    /**
     * Subclasses load their bitmap here; onCreate has already created imageLoader and iconWidget
     * when it calls this.
     */
    public void initIcon() {
        // empty
    }

    /**
     * Order matters: imageLoader and iconWidget must exist before initIcon, and iconWidget
     * before updateIconColor. Listener registration comes last so color callbacks never find
     * iconWidget unset.
     */
    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");

        // initData runs before any widget exists, so overrides must not touch widgets.
        initData();

        rootWidget = getFaceWidget();
        rootWidget.setGeometry(left, top, width, height);
        applyGeometry(rootWidget.getGeometry(), false);

        imageLoader = new ImageLoader(context);

        backgroundWidget = new ImageWidget();
        // The background overhangs the slot by 2 on every side: it is offset by -2 and made 4
        // wider and 4 taller.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        initIcon();
        rootWidget.add(iconWidget);

        updateIconColor();

        colorStorage.getSelectedIndex().a(this);
    }

    /**
     * Hook for subclasses to fetch data models; onCreate calls it first.
     */
    public void initData() {
        // empty
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and the nulling make a repeated onDestroy skip the detach.
        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }

}

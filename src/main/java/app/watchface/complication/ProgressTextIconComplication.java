/*
 * Base for a complication built around a progress element, a number and an icon placed below the
 * number. onCreate fixes the layout numbers for the large or small slot and adds the background.
 * The subclass creates the rest through initProgress, which is empty by default, and initWidgets.
 * Because updateColors runs right after initWidgets, any widget it colours must be created there.
 * b re-reads the colour id and calls updateColors on a colour change.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.util.ImageLoader;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;

public abstract class ProgressTextIconComplication extends BaseComplication implements c.a0.g.p<Integer> {
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public FaceWidget rootWidget;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int textSize;
    public int noDataX;
    public int noDataY;
    public int noDataWidth;
    public int noDataHeight;
    public ImageWidget progressWidget;
    public Bitmap progressBitmap;
    public ImageWidget iconWidget;
    public Bitmap iconBitmap;
    public ImageWidget noDataWidget;
    public TextWidget textWidget;
    public ImageLoader imageLoader;
    public int value;
    public int iconColor;
    public boolean noData = false;
    public Rect bounds;
    public Size size;
    public int left;
    public int top;
    public int width;
    public int height;
    public ComplicationColorStorage colorStorage;
    public int colorIndex;

    public ProgressTextIconComplication(Context context, DisplayMode displayMode, ComplicationColorStorage complicationColorStorage, ComplicationPosition complicationPosition) {
        super(context, "ComplicationBaseProgressTextIcon", displayMode);
        Logger.debug("ComplicationBaseProgressTextIcon", "position = " + complicationPosition);
        this.bounds = ModularComplicationItem.getBounds(complicationPosition);
        this.size = ModularComplicationItem.getSize(complicationPosition);
        this.left = this.bounds.left;
        this.top = this.bounds.top;
        this.width = this.size.getWidth();
        this.height = this.size.getHeight();
        this.colorStorage = complicationColorStorage;
        // The storage must not be null. The colour id is cached before onCreate so that the first
        // updateColors can read it.
        this.colorIndex = complicationColorStorage.getSelectedColor().id;
    }

    public abstract void initWidgets();

    @Override
    public void b(Integer index) {
        Logger.debug("ComplicationBaseProgressTextIcon", "color changed");
        this.colorIndex = this.colorStorage.getSelectedColor().id;
        updateColors();
    }

    public abstract void initData();

    public abstract void updateColors();

    /**
     * Does nothing by default. It runs after the background is added and before initWidgets, so
     * anything it adds goes between them in the root's children.
     */
    public void initProgress() {
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationBaseProgressTextIcon", "onCreate()");
        // initData runs before the layout values are set and before any widget exists.
        initData();
        // The icon sits below the text. On the large slot the text is at y 35 with height 42 and
        // the icon at y 84; on the small slot the text is at y 29 and the icon at y 69.
        if (this.size == ModularComplicationItem.largeSize) {
            this.textX = 11;
            this.textY = 35;
            this.textWidth = 90;
            this.textHeight = 42;
            this.textSize = 36;
            this.iconX = 43;
            this.iconY = 84;
            this.iconWidth = 26;
            this.iconHeight = 26;
            this.noDataX = 27;
            this.noDataY = 27;
            this.noDataWidth = 58;
            this.noDataHeight = 58;
        } else {
            this.textX = 6;
            this.textY = 29;
            this.textWidth = 80;
            this.textHeight = 34;
            this.textSize = 29;
            this.iconX = 35;
            this.iconY = 69;
            this.iconWidth = 22;
            this.iconHeight = 22;
            this.noDataX = 22;
            this.noDataY = 22;
            this.noDataWidth = 48;
            this.noDataHeight = 48;
        }
        this.rootWidget = getFaceWidget();
        this.rootWidget.setGeometry(this.left, this.top, this.width, this.height);
        applyGeometry(this.rootWidget.getGeometry(), false);
        this.imageLoader = new ImageLoader(this.context);
        this.backgroundWidget = new ImageWidget();
        // The background reaches 2 past each edge: its origin is at (-2, -2) and its size is 4
        // larger than the root.
        this.backgroundWidget.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.backgroundBitmap = this.imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        this.backgroundWidget.setImage(this.backgroundBitmap);
        this.rootWidget.add(this.backgroundWidget);
        initProgress();
        initWidgets();
        // updateColors relies on the widgets that initWidgets made. Only then is this passed to a
        // on the selected index, so the widgets that b repaints already exist.
        updateColors();
        this.colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because colorStorage is nulled after the call to f, a second onDestroy skips this block.
        if (this.colorStorage != null) {
            this.colorStorage.getSelectedIndex().f(this);
            this.colorStorage = null;
        }
    }
}

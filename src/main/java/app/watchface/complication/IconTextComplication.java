/*
 * Base for a complication that shows an icon above a centred number, with a no-data image that can
 * replace both. The constructor takes position and size from the complication slot and reads the
 * current colour id. onCreate then builds the face widget with its background, icon, text and
 * no-data children, and calls the subclass hooks in a fixed order: data, extra widgets, value,
 * text geometry, text, then colours. b re-reads the colour id and repaints through updateColors,
 * and onDestroy passes this to f on the selected index and drops the colour storage.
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

public abstract class IconTextComplication extends BaseComplication implements c.a0.g.p<Integer> {
    public FaceWidget rootWidget;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;
    public TextWidget textWidget;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int textSize;
    public int noDataX;
    public int noDataY;
    public int noDataWidth;
    public int noDataHeight;
    public Bitmap iconBitmap;
    public ImageLoader imageLoader;
    /**
     * Number shown by the text. updateTextGeometry reads it and switches to the smaller text
     * layout for values above 999.
     */
    public int value;
    public int iconColor;
    /**
     * Mirrors the last setNoData call; setNoData is the only method in this class that changes it.
     */
    public boolean noData = false;
    public Rect bounds;
    public Size size;
    public int left;
    public int top;
    public int width;
    public int height;
    public ComplicationColorStorage colorStorage;
    public int colorIndex;

    public IconTextComplication(Context context, DisplayMode displayMode, ComplicationColorStorage complicationColorStorage, ComplicationPosition complicationPosition) {
        super(context, "ComplicationBaseIconText", displayMode);
        this.bounds = ModularComplicationItem.getBounds(complicationPosition);
        this.size = ModularComplicationItem.getSize(complicationPosition);
        this.left = this.bounds.left;
        this.top = this.bounds.top;
        this.width = this.size.getWidth();
        this.height = this.size.getHeight();
        this.colorStorage = complicationColorStorage;
        // The colour id is read here, so the storage must not be null, and updateColors already
        // has an id when onCreate first calls it.
        this.colorIndex = complicationColorStorage.getSelectedColor().id;
    }

    public abstract void updateValue();

    public void initExtraWidgets() {
    }

    public abstract void initText();

    public abstract void initData();

    public abstract void updateColors();

    @Override
    public void b(Integer index) {
        Logger.debug("ComplicationBaseIconText", "color changed");
        // The Integer argument is ignored. The id is read again from the storage so that it
        // matches the current selection.
        this.colorIndex = this.colorStorage.getSelectedColor().id;
        updateColors();
    }

    @Override
    public void onPreviewModeChanged(boolean isPreview) {
        super.onPreviewModeChanged(isPreview);
        Logger.debug("ComplicationBaseIconText", "onPreviewModeChanged " + isPreview);
    }

    public void setNoData(Boolean noDataState) {
        Logger.debug("ComplicationBaseIconText", "setNoData : " + noDataState);
        // A null Boolean throws NullPointerException here when unboxed. True hides text and icon
        // and shows only the no-data image; false does the reverse.
        if (noDataState) {
            this.noData = true;
            this.textWidget.setVisible(false);
            this.iconWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
            return;
        }
        this.noData = false;
        this.textWidget.setVisible(true);
        this.iconWidget.setVisible(true);
        this.noDataWidget.setVisible(false);
    }

    public void updateTextGeometry() {
        // This compares object identity with the shared largeSize instance, so any other Size
        // takes the small branch, even one with equal dimensions. Example: on the large slot,
        // value 1000 gives size 28 in a box 34 high at y 52, while 999 keeps size 36 in a box 42
        // high at y 50.
        if (this.size == ModularComplicationItem.largeSize) {
            if (this.value > 999) {
                this.textX = 0;
                this.textY = 52;
                this.textWidth = this.width;
                this.textHeight = 34;
                this.textSize = 28;
            } else {
                this.textX = 0;
                this.textY = 50;
                this.textWidth = this.width;
                this.textHeight = 42;
                this.textSize = 36;
            }
        } else if (this.value > 999) {
            this.textX = 0;
            this.textY = 44;
            this.textWidth = this.width;
            this.textHeight = 27;
            this.textSize = 23;
        } else {
            this.textX = 0;
            this.textY = 41;
            this.textWidth = this.width;
            this.textHeight = 34;
            this.textSize = 29;
        }
        // This is the only place in this class that sets textWidget geometry. It must run after
        // onCreate creates the widget, and again after value changes so the size follows the
        // number.
        this.textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationBaseIconText", "onCreate");
        // initData runs before any widget exists, so data setup in a subclass cannot reach the
        // widgets yet.
        initData();
        // Fixed icon and no-data boxes for each slot: 26 square at (43, 20) on the large slot, 22
        // square at (35, 16) on the small one.
        if (this.size == ModularComplicationItem.largeSize) {
            this.iconX = 43;
            this.iconY = 20;
            this.iconWidth = 26;
            this.iconHeight = 26;
            this.noDataX = 27;
            this.noDataY = 27;
            this.noDataWidth = 58;
            this.noDataHeight = 58;
        } else {
            this.iconX = 35;
            this.iconY = 16;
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
        // The background extends 2 beyond each edge of the root: its origin is at (-2, -2) and 4
        // is added to both width and height.
        this.backgroundWidget.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.backgroundBitmap = this.imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        this.backgroundWidget.setImage(this.backgroundBitmap);
        this.rootWidget.add(this.backgroundWidget);
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.rootWidget.add(this.iconWidget);
        this.textWidget = new TextWidget();
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.textWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        this.rootWidget.add(this.noDataWidget);
        // Extra subclass widgets are added after the no-data widget, so every hook that follows
        // can use them.
        initExtraWidgets();
        // The order matters: updateValue sets value, updateTextGeometry sizes the text from it,
        // initText can then use textSize, and updateColors needs every widget to exist.
        updateValue();
        updateTextGeometry();
        initText();
        updateColors();
        // This is passed to a on the selected index only after all widgets exist, because b calls
        // updateColors, which touches them.
        this.colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // colorStorage is cleared after the call to f, so a second onDestroy skips this block.
        if (this.colorStorage != null) {
            this.colorStorage.getSelectedIndex().f(this);
            this.colorStorage = null;
        }
    }
}

/*
 * Base for a complication with an icon, a main text and a sub-text, plus a no-data image that
 * starts hidden. Every position and size comes from the subclass. onCreate calls initData and then
 * initLayout, which must fill the icon, text, sub-text and no-data geometry fields before the
 * widgets are built from them. After the widgets exist, the icon, text, sub-text and colour hooks
 * run in that order. b repaints on a colour change by re-reading the colour id.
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

public abstract class IconTextTextComplication extends BaseComplication implements c.a0.g.p<Integer> {
    public FaceWidget rootWidget;
    /**
     * Every geometry field stays zero until initLayout sets it. onCreate reads these fields once,
     * when it creates the widgets.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int subTextX;
    public int subTextY;
    public int subTextWidth;
    public int subTextHeight;
    public int noDataX;
    public int noDataY;
    public int noDataWidth;
    public int noDataHeight;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;
    public TextWidget textWidget;
    public TextWidget subTextWidget;
    public Bitmap iconBitmap;
    public ImageLoader imageLoader;
    public int textSize;
    public int iconColor;
    /**
     * updateTextGeometry reads this to choose the larger text for values up to 999.
     */
    public int value;
    public int subTextSize;
    public Rect bounds;
    public Size size;
    public int left;
    public int top;
    public int width;
    public int height;
    public ComplicationColorStorage colorStorage;
    public int colorIndex;

    public IconTextTextComplication(Context context, DisplayMode displayMode, ComplicationColorStorage complicationColorStorage, ComplicationPosition complicationPosition) {
        super(context, "ComplicationBaseIconTextText", displayMode);
        // The Size object is kept so that updateTextGeometry can compare it by identity with
        // largeSize.
        this.bounds = ModularComplicationItem.getBounds(complicationPosition);
        this.size = ModularComplicationItem.getSize(complicationPosition);
        this.left = this.bounds.left;
        this.top = this.bounds.top;
        this.width = this.size.getWidth();
        this.height = this.size.getHeight();
        this.colorStorage = complicationColorStorage;
        this.colorIndex = complicationColorStorage.getSelectedColor().id;
    }

    /**
     * These hooks do nothing by default, while initText, initLayout and updateColors must be
     * supplied by the subclass.
     */
    public void initIcon() {
    }

    public abstract void initText();

    public void initSubText() {
    }

    public void initData() {
    }

    public abstract void initLayout();

    public void initExtraWidgets() {
    }

    public abstract void updateColors();

    @Override
    public void b(Integer index) {
        Logger.debug("ComplicationBaseIconTextText", "color changed");
        // The index argument is unused. The id is fetched fresh from the storage before
        // repainting.
        this.colorIndex = this.colorStorage.getSelectedColor().id;
        updateColors();
    }

    public void updateTextGeometry() {
        // Example: on the large slot, value 1500 gives size 28 in a box 104 wide at (4, 42), and
        // 999 gives size 36 at (4, 35). The small slot uses width 84 with sizes 29 or 23.
        if (this.size == ModularComplicationItem.largeSize) {
            this.textX = 4;
            this.textWidth = 104;
            if (this.value <= 999) {
                this.textY = 35;
                this.textHeight = 42;
                this.textSize = 36;
            } else {
                this.textY = 42;
                this.textHeight = 34;
                this.textSize = 28;
            }
        } else {
            this.textX = 4;
            this.textWidth = 84;
            if (this.value <= 999) {
                this.textY = 29;
                this.textHeight = 34;
                this.textSize = 29;
            } else {
                this.textY = 33;
                this.textHeight = 27;
                this.textSize = 23;
            }
        }
        // This replaces the geometry that onCreate gave textWidget from the initLayout fields, so
        // it may only run after textWidget exists.
        this.textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationBaseIconTextText", "onCreate()");
        initData();
        // initLayout has to come before widget creation because every setGeometry below reads the
        // fields it fills.
        initLayout();
        this.rootWidget = getFaceWidget();
        this.rootWidget.setGeometry(this.left, this.top, this.width, this.height);
        applyGeometry(this.rootWidget.getGeometry(), false);
        this.imageLoader = new ImageLoader(this.context);
        this.backgroundWidget = new ImageWidget();
        this.backgroundWidget.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.backgroundBitmap = this.imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        this.backgroundWidget.setImage(this.backgroundBitmap);
        this.rootWidget.add(this.backgroundWidget);
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.rootWidget.add(this.iconWidget);
        this.textWidget = new TextWidget();
        this.textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.textWidget);
        this.subTextWidget = new TextWidget();
        this.subTextWidget.setGeometry(this.subTextX, this.subTextY, this.subTextWidth, this.subTextHeight);
        this.subTextWidget.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.subTextWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        this.rootWidget.add(this.noDataWidget);
        // The no-data image starts hidden, and nothing in this class makes it visible.
        this.noDataWidget.setVisible(false);
        // The hooks run once every widget exists. updateColors comes last so it can colour them
        // all, and this is passed to a afterwards because b calls updateColors.
        initExtraWidgets();
        initIcon();
        initText();
        initSubText();
        updateColors();
        this.colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing colorStorage after the call to f makes a repeated onDestroy skip this block.
        if (this.colorStorage != null) {
            this.colorStorage.getSelectedIndex().f(this);
            this.colorStorage = null;
        }
    }
}

/*
 * Base for a complication that shows an icon above a time string whose colons are drawn as an
 * image. onCreate picks fixed layout values for the large or small slot, builds the background,
 * icon, text and no-data widgets, and creates the colon overlay sized to the text. It then calls
 * initIcon, initText and updateColors. Subclasses build their text with setTimeText, which needs
 * the overlay to exist already. b re-reads the colour id and calls updateColors.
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
import app.text.ColonOverlay;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;

public abstract class IconTimeComplication extends BaseComplication implements c.a0.g.p<Integer> {
    public FaceWidget rootWidget;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int noDataX;
    public int noDataY;
    public int noDataWidth;
    public int noDataHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget iconWidget;
    public ImageWidget noDataWidget;
    public TextWidget textWidget;
    public int textSize;
    /**
     * The colon image box is 8 by 34 on the large slot and 6 by 27 on the small one, matching each
     * slot's text height.
     */
    public int colonWidth;
    public int colonHeight;
    public ColonOverlay colonNode;
    public Bitmap iconBitmap;
    public Bitmap noDataBitmap;
    public ImageLoader imageLoader;
    public int iconColor;
    public Rect bounds;
    public Size size;
    public int left;
    public int top;
    public int width;
    public int height;
    public ComplicationColorStorage colorStorage;
    public int colorIndex;

    public IconTimeComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ComplicationPosition position) {
        super(context, "ComplicationBaseIconTime", displayMode);
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.left = this.bounds.left;
        this.top = this.bounds.top;
        this.width = this.size.getWidth();
        this.height = this.size.getHeight();
        this.colorStorage = colorStorage;
        // colorStorage must be non-null. colorIndex is read here so updateColors
        // already has it during onCreate.
        this.colorIndex = colorStorage.getSelectedColor().id;
    }

    public abstract void initIcon();

    public abstract void initText();

    public abstract void initData();

    public abstract void updateColors();

    /**
     * Adds a time such as "6:30" to the builder, each ':' drawn as the colon image built in
     * onCreate.
     */
    public void setTimeText(TextNodes.TextNodesBuilder builder, String time) {
        // Splitting with limit -1 keeps empty pieces, so every colon in the input produces one
        // overlay. Example: "6:30" gives "6", colon, "30"; "6:" gives "6", colon, ""; null or ""
        // gives one empty text and no colon.
        String[] parts = (time != null ? time : "").split(":", -1);
        builder.setText(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // The same colonNode instance is reused for every colon. It must exist before this
            // call, and onCreate creates it before initText.
            builder.setOverlay(this.colonNode);
            builder.setText(parts[i]);
        }
    }

    @Override
    public void b(Integer index) {
        Logger.debug("ComplicationBaseIconTime", "color changed");
        this.colorIndex = this.colorStorage.getSelectedColor().id;
        updateColors();
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationBaseIconTime", "onCreate");
        initData();
        // This is an identity check against largeSize, so any other Size takes the small layout.
        // The text box is 90 wide at x 11 on the large slot and 66 wide at x 12 on the small one.
        if (this.size == ModularComplicationItem.largeSize) {
            this.iconX = 43;
            this.iconY = 20;
            this.iconWidth = 26;
            this.iconHeight = 26;
            this.noDataX = 27;
            this.noDataY = 27;
            this.noDataWidth = 58;
            this.noDataHeight = 58;
            this.textX = 11;
            this.textY = 52;
            this.textWidth = 90;
            this.textHeight = 34;
            this.textSize = 28;
            this.colonWidth = 8;
            this.colonHeight = 34;
        } else {
            this.iconX = 35;
            this.iconY = 20;
            this.iconWidth = 22;
            this.iconHeight = 22;
            this.noDataX = 22;
            this.noDataY = 22;
            this.noDataWidth = 48;
            this.noDataHeight = 48;
            this.textX = 12;
            this.textY = 44;
            this.textWidth = 66;
            this.textHeight = 27;
            this.textSize = 23;
            this.colonWidth = 6;
            this.colonHeight = 27;
        }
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
        // The last argument is the colon height minus 5: 29 on the large slot and 22 on the small
        // one. The overlay is built before initText, which may call setTimeText.
        this.colonNode = new ColonOverlay(this.imageLoader.load("Analog_Modular/Complications BG/informative_analog_sunrise_colon.png"), this.colonWidth, this.colonHeight, this.colonHeight - 5);
        this.rootWidget.add(this.textWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        this.rootWidget.add(this.noDataWidget);
        // The icon, text and colour hooks run only after every widget and the colon overlay exist.
        initIcon();
        initText();
        updateColors();
        // This is done last, once the widgets that updateColors, and so b, touch have been
        // created.
        this.colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // colorStorage is nulled after the call to f, so a repeated onDestroy does nothing here.
        if (this.colorStorage != null) {
            this.colorStorage.getSelectedIndex().f(this);
            this.colorStorage = null;
        }
    }
}

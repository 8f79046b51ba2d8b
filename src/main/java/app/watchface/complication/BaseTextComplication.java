/*
 * Base for the modular watch face's text complications. The constructor reads bounds and size for
 * the given position and picks the primary text box and font sizes by size. onCreate then builds
 * the widgets under the face widget: a background image, then three centred text widgets. It calls
 * the overridable init hooks around that build and ends with updateColors. Subclasses may override
 * the empty hooks and must implement updateColors. A colour change arrives through b, which
 * rereads the selected colour id and calls updateColors again.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.util.ImageLoader;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

public abstract class BaseTextComplication extends BaseComplication implements c.a0.g.p<Integer> {
    private static final String TAG = "ComplicationBaseTextText";
    public Bitmap backgroundBitmap;
    public FaceWidget rootWidget;
    public ImageLoader imageLoader;
    public ImageWidget backgroundWidget;
    public TextWidget primaryText;
    public TextWidget secondaryText;
    public TextWidget tertiaryText;
    public ComplicationColorStorage colorStorage;
    public int largeFontSize;
    public int smallFontSize;

    public int height;
    public int left;
    public int primaryTextX;
    public int primaryTextY;
    public int primaryTextWidth;
    public int primaryTextHeight;
    public int secondaryTextX;
    public int secondaryTextY;
    public int secondaryTextWidth;
    public int secondaryTextHeight;

    public int colorIndex;
    public int color;
    public int top;
    public int extraOffset;
    public int extraSize;
    public int tertiaryTextX;
    public int tertiaryTextY;
    public int tertiaryTextWidth;
    public int tertiaryTextHeight;

    public Rect bounds;
    public Size size;
    public int width;

    public BaseTextComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ComplicationPosition position) {
        super(context, TAG, displayMode);
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.left = this.bounds.left;
        this.top = this.bounds.top;
        this.width = this.size.getWidth();
        this.height = this.size.getHeight();
        this.colorStorage = colorStorage;
        // colorIndex holds the selected color's index, not a color value.
        this.colorIndex = colorStorage.getSelectedColor().id;
        // This is a reference comparison, so the large layout is used only when getSize returned
        // the very largeSize instance; any other Size, even one of equal dimensions, gets the
        // smaller layout below.
        if (this.size == ModularComplicationItem.largeSize) {
            // Large layout: a 74x25 primary box at (19,20) with fonts 22 and 32; the return skips
            // the smaller defaults that follow.
            this.primaryTextX = 19;
            this.primaryTextY = 20;
            this.primaryTextWidth = 74;
            this.primaryTextHeight = 25;
            this.smallFontSize = 22;
            this.largeFontSize = 32;
            return;
        }
        // Smaller layout: a 70x20 primary box at (11,18) with fonts 18 and 28.
        this.primaryTextX = 11;
        this.primaryTextY = 18;
        this.primaryTextWidth = 70;
        this.primaryTextHeight = 20;
        this.smallFontSize = 18;
        this.largeFontSize = 28;
    }

    @Override
    public void b(Integer index) {
        Logger.debug(TAG, "color changed");
        this.colorIndex = this.colorStorage.getSelectedColor().id;
        updateColors();
    }

    /**
     * These hooks are empty here, so a subclass overrides only the ones it needs.
     */
    public void initLayout() {
    }

    public void initPrimaryText() {
    }

    public void initExtraWidgets() {
    }

    public void initSecondaryText() {
    }

    public void initData() {
    }

    public void initTertiaryText() {
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        // initData and initLayout run before the geometry below is applied, so values they set
        // take effect; neither has the root widget yet.
        initData();
        initLayout();
        this.rootWidget = getFaceWidget();
        this.rootWidget.setGeometry(this.left, this.top, this.width, this.height);
        applyGeometry(this.rootWidget.getGeometry(), false);
        this.imageLoader = new ImageLoader(this.context);
        this.backgroundWidget = new ImageWidget();
        // Background extends 2px beyond the complication bounds on every side
        this.backgroundWidget.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.backgroundBitmap = this.imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        this.backgroundWidget.setImage(this.backgroundBitmap);
        this.rootWidget.add(this.backgroundWidget);
        this.primaryText = new TextWidget();
        this.primaryText.setGeometry(this.primaryTextX, this.primaryTextY, this.primaryTextWidth, this.primaryTextHeight);
        this.primaryText.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.primaryText);
        this.secondaryText = new TextWidget();
        // The secondary and tertiary geometry fields are never assigned in this class, so both
        // boxes are zero-sized at (0,0) unless a subclass fills them in.
        this.secondaryText.setGeometry(this.secondaryTextX, this.secondaryTextY, this.secondaryTextWidth, this.secondaryTextHeight);
        this.secondaryText.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.secondaryText);
        this.tertiaryText = new TextWidget();
        this.tertiaryText.setGeometry(this.tertiaryTextX, this.tertiaryTextY, this.tertiaryTextWidth, this.tertiaryTextHeight);
        this.tertiaryText.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.tertiaryText);
        // These hooks run only after all three text widgets are added to the root, so overrides
        // can configure them and add further widgets.
        initExtraWidgets();
        initPrimaryText();
        initSecondaryText();
        initTertiaryText();
        // Called once here so the initial colours are applied without waiting for a colour change.
        updateColors();
        this.colorStorage.getSelectedIndex().a(this);
    }

    public abstract void updateColors();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset below make a repeated onDestroy skip this release step.
        if (this.colorStorage != null) {
            this.colorStorage.getSelectedIndex().f(this);
            this.colorStorage = null;
        }
    }
}

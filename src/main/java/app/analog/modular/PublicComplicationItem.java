/*
 * Draws one public complication slot as a small widget tree and lays it out in one of four
 * formats, sized for either the large or the small slot. The constructor fixes bounds, size and
 * textColor from the position and the selected palette. onCreate builds a root widget holding a
 * background image, an icon, an upper text and a main text, then passes this item to a on the
 * selected-index object of colorStorage. A caller picks a layout with applyComplicationType and
 * fills it with setPrimaryText, setTextAndIcon or setTwoTexts, which size their fonts from the
 * text length. b recomputes textColor from the newly selected color, and onDestroy passes the item
 * to f on the same object and drops colorStorage.
 */
package app.analog.modular;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;

import c.a0.g.p;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

public class PublicComplicationItem
        extends BaseComplication
        implements p<Integer> {
    public Rect bounds;
    /**
     * Every layout and font-size method compares this with ModularComplicationItem.largeSize by
     * reference, so the large branch is taken only when getSize returned that same object; any
     * other size gets the small values.
     */
    public Size size;

    public ComplicationColorStorage colorStorage;
    public int selectedColorId;

    public FaceWidget rootWidget;
    public ImageWidget background;
    public TextWidget textWidget;
    /**
     * The show methods write these just before applying them to textWidget, so they always hold
     * the last layout used.
     */
    public int textX, textY, textWidth, textHeight;
    public int boundsLeft, boundsTop, width, height;
    public ImageLoader imageLoader;
    public TextWidget secondTextWidget;

    public ImageWidget iconWidget;
    /**
     * Used for the main text in the one- and two-text layouts and as the icon tint; set in the
     * constructor and again in b.
     */
    public int textColor;

    public PublicComplicationItem(
            final Context context,
            final DisplayMode displayMode,
            final ModularComplicationItem.ComplicationPosition position,
            final ComplicationColorStorage colorStorage)
    {
        super(context, "AnalogModularPublicComplicationItem", displayMode);

        bounds = ModularComplicationItem.getBounds(position);
        size = ModularComplicationItem.getSize(position);

        boundsLeft = bounds.left;
        boundsTop = bounds.top;
        width = size.getWidth();
        height = size.getHeight();

        this.colorStorage = colorStorage;
        // Id 0 selects the resource default color; any other id takes entry 2 of that color's
        // palette. b repeats the same rule on each change.
        selectedColorId = colorStorage.getSelectedColor().id;
        if (selectedColorId == 0)
            textColor = this.context.getColor(R.color.public_complication_icon_text_default_color);
        else
            textColor = colorStorage.getSelectedColor().colors[2];
    }

    /**
     * COMPLICATION_NONE and COMPLICATION_FORMAT_MAX both fall to the default branch of
     * applyComplicationType and hide everything.
     */
    public enum ComplicationFormat {
        COMPLICATION_NONE,
        COMPLICATION_TEXT_ONLY,
        COMPLICATION_ICON_TEXT,
        COMPLICATION_TEXT_TEXT,

        COMPLICATION_FORMAT_MAX,
    }

    /**
     * Rebuilds the main text nodes with the current textColor and a font size picked from the
     * character count. textWidget exists only after onCreate, and text must not be null because
     * its length is read first. For example, "1234" in the large slot gets size 28.
     */
    public void setPrimaryText(String text) {
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", primaryTextSize(text.length()));
        builder.setColor(textColor);
        builder.setText(text);
        builder.measure();
        builder.layout();
        final TextNodes textNodes = builder.build();
        textWidget.setTextNodes(textNodes);
    }
    public void setTextAndIcon(String text, Bitmap icon) {
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", primaryTextSize(text.length()));
        // In this layout the main text is drawn in white, and textColor tints only the icon.
        builder.setColor(Color.WHITE);
        builder.setText(text);
        builder.measure();
        builder.layout();
        final TextNodes textNodes = builder.build();
        textWidget.setTextNodes(textNodes);
        iconWidget.setImage(icon);
        iconWidget.setColor(textColor);
    }

    /**
     * The upper text (secondText) is always white and sized by secondaryTextSize. The main text uses
     * textColor.
     */
    public void setTwoTexts(String text, String secondText) {
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", primaryTextSize(text.length()));
        builder.setColor(textColor);
        builder.setText(text);
        builder.measure();
        builder.layout();
        final TextNodes textNodes = builder.build();
        textWidget.setTextNodes(textNodes);

        final TextNodes.TextNodesBuilder secondBuilder = new TextNodes.TextNodesBuilder();
        secondBuilder.setFont("sec-medium", secondaryTextSize(secondText.length()));
        secondBuilder.setColor(Color.WHITE);
        secondBuilder.setText(secondText);
        secondBuilder.measure();
        secondBuilder.layout();
        final TextNodes secondTextNodes = secondBuilder.build();
        secondTextWidget.setTextNodes(secondTextNodes);
    }

    /**
     * Resets the base complication, then switches the four child widgets into the chosen layout.
     * Any value other than the three content formats falls to showNoData.
     */
    public void applyComplicationType(ComplicationFormat type) {
        BaseComplication.reset();
        switch(type) {
            case COMPLICATION_TEXT_ONLY:
                showTextOnly();
                break;
            case COMPLICATION_ICON_TEXT:
                showIconAndText();
                break;
            case COMPLICATION_TEXT_TEXT:
                showTextAndText();
                break;
            default:
                showNoData();
        }
    }

    /**
     * The font size steps down as the text gets longer. Large slot: 38 for up to 2 characters, 36
     * for 3, 28 for 4 or 5, and 19 from 6 on. Small slot: 32, 29, 23 and 19 at the same breaks. A
     * 5-character value such as "12:30" gets 28 in the large slot and 23 in the small one.
     */
    public final int primaryTextSize(int length) {
        if (size == ModularComplicationItem.largeSize) {
            if (length >= 6)
                return 19;
            if (length >= 4)
                return 28;
            if (length >= 3)
                return 36;
            return 38;
        }
        if (length >= 6)
            return 19;
        if (length >= 4)
            return 23;
        if (length >= 3)
            return 29;
        return 32;
    }

    /**
     * Gives smaller sizes for the upper line of setTwoTexts. Large slot: 22 up to 3 characters, 20
     * for 4 or 5, and 19 from 6 on. Small slot: 18 up to 3 characters and 17 from 4 on, because
     * both small branches return the same value.
     */
    public final int secondaryTextSize(int length) {
        if (size == ModularComplicationItem.largeSize) {
            if (length >= 6)
                return 19;
            if (length >= 4)
                return 20;
            return 22;
        }
        if (length >= 6)
            return 17;
        if (length >= 4)
            return 17;
        return 18;
    }

    @Override
    public void onCreate() {
        Logger.debug("AnalogModularPublicComplicationItem", "onCreate");
        rootWidget = getFaceWidget();

        // The root is placed before applyGeometry reads its geometry back, so the base class
        // receives the slot's real bounds.
        rootWidget.setGeometry(boundsLeft, boundsTop, width, height);
        applyGeometry(rootWidget.getGeometry(), false);

        setComplicationType(ComplicationType.NONE);

        imageLoader = new ImageLoader(context);

        background = new ImageWidget();
        // Children are placed relative to the root, so the background reaches 2 pixels past each
        // edge. A 92-wide slot gets a 96-wide background starting at -2.
        background.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load(
                "Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        background.setImage(backgroundBitmap);
        rootWidget.add(background);
        // Stays hidden until a content layout turns it on, so an item with no format chosen shows
        // nothing.
        background.setVisible(false);

        iconWidget = new ImageWidget();
        rootWidget.add(iconWidget);

        secondTextWidget = new TextWidget();
        rootWidget.add(secondTextWidget);

        textWidget = new TextWidget();
        rootWidget.add(textWidget);

        // The object passed here is the one whose selected index drives b; onDestroy passes this
        // item to f on that same object.
        colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // colorStorage is cleared after the listener is removed, so a second onDestroy does nothing
        // more.
        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }

    public int iconX, iconY, iconWidth, iconHeight;
    public int secondTextX, secondTextY, secondTextWidth, secondTextHeight;
    public Bitmap backgroundBitmap;

    public final void showIconAndText() {
        if (!background.getVisible())
            background.setVisible(true);

        if (!textWidget.getVisible())
            textWidget.setVisible(true);

        if (secondTextWidget.getVisible())
            secondTextWidget.setVisible(false);

        if (!iconWidget.getVisible())
            iconWidget.setVisible(true);

        // In the large slot, the 26-pixel icon at x 43 and the 102-wide text at x 5 share the
        // centre x 56, and the text starts below the icon at y 50. The small slot stacks them the
        // same way with smaller values.
        if (size == ModularComplicationItem.largeSize) {
            iconX = 43;
            iconY = 20;
            iconWidth = 26;
            iconHeight = 26;
            textX = 5;
            textY = 50;
            textWidth = 102;
            textHeight = 44;
        } else {
            iconX = 36;
            iconY = 16;
            iconWidth = 22;
            iconHeight = 22;
            textX = 0;
            textY = 40;
            textWidth = 92;
            textHeight = 38;
        }
        // Geometry and alignment are set on every call, because another layout may have moved
        // textWidget.
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
    }

    /**
     * Hides all four children, background included, which leaves the slot blank.
     */
    public final void showNoData() {
        Logger.debug("AnalogModularPublicComplicationItem", "public complication with nodata");
        if (background.getVisible())
            background.setVisible(false);

        if (secondTextWidget.getVisible())
            secondTextWidget.setVisible(false);

        if (textWidget.getVisible())
            textWidget.setVisible(false);

        if (iconWidget.getVisible())
            iconWidget.setVisible(false);
    }

    public final void showTextOnly() {
        if (!background.getVisible())
            background.setVisible(true);

        if (!textWidget.getVisible())
            textWidget.setVisible(true);


        if (secondTextWidget.getVisible())
            secondTextWidget.setVisible(false);

        if (iconWidget.getVisible())
            iconWidget.setVisible(false);

        // With no icon or upper line, the single text sits higher: y 35 instead of 50 in the large
        // slot, and y 33 instead of 40 in the small one.
        if (size == ModularComplicationItem.largeSize) {
            textX = 5;
            textY = 35;
            textWidth = 102;
            textHeight = 42;
        } else {
            textX = 0;
            textY = 33;
            textWidth = 92;
            textHeight = 27;
        }
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);
    }

    public final void showTextAndText() {
        if (!background.getVisible())
            background.setVisible(true);

        if (!textWidget.getVisible())
            textWidget.setVisible(true);

        if (!secondTextWidget.getVisible())
            secondTextWidget.setVisible(true);

        if (iconWidget.getVisible())
            iconWidget.setVisible(false);

        // The upper line takes the place the icon has in the icon layout; in the large slot it is
        // 86 wide at x 13, so it is also centred on 56. The main text sits below it in the same
        // place as in showIconAndText.
        if (size == ModularComplicationItem.largeSize) {
            secondTextX = 13;
            secondTextY = 21;
            secondTextWidth = 86;
            secondTextHeight = 23;
            textX = 5;
            textY = 50;
            textWidth = 102;
            textHeight = 44;
        } else {
            secondTextX = 11;
            secondTextY = 19;
            secondTextWidth = 70;
            secondTextHeight = 18;
            textX = 0;
            textY = 40;
            textWidth = 92;
            textHeight = 38;
        }

        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);

        secondTextWidget.setGeometry(secondTextX, secondTextY, secondTextWidth, secondTextHeight);
        secondTextWidget.setAlign(TextWidget.Align.CENTER);
    }

    // Called when the selected color index changes.
    @Override
    public void b(Integer index) {
        // Applies the constructor's color rule to the newly selected color; the index argument
        // itself is not read.
        selectedColorId = colorStorage.getSelectedColor().id;
        if (selectedColorId == 0)
            textColor = context.getColor(R.color.public_complication_icon_text_default_color);
        else
            textColor = colorStorage.getSelectedColor().colors[2];

        Logger.debug("AnalogModularPublicComplicationItem", "selectedColorId = " + selectedColorId + "color updated:" + textColor);
        // Only the icon is recolored here. Text that is already built keeps its color until the
        // next setPrimaryText or setTwoTexts call builds new nodes with textColor.
        iconWidget.setColor(textColor);
    }
}

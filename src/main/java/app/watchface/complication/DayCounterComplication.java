package app.watchface.complication;

import android.content.Context;

import app.display.DisplayMode;
import app.text.TextNodes;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import com.samsung.android.watch.watchface.analogmodular.R;

/**
 * Shows the fixed label "D day" as primary text and dayCount as secondary text. The secondary text
 * box and font size are chosen by how many digits dayCount has.
 */
public class DayCounterComplication extends BaseTextComplication {
    public int dayCount;

    public DayCounterComplication(Context context, DisplayMode displayMode, ComplicationColorStorage host, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, host, position);
        dayCount = -9;
    }

    @Override
    public void layoutSecondaryText() {
        // The base layout runs first; the text fields are then reassigned and applied by this
        // override.
        super.layoutSecondaryText();

        if (size == ModularComplicationItem.largeSize) {
            // Only digits decide the layout and the minus sign is ignored. So -9 gets the
            // single-digit box even though "-9" is two characters, and -100 gets the three-digit
            // one.
            if (Math.abs(dayCount) > 99) {
                textX = 24 + 1;
                textY = 54 + 1;
                textWidth = 62;
                textHeight = 34;
                secondaryFontSize = 28;
            } else if (Math.abs(dayCount) > 9) {
                textX = 28 + 1;
                textY = 49 + 1;
                textWidth = 54;
                textHeight = 42;
                secondaryFontSize = 36;
            } else {
                textX = 37 + 1;
                textY = 49 + 1;
                textWidth = 40;
                textHeight = 44;
                secondaryFontSize = 38;
            }
        } else {
            if (Math.abs(dayCount) > 99) {
                textX = 19 + 1;
                textY = 43 + 1;
                textWidth = 52;
                textHeight = 27;
                secondaryFontSize = 23;
            } else if (Math.abs(dayCount) > 9) {
                textX = 22 + 1;
                textY = 40 + 1;
                textWidth = 45;
                textHeight = 34;
                secondaryFontSize = 29;
            } else {
                textX = 29 + 1;
                textY = 39 + 1;
                textWidth = 32;
                textHeight = 38;
                secondaryFontSize = 32;
            }
        }

        secondaryText.setGeometry(textX, textY, textWidth, textHeight);

        TextNodes.Builder secondaryBuilder = new TextNodes.Builder();
        secondaryBuilder.setFont("sec-medium", secondaryFontSize);
        secondaryBuilder.setColor("#FAFAFA100%");
        secondaryBuilder.appendText(Integer.toString(dayCount));
        secondaryBuilder.finishFirstLine();
        secondaryBuilder.finishBlock();
        TextNodes secondaryNodes = secondaryBuilder.build();
        secondaryText.setTextNodes(secondaryNodes);
        // The title is fixed and does not depend on dayCount.
        setTitle(context.getString(R.string.compl_name_day_counter));
    }

    @Override
    public void bindData() {
        // primaryText is replaced after the base call, so the shown label is always "D day".
        super.bindData();
        TextNodes.Builder primaryBuilder = new TextNodes.Builder();
        primaryBuilder.setFont("sec-medium", primaryFontSize);
        primaryBuilder.setColor(textColor);
        primaryBuilder.appendText("D day");
        primaryBuilder.finishFirstLine();
        primaryBuilder.finishBlock();
        TextNodes primaryNodes = primaryBuilder.build();
        primaryText.setTextNodes(primaryNodes);
    }

    @Override
    public void updateColors() {
        // Text nodes carry their colour, so a colour change needs bindData to rebuild the label.
        if (colorMode == 0) {
            textColor = context.getColor(R.color.complication_text_date_color);
        } else {
            textColor = colorStorage.getSelectedColor().colorOptions[2];
        }

        bindData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // setting static properties for a complication
        setType(ComplicationType.DAY_COUNTER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

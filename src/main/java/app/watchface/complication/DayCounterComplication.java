/*
 * Shows a day count as large numeric text under a fixed "D day" label, picking the text box and
 * font size from how many digits the count has so that longer numbers shrink to fit.
 * initSecondaryText chooses the layout from dayCount, then rebuilds the number and the label.
 * initPrimaryText builds the label text in the current colour, and updateColors recomputes that
 * colour before rebuilding it.
 */
package app.watchface.complication;

import android.content.Context;

import app.display.DisplayMode;
import app.text.TextNodes;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import com.samsung.android.watch.watchface.analogmodular.R;

public class DayCounterComplication extends BaseTextComplication {
    /**
     * Signed count drawn as the large text; the constructor starts it at -9, which
     * Integer.toString renders with its minus sign.
     */
    public int dayCount;

    public DayCounterComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
        dayCount = -9;
    }

    @Override
    public void initSecondaryText() {
        // The base setup runs first, so the geometry and font chosen below override whatever it
        // set.
        super.initSecondaryText();

        if (size == ModularComplicationItem.largeSize) {
            // The branches go by magnitude: above 99 means three or more digits, above 9 means
            // two, otherwise one. The default -9 has magnitude 9, so in the large size it gets a
            // 40 by 44 box at (38, 50) with font 38. Math.abs(Integer.MIN_VALUE) stays negative,
            // so that value also lands in the one-digit branch.
            if (Math.abs(dayCount) > 99) {
                secondaryTextX = 24 + 1;
                secondaryTextY = 54 + 1;
                secondaryTextWidth = 62;
                secondaryTextHeight = 34;
                largeFontSize = 28;
            } else if (Math.abs(dayCount) > 9) {
                secondaryTextX = 28 + 1;
                secondaryTextY = 49 + 1;
                secondaryTextWidth = 54;
                secondaryTextHeight = 42;
                largeFontSize = 36;
            } else {
                secondaryTextX = 37 + 1;
                secondaryTextY = 49 + 1;
                secondaryTextWidth = 40;
                secondaryTextHeight = 44;
                largeFontSize = 38;
            }
        } else {
            // The other size uses the same three digit bands with smaller boxes, and its font
            // shrinks from 32 to 29 to 23 as the digit count grows.
            if (Math.abs(dayCount) > 99) {
                secondaryTextX = 19 + 1;
                secondaryTextY = 43 + 1;
                secondaryTextWidth = 52;
                secondaryTextHeight = 27;
                largeFontSize = 23;
            } else if (Math.abs(dayCount) > 9) {
                secondaryTextX = 22 + 1;
                secondaryTextY = 40 + 1;
                secondaryTextWidth = 45;
                secondaryTextHeight = 34;
                largeFontSize = 29;
            } else {
                secondaryTextX = 29 + 1;
                secondaryTextY = 39 + 1;
                secondaryTextWidth = 32;
                secondaryTextHeight = 38;
                largeFontSize = 32;
            }
        }

        secondaryText.setGeometry(secondaryTextX, secondaryTextY, secondaryTextWidth, secondaryTextHeight);

        TextNodes.TextNodesBuilder secondaryBuilder = new TextNodes.TextNodesBuilder();
        secondaryBuilder.setFont("sec-medium", largeFontSize);
        secondaryBuilder.setColor("#FAFAFA100%");
        // The minus sign is part of the text but not of the band test, so -99 and 99 share the
        // two-digit layout.
        secondaryBuilder.setText(Integer.toString(dayCount));
        secondaryBuilder.measure();
        secondaryBuilder.layout();
        TextNodes secondaryNodes = secondaryBuilder.build();
        secondaryText.setTextNodes(secondaryNodes);
        setLabel(context.getString(R.string.compl_name_day_counter));
    }

    @Override
    public void initPrimaryText() {
        super.initPrimaryText();
        TextNodes.TextNodesBuilder primaryBuilder = new TextNodes.TextNodesBuilder();
        primaryBuilder.setFont("sec-medium", smallFontSize);
        primaryBuilder.setColor(color);
        // The label is a fixed string; only its colour changes with updateColors.
        primaryBuilder.setText("D day");
        primaryBuilder.measure();
        primaryBuilder.layout();
        TextNodes primaryNodes = primaryBuilder.build();
        primaryText.setTextNodes(primaryNodes);
    }

    @Override
    public void updateColors() {
        // Text nodes carry their colour, so a colour change needs initPrimaryText to rebuild the
        // label.
        if (colorIndex == 0) {
            color = context.getColor(R.color.complication_text_date_color);
        } else {
            color = colorStorage.getSelectedColor().colors[2];
        }

        initPrimaryText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // setting static properties for a complication
        setComplicationType(ComplicationType.DAY_COUNTER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

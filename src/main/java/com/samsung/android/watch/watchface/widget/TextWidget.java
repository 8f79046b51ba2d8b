/*
 * Places a TextNodes block inside the box. getTextBounds and onDraw use the same centring
 * arithmetic, so the reported rectangle matches where the text is drawn, except that getTextBounds
 * ignores the ellipsis cut.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.text.TextNodes;

/**
 * Draws TextNodes in its box: each line aligned across the box, the whole block centred down it.
 * With ellipsis on, a line wider than the box is cut and ends in "…".
 */
public class TextWidget extends FaceWidget {

    public enum Align {
        LEFT,
        CENTER
    }

    private TextNodes textNodes;
    private Align align = Align.LEFT;
    private boolean ellipsis;

    public TextWidget() {
    }

    public void setTextNodes(TextNodes textNodes) {
        this.textNodes = textNodes;
        invalidate();
    }

    public void setAlign(Align align) {
        this.align = align;
        invalidate();
    }

    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
        invalidate();
    }

    /**
     * Where the text falls in the box, at its full width even when it is cut (so a caller can
     * tell that it does not fit). Empty when there is no text.
     */
    public Rect getTextBounds() {
        if (textNodes == null) {
            return new Rect();
        }
        float width = textNodes.getWidth();
        float height = textNodes.getHeight();
        // Box width 200 and text width 120 give a left of 40 with CENTER; LEFT always starts at 0.
        float left = align == Align.CENTER ? (geometry.width() - width) / 2f : 0f;
        // Box height 50 and text height 30 give a top of 10. Text taller than the box gives a
        // negative top, so the text overflows evenly above and below.
        float top = (geometry.height() - height) / 2f;
        // Rounded to whole pixels, so the edges can be off by up to half a pixel from where the
        // text is drawn.
        return new Rect(Math.round(left), Math.round(top), Math.round(left + width), Math.round(top + height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textNodes == null) {
            return;
        }
        float top = (geometry.height() - textNodes.getHeight()) / 2f;
        // The last argument is the cut width. It is the box width only with ellipsis on; otherwise
        // it is 0f.
        textNodes.draw(canvas, geometry.width(), top, align == Align.CENTER, ellipsis ? geometry.width() : 0f);
    }
}

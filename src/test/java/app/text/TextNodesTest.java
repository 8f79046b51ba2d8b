/*
 * Builds TextNodes through its builder and checks the measured size. Runs set one after another
 * share a line, an overlay bitmap adds its own width and height, and a run added after a colour
 * change ends up on a new line. The second test hands the nodes to a TextWidget and checks the
 * centring, the reported bounds and the clipping to the widget box.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.TextWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextNodesTest {

    @Test
    public void runsSitSideBySideAndLinesStack() {
        Paint paint = new Paint();
        paint.setTextSize(28);
        // The expected sizes come from measuring the same font directly, so the checks allow half
        // a pixel for rounding.
        float hourWidth = paint.measureText("10");
        float lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sans-serif", 28);
        builder.setColor("#FAFAFA100%");
        builder.setText("10");
        builder.setOverlay(new ColonOverlay(Bitmap.createBitmap(8, 40, Bitmap.Config.ARGB_8888), 8, 40, 36));
        builder.setText("08");
        builder.measure();
        builder.layout();
        TextNodes one = builder.build();
        assertEquals(2 * hourWidth + 8, one.getWidth(), 0.5f);
        // The colon reaches 36 px above the baseline, more than the font's ascent, and 4 below.
        assertEquals(36 + Math.max(4, paint.getFontMetrics().descent), one.getHeight(), 0.5f);

        // The builder is reused after build; the run added after the colour change stacks one font
        // line height below the first line.
        builder.setColor(0xFF00FF00);
        builder.setText("AM");
        builder.measure();
        builder.layout();
        assertEquals(one.getHeight() + lineHeight, builder.build().getHeight(), 0.5f);
    }

    @Test
    public void widgetCentresTheTextAndReportsItsFullWidth() {
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sans-serif", 20);
        builder.setColor("#FF0000");
        builder.setText("WWWWWWWWWWWW");
        builder.measure();
        builder.layout();
        TextNodes nodes = builder.build();
        TextWidget widget = new TextWidget();
        widget.setGeometry(10, 0, 60, 30);
        widget.setAlign(TextWidget.Align.CENTER);
        widget.setEllipsis(true);
        widget.setTextNodes(nodes);

        // The bounds keep the text's full width even when it is wider than the 60 px box, and left
        // is measured from the widget, not from the canvas.
        Rect bounds = widget.getTextBounds();
        assertEquals(Math.round(nodes.getWidth()), bounds.width());
        assertEquals(Math.round((60 - nodes.getWidth()) / 2f), bounds.left);

        // Cut to the box: nothing is drawn right of it.
        Bitmap bitmap = Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        boolean inside = false;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 30; y++) {
                int alpha = bitmap.getPixel(x, y) >>> 24;
                // The widget covers x 10 to 70; one extra column of slack is allowed at the right
                // edge.
                assertTrue("drawn at " + x, alpha == 0 || (x >= 10 && x < 71));
                inside |= alpha != 0;
            }
        }
        // At least one pixel must be drawn, so an empty drawing cannot pass the clipping check.
        assertTrue(inside);
    }
}

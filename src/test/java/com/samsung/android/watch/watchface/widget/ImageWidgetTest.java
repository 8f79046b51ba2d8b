/*
 * Robolectric tests of ImageWidget drawn into bitmaps. The first checks that a tint recolours only
 * the image's opaque pixels and that resetColor brings back the image's own colours. The second
 * places the widget inside a FaceWidget and turns it about its pivot, which it expects at the
 * parent's offset plus the widget's offset plus the pivot. It also checks that a hidden widget
 * draws nothing.
 */
package com.samsung.android.watch.watchface.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageWidgetTest {

    /** A 20×20 image: a red bar from the centre up to the top edge, 4 px wide. */
    private static Bitmap bar() {
        Bitmap bar = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 10; y++) {
            // Columns 8 to 11 and rows 0 to 9 form the bar; all other pixels stay transparent,
            // which the tint check at (3, 3) relies on.
            for (int x = 8; x < 12; x++) {
                bar.setPixel(x, y, 0xFFFF0000);
            }
        }
        return bar;
    }

    @Test
    public void tintKeepsTheShapeAndResetRestoresTheImage() {
        ImageWidget widget = new ImageWidget();
        widget.setGeometry(0, 0, 20, 20);
        widget.setImage(bar());
        widget.setColor(0xFF00FF00);
        Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(out));
        assertEquals(0xFF00FF00, out.getPixel(10, 3));
        assertEquals(0, out.getPixel(3, 3));

        widget.resetColor();
        // The bitmap is cleared so the following check sees only the new frame, not the green one
        // underneath.
        out.eraseColor(0);
        widget.draw(new Canvas(out));
        assertEquals(0xFFFF0000, out.getPixel(10, 3));
    }

    @Test
    public void orientationTurnsAboutThePivotInsideItsParent() {
        FaceWidget root = new FaceWidget();
        root.setGeometry(10, 10, 40, 40);
        ImageWidget widget = new ImageWidget();
        // The widget sits 5 px into a root that starts at 10, so its top-left corner is drawn at
        // (15, 15).
        widget.setGeometry(5, 5, 20, 20);
        widget.setImage(bar());
        widget.setPivot(10, 10);
        widget.setOrientation(90f);
        root.add(widget);
        Bitmap out = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(out));
        // The pivot is at 10 + 5 + 10 = 25; turned to three o'clock the bar runs right of it.
        assertEquals(0xFFFF0000, out.getPixel(32, 25));
        // (25, 18) is 7 px above the pivot, where the bar would lie without the turn.
        assertEquals(0, out.getPixel(25, 18));

        // Once the widget is hidden, the root's draw must leave the pixel that the bar covered
        // before transparent.
        widget.setVisible(false);
        out.eraseColor(0);
        root.draw(new Canvas(out));
        assertEquals(0, out.getPixel(32, 25));
    }
}

/*
 * Robolectric tests that draw widgets into ARGB bitmaps and check single pixels. The first test
 * checks that a full-circle CurvedGraphWidget paints its active colour over the value's share of
 * the sweep and the base colour elsewhere. The second checks that a RenderCacheWidget redraws its
 * children only after one of them changes, and otherwise paints what it drew before.
 */
package com.samsung.android.watch.watchface.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphAndCacheWidgetTest {

    @Test
    public void graphFillsTheValuesShareOfTheSweep() {
        CurvedGraphWidget graph = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        graph.setGeometry(0, 0, 100, 100);
        CurvedGraphWidget.Options options = new CurvedGraphWidget.Options();
        options.center = new Point(50, 50);
        options.radius = 40;
        // In Android's canvas convention, angles run clockwise from three o'clock, so -90 is
        // twelve o'clock.
        options.startAngle = -90;
        options.sweepAngle = 360;
        options.width = 8;
        options.activeColor = 0xFF00FF00;
        options.baseColor = 0xFF444444;
        graph.setOptions(options);
        // With a 360 sweep, a value of 0.5 covers 180 degrees, from twelve o'clock clockwise
        // through three o'clock to six o'clock.
        graph.setValue(0.5f);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(out));
        // (90, 50) lies 40 px right of the centre (50, 50), on the ring's radius, at three
        // o'clock.
        assertEquals(0xFF00FF00, out.getPixel(90, 50));   // three o'clock: inside the first half
        assertEquals(0xFF444444, out.getPixel(10, 50));   // nine o'clock: base only
    }

    @Test
    public void cacheRedrawsOnlyAfterAChildChanges() {
        int[] draws = {0};
        RenderCacheWidget cache = new RenderCacheWidget("test");
        cache.setPosition(10, 10);
        cache.setSize(20, 20);
        FillColorWidget fill = new FillColorWidget();
        fill.setGeometry(0, 0, 20, 20);
        fill.setColor(0xFFFF0000);
        cache.add(fill);
        // This child only counts its draw calls, which shows whether the cache ran its children or
        // reused what it drew before.
        cache.add(new CanvasWidget(canvas -> draws[0]++));
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cache.draw(new Canvas(out));
        // The second draw changes nothing, so the count staying at 1 shows the cached result was
        // reused.
        cache.draw(new Canvas(out));
        assertEquals(1, draws[0]);
        // (15, 15) is 5 px inside the cache, which starts at (10, 10).
        assertEquals(0xFFFF0000, out.getPixel(15, 15));

        // Changing a child's colour is expected to make the next draw run the children again, so
        // the count becomes 2.
        fill.setColor(0xFF0000FF);
        cache.draw(new Canvas(out));
        assertEquals(2, draws[0]);
        assertEquals(0xFF0000FF, out.getPixel(15, 15));
        // (5, 5) lies outside the cache's 20 × 20 area at (10, 10), so nothing is painted there.
        assertEquals(0, out.getPixel(5, 5));
    }
}

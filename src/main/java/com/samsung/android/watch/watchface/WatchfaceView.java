/*
 * Custom view that hosts a watch face and draws it onto the view's canvas. onSizeChanged records
 * the size and passes it to the face. onDraw renders only when a face is attached and a nonzero
 * size has been recorded; otherwise it just logs an error.
 */
package com.samsung.android.watch.watchface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import app.res.ids.WatchfaceBase;
import app.util.Logger;

public class WatchfaceView extends View {
    public WatchfaceBase watchface = null;

    public int width = 0;
    public int height = 0;
    public WatchfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (watchface == null) {
            Logger.error("WatchfaceView", "mWatchface is null!!");
        } else {
            // width and height stay 0 until the first onSizeChanged, so a draw that comes before
            // layout is skipped.
            if (width == 0 || height == 0) {
                Logger.error("WatchfaceView", "mWidth:" + width + " mHeight:" + height);
            } else {
                watchface.draw(canvas);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        Logger.error("WatchfaceView", "size changed " + oldw + "x" + oldh + " -> " + w + "x" + h);

        if (watchface != null) {
            watchface.setSize(new Size(width, height));
        }
    }

    /**
     * A face attached here does not get setSize until the next size change.
     */
    public void setWatchface(WatchfaceBase watchface) {
        this.watchface = watchface;
    }
}

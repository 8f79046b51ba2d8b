/*
 * Links one modular complication slot to a data source and shows its data through a
 * PublicComplicationItem renderer. d() swaps the source, detaching from the old source's i() and
 * attaching to the new one's. Data reaches b() directly or through a(), which first stores it as
 * currentData or, with no renderer or no data, resets to emptyData. The renderer exists only
 * between start() and stop(), and b() drops anything that arrives outside that span. e() and f()
 * hold an active flag, and g() returns the last stored data.
 */
package app.analog.modular;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.icu.util.Calendar;
import android.util.Log;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import c.a0.g.p;
import c.a0.g.r;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.util.Logger;

public class PublicComplication implements c.a0.g.c_2, p<c.a0.d.i.a> {

    // 상수
    private final static String TAG = "AnalogModularPublicComplication";

    // 모드 관련
    public DisplayMode displayMode;

    public Context context = null;

    // 위치 관련
    public ModularComplicationItem.ComplicationPosition slotPosition;

    /**
     * The element of the shared table is assigned, not copied, so this Rect is the same object for
     * every user of that slot.
     */
    public Rect bounds;

    // 색상 관련
    public ComplicationColorStorage colorStorage;

    // 데이터 관련
    public c.a0.d.i.a emptyData;
    /**
     * Null until the first a() call or a b() call with a type other than short text.
     */
    public c.a0.d.i.a currentData;
    public c.a0.g.d_2 complicationSource = null;

    // 렌더러
    public PublicComplicationItem renderer;


    /**
     * Only read and written through e() and f().
     */
    public boolean active = false;

    /**
     * The renderer stays null until start(), so data received before then is not drawn.
     */
    public PublicComplication(Context context, DisplayMode displayMode, ModularComplicationItem.ComplicationPosition slotPosition, ComplicationColorStorage colorStorage) {

        this.context = context;
        this.displayMode = displayMode;
        this.slotPosition = slotPosition;
        // Bounds come from the shared per-slot tables, indexed by the slot's index.
        this.bounds = ModularComplicationItem.positionBounds[slotPosition.index];
        this.renderer = null;
        this.colorStorage = colorStorage;
        this.emptyData = new c.a0.d.i.f_2();
    }

    // c.a0.g.c_2 구현
    @Override
    public void a(c.a0.d.i.a data, boolean fetchFull) {
        // fetchFull is only logged; a null renderer or null data resets the complication to
        // emptyData.
        if (renderer != null && data != null) {
            Logger.debug(TAG, "data loaded::  type = " + data.d() + ", comp position = " + slotPosition + ", boolean: " + fetchFull);
            currentData = data;
            this.b(data);
        } else {
            BaseComplication.reset();
            currentData = emptyData;

        }
    }

    @Override
    public void c(Canvas canvas, Rect bounds, Calendar calendar, r renderParameters) {
        Logger.verbose(TAG, "rect = " + bounds + "renderParameters = " + renderParameters);
    }

    @Override
    public void d(c.a0.g.d_2 source) {
        // The previous source's data is no longer observed. A null source just detaches; a
        // non-null one registers this object as an observer of its data.
        if (complicationSource != null && complicationSource.i() != null) {
            complicationSource.i().f(this);
        }
        complicationSource = source;
        // observe the data of the attached source
        if (complicationSource != null) {
            c.a0.g.o<c.a0.d.i.a> sourceData = complicationSource.i();
            if (sourceData != null) {
                Log.i(TAG, "addObserver here!!");
                sourceData.a(this);
            }
        }
    }

    @Override
    public boolean e() {
        return active;
    }

    @Override
    public void f(boolean active) {
        this.active = active;
    }

    @Override
    public c.a0.d.i.a g() {
        return this.currentData;
    }

    public void start() {
        // A new renderer is created and initialised on each start, then given null data until real
        // data arrives.
        this.renderer = new PublicComplicationItem(this.context, this.displayMode, this.slotPosition, this.colorStorage);
        this.renderer.init();
        this.renderer.setData(null);
    }

    public void stop() {
        // Requires a prior start(), since the renderer is dereferenced; afterwards b() drops data
        // and a() resets to emptyData.
        this.renderer.destroy();
        this.renderer = null;
    }

    public BaseComplication getRenderer() {
        return this.renderer;
    }

    @Override
    public void b(c.a0.d.i.a data) {
        Logger.debug(TAG, "onChangedcomp position = " + this.slotPosition);
        Logger.debug(TAG, "target:" + this.displayMode);
        // Data observed before start() or after stop() finds no renderer and is dropped. Only
        // short text is rendered: a title selects two texts, otherwise an icon selects icon plus
        // text, otherwise text alone. Any other type clears the slot back to emptyData.
        if (this.renderer == null) {
            return;
        }
        if (data.d() == c.a0.d.i.c_2.SHORT_TEXT) {
            final c.a0.d.i.p shortText = (c.a0.d.i.p) data;
            // One timestamp is taken so that both texts are read for the same instant.
            final long timestamp = System.currentTimeMillis();
            c.a0.d.i.b_2 text = shortText.h();
            c.a0.d.i.b_2 title = shortText.i();
            // The short-text branch leaves currentData as it is; a() has already stored it when it
            // is the caller.
            c.a0.d.i.h icon = shortText.g();
            String primary = null;
            String secondary = null;
            if (title != null) {
                Logger.verbose(TAG, "data loaded: TEXT + TEXT");
                secondary = title.getTextAt(this.context.getResources(), timestamp).toString();
                primary = text.getTextAt(this.context.getResources(), timestamp).toString();
                this.renderer.applyComplicationType(PublicComplicationItem.ComplicationFormat.COMPLICATION_TEXT_TEXT);
                this.renderer.setTwoTexts(primary, secondary);
            } else if (icon != null) {
                Logger.verbose(TAG, "data loaded: ICON + TEXT");
                secondary = text.getTextAt(this.context.getResources(), timestamp).toString();
                Bitmap iconBitmap = null;
                // A drawable that is neither a bitmap nor a vector leaves iconBitmap null, and
                // null is what reaches setTextAndIcon.
                Drawable drawIcon = icon.b().loadDrawable(context);
                if (drawIcon instanceof BitmapDrawable) {
                    iconBitmap = ((BitmapDrawable) drawIcon).getBitmap();
                } else if (drawIcon instanceof VectorDrawableCompat || drawIcon instanceof VectorDrawable) {
                    // vector icons are rendered into a bitmap of their intrinsic size
                    iconBitmap = Bitmap.createBitmap(drawIcon.getIntrinsicWidth(), drawIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas iconCanvas = new Canvas(iconBitmap);
                    drawIcon.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
                    drawIcon.draw(iconCanvas);
                }
                this.renderer.applyComplicationType(PublicComplicationItem.ComplicationFormat.COMPLICATION_ICON_TEXT);
                this.renderer.setTextAndIcon(secondary, iconBitmap);

            } else if (text != null) {
                Logger.verbose(TAG, "data loaded: TEXT");
                primary = text.getTextAt(this.context.getResources(), timestamp).toString();
                this.renderer.applyComplicationType(PublicComplicationItem.ComplicationFormat.COMPLICATION_TEXT_ONLY);
                this.renderer.setPrimaryText(primary);

            } else {
                Log.e(TAG, "no data loaded even text is mandatory");
            }
        } else {
            // Any type other than short text also switches the renderer to the empty format.
            this.renderer.applyComplicationType(PublicComplicationItem.ComplicationFormat.COMPLICATION_NONE);
            this.currentData = this.emptyData;
        }
    }

}

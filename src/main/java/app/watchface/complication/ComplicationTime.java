/*
 * Draws a digital time complication as four digit images, with hours above minutes, over a
 * background image, and replaces them with a single icon while in ambient mode. onCreate binds the
 * time and language models, builds the widget tree sized for the position and then calls
 * updateTime. updateTime reads the hour and minute from the live model in normal interactive mode
 * and from the preview model otherwise. updateHourDigits and updateMinuteDigits then map each
 * digit to an image and refresh the label. Data events, preview switches and leaving ambient all
 * go through updateTime, while onColorChanged recolors only the hour digits and the ambient icon.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;
import java.util.HashMap;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.LanguageModel;
import app.data.ModelType;
import app.data.PreviewTimeModel;
import app.data.TimeModel;
import app.data.DataSource;
import app.display.DisplayMode;
import app.util.ImageLoader;
import app.util.Logger;
import common.observer.ValueCallback;

/**
 * Time Complication.
 */
public class ComplicationTime extends BaseComplication implements DataListener, ValueCallback<Integer>
{
    public FaceWidget container;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget aodWidget;
    public ImageWidget hourTensWidget;
    public ImageWidget hourOnesWidget;
    public ImageWidget minuteTensWidget;
    public ImageWidget minuteOnesWidget;

    /**
     * Hold the values last shown. updateHourDigits rewrites hour into 12-hour form in place, so
     * afterwards it may no longer match the model's 0 to 23 value.
     */
    public int hour;
    public int minute;

    public TimeModel timeModel = null;
    public PreviewTimeModel previewTimeModel = null;
    public LanguageModel languageModel = null;

    /**
     * Container bounds taken from the position, copied in the constructor and applied in onCreate.
     */
    public int left;
    public int top;
    public int width;
    public int height;
    /**
     * Square area for the ambient icon, set in onCreate to line up with the digit block of the
     * chosen layout.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    /**
     * colorMode is the selected palette's id. timeColor is the resource color when colorMode is 0
     * and colors[2] of the palette otherwise, and it is used only for the hour digits and the
     * ambient icon.
     */
    public int colorMode;
    public int timeColor;

    public ImageLoader imageLoader;

    /**
     * Maps each decimal digit from 0 to 9 to its image path. Callers look it up with value / 10
     * and value % 10, so hour and minute must stay within 0 to 99.
     */
    public HashMap<Integer, String> digitPaths = new HashMap<Integer, String>()
    {{
        put(0, "Analog_Modular/Num/informative_analog_digital_time_num_0.png");
        put(1, "Analog_Modular/Num/informative_analog_digital_time_num_1.png");
        put(2, "Analog_Modular/Num/informative_analog_digital_time_num_2.png");
        put(3, "Analog_Modular/Num/informative_analog_digital_time_num_3.png");
        put(4, "Analog_Modular/Num/informative_analog_digital_time_num_4.png");
        put(5, "Analog_Modular/Num/informative_analog_digital_time_num_5.png");
        put(6, "Analog_Modular/Num/informative_analog_digital_time_num_6.png");
        put(7, "Analog_Modular/Num/informative_analog_digital_time_num_7.png");
        put(8, "Analog_Modular/Num/informative_analog_digital_time_num_8.png");
        put(9, "Analog_Modular/Num/informative_analog_digital_time_num_9.png");
    }};

    public ComplicationColorStorage colorStorage;
    public Rect bounds;
    public Size size;

    /**
     * Computes only the bounds, the size and the first timeColor. No widgets exist until onCreate,
     * so nothing here can touch them.
     */
    public ComplicationTime(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position)
    {
        super(context, "ComplicationTime", displayMode);

        bounds = ModularComplicationItem.getBounds(position);
        size = ModularComplicationItem.getSize(position);

        left = bounds.left;
        top = bounds.top;
        width = size.getWidth();
        height = size.getHeight();
        this.colorStorage = colorStorage;
        colorMode = colorStorage.getSelectedColor().id;
        if (colorMode == 0)
        {
            timeColor = this.context.getColor(R.color.complication_time_num_color);
        }
        else
        {
            timeColor = colorStorage.getSelectedColor().colors[2];
        }
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode)
    {
        super.onPreviewModeChanged(previewMode);
        updateTime();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source)
    {
        // Any one of the four keys triggers a full reread. The country code is included because it
        // changes how hour 12 is shown.
        if (event.contains(DataKey.HOUR_0_23) || event.contains(DataKey.MINUTE) || event.contains(DataKey.IS_24HOUR_MODE) || event.contains(DataKey.LANGUAGE_COUNTRY_CODE))
        {
            updateTime();
        }
    }

    @Override
    public void onColorChanged(Integer index)
    {
        Logger.debug("ComplicationTime", "color changed");
        // Recomputes the color the same way as the constructor, then redraws only the hour digits,
        // since minutes stay white. Running the conversion again on an already converted hour
        // gives the same result: 12 stays 12, and in JP 0 goes to 12 and back to 0.
        colorMode = colorStorage.getSelectedColor().id;
        if (colorMode == 0)
        {
            timeColor = context.getColor(R.color.complication_time_num_color);
        }
        else
        {
            timeColor = colorStorage.getSelectedColor().colors[2];
        }
        updateHourDigits();
        aodWidget.setColor(timeColor);
    }

    public final void updateTitle()
    {
        // Builds the label from the converted hour and the raw minute without padding. For
        // example, 21:05 in 12-hour mode gives the name followed by "9, 5".
        setLabel(context.getString(R.string.compl_name_time) + " " + this.hour + ", " + this.minute);
    }

    public final void updateHourDigits()
    {
        // In 12-hour mode, 13 to 23 become 1 to 11 and 0 becomes 12. With country code JP, 12 then
        // becomes 0, so both noon and midnight show 00. In 24-hour mode the model value is kept,
        // so midnight shows 00.
        if (!timeModel.is24HourMode())
        {
            if (hour > 12)
            {
                hour -= 12;
            }
            else if (hour == 0)
            {
                hour = 12;
            }
            if (hour == 12 && languageModel.getCountryCode().equals("JP"))
            {
                hour = 0;
            }
        }

        // Both hour digits are always drawn, so single-digit hours get a leading zero; for
        // example, 3 shows as 0 and 3.
        hourTensWidget.setImage(imageLoader.load(digitPaths.get(hour / 10)));
        hourTensWidget.setColor(timeColor);
        hourOnesWidget.setImage(imageLoader.load(digitPaths.get(hour % 10)));
        hourOnesWidget.setColor(timeColor);
        updateTitle();
    }

    public final void updateMinuteDigits()
    {
        minuteTensWidget.setImage(imageLoader.load(digitPaths.get(minute / 10)));
        // Minutes stay white and ignore the palette, and only the hour digits
        // take timeColor.
        minuteTensWidget.setColor(Color.WHITE);
        minuteOnesWidget.setImage(imageLoader.load(digitPaths.get(minute % 10)));
        minuteOnesWidget.setColor(Color.WHITE);
        updateTitle();
    }

    public final void updateTime()
    {
        // The preview model is used outside normal mode and while ambient, and this is what fills
        // the digits on preview faces.
        if (displayMode == DisplayMode.NORMAL && !isAmbient())
        {
            hour = timeModel.getHour();
            minute = timeModel.getMinute();
        }
        else
        {
            hour = previewTimeModel.getHour();
            minute = previewTimeModel.getMinute();
        }

        updateHourDigits();
        updateMinuteDigits();
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animated, ArrayList<Animator> animators)
    {
        super.onAmbientModeChanged(ambient, animated, animators);

        // Entering ambient only changes visibility and leaves the digits as they were. Leaving
        // ambient reads the time again first, after super has handled the change, so stale digits
        // are not shown when they reappear.
        if (ambient)
        {
            hourOnesWidget.setVisible(false);
            hourTensWidget.setVisible(false);
            minuteTensWidget.setVisible(false);
            minuteOnesWidget.setVisible(false);
            aodWidget.setVisible(true);
        }
        else
        {
            updateTime();
            hourOnesWidget.setVisible(true);
            hourTensWidget.setVisible(true);
            minuteTensWidget.setVisible(true);
            minuteOnesWidget.setVisible(true);
            aodWidget.setVisible(false);
        }
    }

    @Override
    public void onCreate()
    {
        Logger.debug("ComplicationTime", "onCreate");

        // The models must be bound before updateTime at the end, which reads timeModel and
        // languageModel.
        timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        timeModel.addListener(DataKey.HOUR_0_23, this);
        timeModel.addListener(DataKey.MINUTE, this);
        timeModel.addListener(DataKey.IS_24HOUR_MODE, this);

        languageModel = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

        // The preview model is initialised here and released in onDestroy. It has no listener, so
        // its values are read only when updateTime runs.
        previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        previewTimeModel.init();

        container = getFaceWidget();
        container.setGeometry(left, top, width, height);
        setComplicationType(BaseComplication.ComplicationType.CALENDAR);
        applyGeometry(container.getGeometry(), false);

        imageLoader = new ImageLoader(context);

        backgroundWidget = new ImageWidget();
        // The background extends 2 pixels past the container on every side: it starts at -2, -2
        // and measures width + 4 by height + 4.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        backgroundWidget.setImage(backgroundBitmap);
        container.add(backgroundWidget);

        hourTensWidget = new ImageWidget();
        hourOnesWidget = new ImageWidget();
        minuteTensWidget = new ImageWidget();
        minuteOnesWidget = new ImageWidget();

        // The sizes are compared by reference, so only the same Size object as largeSize selects
        // the large layout. Large digits are 30 by 58 at x 27 and 55, in rows at y 5 and 49, so
        // the columns overlap by 2 pixels and the rows by 14. The block spans x 27 to 85, centred
        // on 56, like the 58-pixel ambient icon placed at 27.
        if (size == ModularComplicationItem.largeSize)
        {
            hourTensWidget.setGeometry(27, 5, 30, 58);
            hourOnesWidget.setGeometry(55, 5, 30, 58);
            minuteTensWidget.setGeometry(27, 49, 30, 58);
            minuteOnesWidget.setGeometry(55, 49, 30, 58);
            iconX = 27;
            iconY = 27;
            iconWidth = 58;
            iconHeight = 58;
        }
        else
        {
            // Small digits are 24 by 47 at x 22 and 46, so the two columns meet edge to edge, and
            // the rows at y 4 and 41 overlap by 10. The block spans x 22 to 70, the same span as
            // the 48-pixel ambient icon placed at 22.
            hourTensWidget.setGeometry(22, 4, 24, 47);
            hourOnesWidget.setGeometry(46, 4, 24, 47);
            minuteTensWidget.setGeometry(22, 41, 24, 47);
            minuteOnesWidget.setGeometry(46, 41, 24, 47);
            iconX = 22;
            iconY = 22;
            iconWidth = 48;
            iconHeight = 48;
        }

        container.add(hourTensWidget);
        container.add(hourOnesWidget);
        container.add(minuteTensWidget);
        container.add(minuteOnesWidget);

        // Created hidden and colored with timeColor; onAmbientModeChanged is what makes it
        // visible.
        aodWidget = new ImageWidget();
        aodWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        Bitmap aodBitmap = imageLoader.load("Analog_Modular_Aod/Complications icon/informative_analog_ic_time_aod.png");
        aodWidget.setImage(aodBitmap);
        aodWidget.setColor(timeColor);
        aodWidget.setVisible(false);
        container.add(aodWidget);

        // Fills the digits and the label before the face is shown. It needs every digit widget and
        // the imageLoader created above.
        updateTime();

        colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy()
    {
        // Each model is unbound and its listeners removed only if its field is set. Each field is
        // then nulled, so a second call skips it.
        super.onDestroy();

        if (timeModel != null)
        {
            DataBinder.unbind(timeModel, displayMode);
            timeModel.removeListener(DataKey.HOUR_0_23, this);
            timeModel.removeListener(DataKey.MINUTE, this);
            timeModel.removeListener(DataKey.IS_24HOUR_MODE, this);
            timeModel = null;
        }

        if (languageModel != null)
        {
            DataBinder.unbind(languageModel, displayMode);
            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }

        if (previewTimeModel != null)
        {
            previewTimeModel.release();
            previewTimeModel = null;
        }

        if (colorStorage != null)
        {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }
}

/*
 * Renders a sleep complication for an analog watch face. It shows a 12-hour dial with the night's
 * sleep sessions painted as gradient wedges, twelve hour dots lit where sleep covers them, and a
 * centered duration text, or a sleep icon when there is no data. onCreate binds the health and
 * language models, loads the data and builds the widget tree. updateSleepData reads the live or
 * preview model into sleepValue and sleepRanges, merges close sessions into updatedRanges and
 * marks dotActive. onDraw reads that shared state to pick a ring style and paint it, while data,
 * language, preview, ambient and color events refresh the parts of that state they affect.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.Size;

import app.watchface.base.BaseComplication;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.LanguageModel;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

import c.a0.g.p;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.data.RangedLongValue;
import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SleepComplication extends BaseComplication implements DataListener, p<Integer>, CanvasWidget.Callback {
    private static final String TAG = "ComplicationSleep";

    /**
     * Milliseconds per minute as a float, so the duration divisions below run in floating point;
     * it is public and non-final, so changing it shifts every angle and threshold derived from it.
     */
    public static float msPerMinute = 60 * 1000f;
    /**
     * Half a degree per minute maps 720 minutes onto 360 degrees, making the ring a 12-hour dial
     * on which 3 hours span 90 degrees.
     */
    private static float degPerMinute = 0.5f;

    public Rect bounds;
    public Size size;
    public int top;
    public int left;
    public int width;
    public int height;

    public FaceWidget rootWidget;
    public ImageWidget bgWidget;
    public ImageWidget darkBgWidget;
    public ImageWidget bgOverlayWidget;
    public CanvasWidget canvasWidget;
    public ImageWidget starBgWidget;
    public ImageWidget dotBgWidget;
    public TextWidget hourTextWidget;
    public TextWidget minuteTextWidget;
    public ImageWidget sleepIconWidget;

    public ComplicationColorStorage colorStorage;
    public int colorMode;
    public int iconColor;

    public int hourTextX;
    public int hourTextY;
    public int hourTextWidth;
    public int hourTextHeight;
    public int hourFontSize;
    public int wrappedHourTextY;
    public int minuteTextY;

    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    public Bitmap backgroundBitmap;

    public int hours = 0;
    public int minutes = 0;
    public LanguageModel languageModel;
    public ImageLoader imageLoader;
    public Canvas canvas;

    /**
     * Raw sessions from the health or preview model; updateSleepData replaces this reference on
     * every load.
     */
    public ArrayList<RangedLongValue> sleepRanges = new ArrayList<>();
    /**
     * Sessions after merging gaps of up to 3 hours; both the arcs and the dots are computed from
     * this list.
     */
    public ArrayList<RangedLongValue> updatedRanges = new ArrayList<>();
    /**
     * One flag per hour dot, index-aligned with dotAngles and dotRects; updateSleepData resets all
     * of them to false before each rebuild.
     */
    public boolean[] dotActive = new boolean[]{
            false, false, false, false, false, false,
            false, false, false, false, false, false
    };
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 is 12 o'clock and each step of
     * 30 degrees is one hour on the dial.
     */
    public float[] dotAngles = new float[] {-90, -60, -30, 0, 30, 60, 90, 120, 150, 180, 210, 240};
    public List<Rect> dotRects;
    public ModelHealth healthModel;
    public PreviewHealthModel previewHealthModel;
    /**
     * Total sleep in milliseconds; it yields hours and minutes and selects the full-ring styles at
     * 12 hours and above.
     */
    public long sleepValue;
    /**
     * -1 means no data, 0 one range, 1 several ranges, 2 and 3 a full ring; updateSleepData sets
     * only 0 or -1, and drawSleepRing sets the finer value at draw time.
     */
    public int sleepType = -1;
    /**
     * Two gradient stops, placed at positions 0 and 1 of the sweep by gradientPositions.
     */
    public int[] gradientColors = new int[]{0, 0};
    public float[] gradientPositions = new float[]{0, 1};

    public SleepComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition complicationPosition) {
        super(context, TAG, displayMode);

        // The slot position gives both the placement on the face (left, top) and the size that
        // every child widget and the ring geometry are derived from.
        bounds = ModularComplicationItem.getBounds(complicationPosition);
        size = ModularComplicationItem.getSize(complicationPosition);
        left = bounds.left;
        top = bounds.top;
        width = size.getWidth();
        height = size.getHeight();

        this.colorStorage = colorStorage;
        // Color id 0 uses the complication's own resource colors; any other selection takes
        // palette entries 4 and 3 for the gradient stops and entry 2 for the icon.
        colorMode = colorStorage.getSelectedColor().id;
        if (colorMode == 0) {
            gradientColors[0] = context.getColor(R.color.complication_sleep_gradient_1_color);
            gradientColors[1] = context.getColor(R.color.complication_sleep_gradient_2_color);
            iconColor = context.getColor(R.color.complication_icon_sleep_color);

        } else {
            gradientColors[0] = colorStorage.getSelectedColor().colors[4];
            gradientColors[1] = colorStorage.getSelectedColor().colors[3];
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);

        // Preview mode changes which model updateSleepData reads, so data is reloaded and the text
        // or icon state follows the new sleepType; applyIconColor needs sleepIconWidget, which
        // exists only after onCreate.
        updateSleepData();
        if (sleepType == -1) {
            setNoData(true);
        } else {
            setNoData(false);
        }
        applyIconColor();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Either sleep key reloads everything, since the total and the sessions feed the same
        // derived state.
        if (event.getKey() == DataKey.HEALTH_SLEEP_VALUE ||
                event.getKey() == DataKey.HEALTH_SLEEP_SESSIONS) {
            Logger.info(TAG, "notify: update sleep data");
            updateSleepData();
            if (sleepType == -1) {
                setNoData(true);
            } else {
                setNoData(false);
            }
        } else if  (event.getKey() == DataKey.LANGUAGE_COUNTRY_CODE) {
            updateHourText();
        }
    }

    /**
     * Paints each active dot as a circle of radius 1 at the center of its 2x2 rect; for rect
     * (55,10,57,12) the integer halving gives center (56,11). Needs dotRects from onCreate and the
     * canvas stored by onDraw.
     */
    public final void drawDots() {
        Paint dotPaint = new Paint();
        dotPaint.setColor(context.getColor(R.color.complication_sleep_dot_active_color));
        for(int i = 0; i < 12; i++) {
            if(dotActive[i]) {
                float x = dotRects.get(i).left + dotRects.get(i).width() / 2;
                float y = dotRects.get(i).top + dotRects.get(i).height() / 2;
                canvas.drawCircle(x, y, 1,  dotPaint);
            }
        }
    }

    /**
     * Fills the whole dial for 12 hours or more; only the first merged range is read, to rotate
     * the gradient so its first color starts where sleep began, so updatedRanges must not be
     * empty.
     */
    public final void drawHourArc() {
        // Draw full sleep ring
        float cx = width / 2;
        // width / 2 is integer division before conversion to float, so an odd width puts the
        // center half a pixel toward the left.
        float cy = height / 2;
        Paint rangePaint = new Paint();

        rangePaint.setAntiAlias(true);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(updatedRanges.get(0).getStart());

        int mins = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Start time to dial angle: 23:30 is 1410 minutes, 1410 % 720 = 690, 690 * 0.5 = 345,
        // minus 90 gives 255 degrees, the 11:30 position.
        float startAngle = (mins % 720) * degPerMinute - 90;

        SweepGradient shader =
                new SweepGradient(cx, cy, gradientColors, gradientPositions);
        Matrix gradientMatrix = new Matrix();
        // Rotating the shader around the center moves the gradient's seam from 3 o'clock to the
        // sleep start angle.
        gradientMatrix.postRotate(startAngle, cx, cy);
        shader.setLocalMatrix(gradientMatrix);
        rangePaint.setShader(shader);
        // SRC_IN keeps the arc's color only where the canvas already has coverage, scaled by the
        // alpha beneath it.
        rangePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float spread = 2;

        // cx - (cx - spread) reduces to spread, so the oval is inset by 2 pixels on every side of
        // the widget.
        RectF rectArc = new RectF(cx - (cx - spread), cy - (cy - spread),
                cx + (cx - spread), cy + (cy - spread));

        // useCenter true fills a pie wedge from the center rather than stroking the outline.
        canvas.drawArc(rectArc, startAngle, 360, true, rangePaint);
    }

    /**
     * One wedge per merged range, all sharing one shader anchored at the first range's start, so
     * the gradient runs continuously across sessions instead of restarting in each wedge.
     */
    public final void drawRanges() {
        // Draw each sleep ranges
        float cx = width / 2;
        float cy = height / 2;

        SweepGradient shader =
                new SweepGradient(cx, cy, gradientColors, gradientPositions);
        Matrix gradientMatrix = new Matrix();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(updatedRanges.get(0).getStart());

        int mins = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        float startAngle = (mins % 720) * degPerMinute - 90;
        gradientMatrix.postRotate(startAngle, cx, cy);
        shader.setLocalMatrix(gradientMatrix);
        float spread = 2;

        RectF rectArc = new RectF(cx - (cx - spread), cy - (cy - spread),
                cx + (cx - spread), cy + (cy - spread));

        for (int i = 0; i < updatedRanges.size(); i++) {
            Paint rangePaint = new Paint();
            rangePaint.setAntiAlias(true);

            calendar.setTimeInMillis(updatedRanges.get(i).getStart());

            mins = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            startAngle = (mins % 720) * degPerMinute - 90;
            // Sweep is the duration in minutes times half a degree: a 7-hour range is 420 minutes,
            // or 210 degrees, so a range starting at 255 ends at 465.
            float sweep = (updatedRanges.get(i).getEnd() - updatedRanges.get(i).getStart()) / msPerMinute * degPerMinute;
            rangePaint.setShader(shader);
            rangePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawArc(rectArc, startAngle, sweep, true, rangePaint);
        }
    }

    /**
     * Same geometry as drawRanges for exactly one merged range, with the gradient anchored at that
     * range's start.
     */
    public final void drawSingleRange() {
        // Draw sleep range
        float cx = width / 2;
        float cy = height / 2;
        Paint rangePaint = new Paint();

        rangePaint.setAntiAlias(true);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(updatedRanges.get(0).getStart());

        int mins = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        float startAngle = (mins % 720) * degPerMinute - 90;

        float sweep = (updatedRanges.get(0).getEnd() - updatedRanges.get(0).getStart()) / msPerMinute * degPerMinute;

        SweepGradient shader =
                new SweepGradient(cx, cy, gradientColors, gradientPositions);
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.postRotate(startAngle, cx, cy);
        shader.setLocalMatrix(gradientMatrix);
        rangePaint.setShader(shader);
        rangePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float spread = 2;
        RectF rectArc = new RectF(cx - (cx - spread), cy - (cy - spread),
                cx + (cx - spread), cy + (cy - spread));

        canvas.drawArc(rectArc, startAngle, sweep, true, rangePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.canvas = canvas;

        // Nothing is painted in the no-data state, where sleepType is -1 or setNoData has hidden
        // the hour text; the ring is drawn before the dots so the dots land on top of it.
        if (sleepType >= 0) {
            if(hourTextWidget.getVisible()) {
                drawSleepRing();
                drawDots();
            }
        }
    }

    public final String getHourMinuteText() {
        String format = context.getString(R.string.compl_data_sleep_format_hour_min);
        // The localized pattern receives hours then minutes and is formatted in the device's
        // default locale.
        return String.format(Locale.getDefault(), format, this.hours, this.minutes);
    }

    public final String getHourText() {
        String format = context.getString(R.string.compl_data_sleep_format_hour);
        return String.format(Locale.getDefault(), format, this.hours);
    }

    public final String getMinuteText() {
        String format = context.getString(R.string.compl_data_sleep_format_min);
        return String.format(Locale.getDefault(), format, this.minutes);
    }

    /**
     * Recomputes the colors exactly as the constructor does; only the icon is recolored at once,
     * while the ring picks up the new stops at its next draw because each arc method builds its
     * shader from gradientColors.
     */
    @Override
    public void b(Integer index) {
        Logger.info(TAG, "color changed");
        colorMode = colorStorage.getSelectedColor().id;
        if (colorMode == 0) {
            gradientColors[0] = context.getColor(R.color.complication_sleep_gradient_1_color);
            gradientColors[1] = context.getColor(R.color.complication_sleep_gradient_2_color);
            iconColor = context.getColor(R.color.complication_icon_sleep_color);

        } else {
            gradientColors[0] = colorStorage.getSelectedColor().colors[4];
            gradientColors[1] = colorStorage.getSelectedColor().colors[3];
            iconColor = colorStorage.getSelectedColor().colors[2];
        }

        applyIconColor();
    }

    public final void setNoData(boolean noData) {
        // updateSleepData calls this during onCreate before these widgets exist; the state is
        // applied again at the end of onCreate.
        if(hourTextWidget == null || sleepIconWidget == null) {
            // hourTextWidget or sleepIconWidget is not created yet.
            return;
        }

        Logger.info(TAG, "[SLEEP]set no data : " + noData);
        if(noData) {
            hourTextWidget.setVisible(false);
            minuteTextWidget.setVisible(false);
            sleepIconWidget.setVisible(true);
        } else {
            // Showing data hands the minute line to updateHourText, which makes it visible only
            // when the text has to wrap.
            hourTextWidget.setVisible(true);
            sleepIconWidget.setVisible(false);
            updateHourText();
        }
    }

    public final void applyIconColor() {
        sleepIconWidget.setColor(iconColor);
    }

    /**
     * Requires a non-empty sleepRanges, which the caller checks, in start order. A range is
     * flagged to merge with the next when the gap from its end to the next start is at most 3
     * hours (10,800,000 ms); the last range has no successor, so its flag is false.
     */
    public final void buildUpdatedRanges() {
        // Merge sleep range if ranges are within 3 hrs
        boolean[] replaceWithNext = new boolean[sleepRanges.size()];

        for (int i = 0; i < sleepRanges.size() - 1; i++) {
            if ((sleepRanges.get(i + 1).getStart() - sleepRanges.get(i).getEnd())
                    > (msPerMinute * 60 * 3)) {
                replaceWithNext[i] = false;
            } else {
                replaceWithNext[i] = true;
            }
        }

        replaceWithNext[sleepRanges.size() - 1] = false;
        updatedRanges.clear();

        // Example: 23:00-02:00 and 03:00-07:00 are 1 hour apart, so one entry 23:00-07:00 is added
        // and i++ skips the consumed second range; a merged entry spans a flagged range and its
        // immediate neighbour.
        for (int i = 0; i < sleepRanges.size(); i++) {
            if (replaceWithNext[i]) {
                RangedLongValue item = new RangedLongValue(sleepRanges.get(i).getStart(),
                        sleepRanges.get(i + 1).getEnd(), 0);
                updatedRanges.add(item);
                i++;
            } else {
                updatedRanges.add(sleepRanges.get(i));
            }
        }

        // A dot lights when its angle lies between a range's start and end angles, either directly
        // or shifted by 360 for ranges that pass 12 o'clock.
        for (int i = 0; i < updatedRanges.size(); i++) {
            Logger.debug(TAG, "updatedRange[" + i + "] from : " + updatedRanges.get(i).getStart()
                    + " to: " + updatedRanges.get(i).getEnd());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(updatedRanges.get(i).getStart());

            Logger.info(TAG, "[SLEEP] calendar time = " + calendar.get(Calendar.HOUR_OF_DAY)
                    + ":" + calendar.get(Calendar.MINUTE));
            int mins = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

            float startAngle = (mins % 720) * degPerMinute - 90;
            float endAngle = startAngle + (updatedRanges.get(i).getEnd()
                    - updatedRanges.get(i).getStart()) / msPerMinute * degPerMinute;

            Logger.info(TAG, "[SLEEP][" + i + "] startAngle : " + startAngle
                    + " endAngle: " + endAngle);

            for(int j = 0; j < 12; j++) {
                // Example: start 255, end 465. Dot 0 at -90 misses directly, but -90 + 360 = 270
                // lies inside, as do 300 through 450 for dots 1 to 6; 120 + 360 = 480 is past the
                // end, so dots 0 to 6 (12 through 6 o'clock) light.
                if((dotAngles[j] >= startAngle && dotAngles[j] <= endAngle)
                        || (dotAngles[j] + 360 >= startAngle && dotAngles[j] + 360 <= endAngle)) {
                    Logger.debug(TAG, "[SLEEP]set active dot : " + j);
                    dotActive[j] = true;
                }
            }
        }
    }

    public final void drawSleepRing() {
        // sleepValue / (msPerMinute * 60) is the total in fractional hours. Above 24 gives type 3
        // and 12 through 24 gives type 2, both a full ring. Below 12, more than one merged range
        // gives 1 and exactly one gives 0; with none the type becomes -1 and later frames draw
        // nothing until the next load resets it.
        if ((sleepValue / (msPerMinute * 60)) > 24) {
            sleepType = 3;
            drawHourArc();
        } else if ((sleepValue / (msPerMinute * 60)) >= 12) {
            sleepType = 2;
            drawHourArc();
        } else if (updatedRanges.size() > 1) {
            sleepType = 1;
            drawRanges();
        } else if (updatedRanges.size() == 1) {
            sleepType = 0;
            drawSingleRange();
        } else {
            sleepType = -1;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate()");

        // Get health data to show in complication
        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        // Both health models are fetched and prepared before updateSleepData, which reads the live
        // model for the link and label and the preview model whenever live data is not used.
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_SLEEP_VALUE, this);
        healthModel.addListener(DataKey.HEALTH_SLEEP_SESSIONS, this);
        previewHealthModel = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewHealthModel.init();

        languageModel = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

        // Data is loaded before the layout and widgets are built, so setNoData returns early here
        // and the real text or icon state is set near the end of onCreate.
        updateSleepData();

        // Layout is chosen by comparing with largeSize by reference. Every other size gets the
        // smaller table below.
        if(size == ModularComplicationItem.largeSize) {
            hourTextX = 4;
            hourTextY = 44;
            hourTextWidth = 104;
            hourTextHeight = 30;
            hourFontSize = 20;
            wrappedHourTextY = 28;
            minuteTextY = 57;

            iconX = 27;
            iconY = 27;
            iconWidth = 58;
            iconHeight = 58;

            // Each 2x2 rect sits on a circle around the center, listed clockwise from 12 o'clock
            // so index i matches dotAngles[i].
            dotRects = Arrays.asList(
                    new Rect(55, 10, 57, 12), // 0
                    new Rect(77, 17, 79, 19), // 1
                    new Rect(93, 33, 95, 35), // 2
                    new Rect(100, 55, 102, 57),// 3
                    new Rect(93, 77, 95, 79), // 4
                    new Rect(77, 93, 79, 95), // 5
                    new Rect(55, 100, 57, 102),// 6
                    new Rect(33, 93, 35, 95),  // 7
                    new Rect(17, 77, 19, 79),  // 8
                    new Rect(10, 55, 12, 57),  // 9
                    new Rect(17, 33, 19, 35),  // 10
                    new Rect(33, 17, 35, 19)   // 11
            );
        } else {
            hourTextX = 3;
            hourTextY = 36;
            hourTextWidth = 86;
            hourTextHeight = 24;
            hourFontSize = 16;
            wrappedHourTextY = 25;
            minuteTextY = 47;

            iconX = 22;
            iconY = 22;
            iconWidth = 48;
            iconHeight = 48;

            dotRects = Arrays.asList(
                    new Rect(45, 8, 47, 10), // 0
                    new Rect(63, 14, 65, 16), // 1
                    new Rect(76, 27, 78, 29), // 2
                    new Rect(82, 45, 84, 47),// 3
                    new Rect(76, 63, 78, 65), // 4
                    new Rect(63, 76, 65, 78), // 5
                    new Rect(45, 82, 47, 84),// 6
                    new Rect(27, 76, 29, 78),  // 7
                    new Rect(14, 63, 16, 65),  // 8
                    new Rect(8, 45, 10, 47),  // 9
                    new Rect(14, 27, 16, 29),  // 10
                    new Rect(27, 14, 29, 16)   // 11
            );
        }

        rootWidget = getFaceWidget();
        rootWidget.setGeometry(left, top, width, height);

        this.setComplicationType(ComplicationType.SLEEP);
        applyGeometry(rootWidget.getGeometry(), false);

        imageLoader = new ImageLoader(context);

        bgWidget = new ImageWidget();
        // Background layers are offset by -2 and grown by 4, overhanging the slot by 2 pixels on
        // each side.
        bgWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        bgWidget.setImage(backgroundBitmap);
        rootWidget.add(bgWidget);

        darkBgWidget = new ImageWidget();
        darkBgWidget.setGeometry(-2, -2, width + 4, height + 4);
        darkBgWidget.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_sleep_bg_black.png"));
        rootWidget.add(darkBgWidget);

        bgOverlayWidget = new ImageWidget();
        bgOverlayWidget.setGeometry(-2, -2, width + 4, height + 4);
        bgOverlayWidget.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_sleep_bg.png"));
        rootWidget.add(bgOverlayWidget);

        canvasWidget = new CanvasWidget(this);
        canvasWidget.setGeometry(0, 0, width, height);
        rootWidget.add(canvasWidget);

        starBgWidget = new ImageWidget();
        starBgWidget.setGeometry(-2, -2, width + 4, height + 4);
        starBgWidget.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_sleep_star_bg.png"));
        rootWidget.add(starBgWidget);

        dotBgWidget = new ImageWidget();
        dotBgWidget.setGeometry(-2, -2, width + 4, height + 4);
        dotBgWidget.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_sleep_bg_dot.png"));

        rootWidget.add(dotBgWidget);

        hourTextWidget = new TextWidget();
        hourTextWidget.setGeometry(hourTextX, hourTextY, hourTextWidth, hourTextHeight);
        hourTextWidget.setAlign(TextWidget.Align.CENTER);

        rootWidget.add(hourTextWidget);

        minuteTextWidget = new TextWidget();
        minuteTextWidget.setGeometry(hourTextX, minuteTextY, hourTextWidth, hourTextHeight);
        minuteTextWidget.setAlign(TextWidget.Align.CENTER);

        rootWidget.add(minuteTextWidget);
        // Starts hidden; updateHourText shows it only when the hour-minute text is wider than its
        // box.
        minuteTextWidget.setVisible(false);

        // Runs before sleepIconWidget is created, which it does not touch; only the two text
        // widgets need to exist.
        updateHourText();

        sleepIconWidget = new ImageWidget();
        sleepIconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        sleepIconWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_sleep.png"));
        sleepIconWidget.setColor(iconColor);
        sleepIconWidget.setVisible(false);

        rootWidget.add(sleepIconWidget);

        // An ambient complication outside preview starts showing the icon, whatever data is
        // loaded.
        if(sleepType == -1 || (!isPreviewMode() && isAmbient())) {
            setNoData(true);
        } else {
            setNoData(false);
        }

        colorStorage.getSelectedIndex().a(this);
    }

    /**
     * With hours > 0 the hour-minute text is tried on one line at hourTextY; if it measures wider
     * than hourTextWidth, the hour text moves up to wrappedHourTextY and the minutes go to the
     * second widget at minuteTextY. With 0 hours only the minute text is shown on one line.
     */
    public final void updateHourText() {
        if(hours > 0) {
            // Resets the one-line position, since an earlier wrapped layout may have moved the
            // hour line up.
            hourTextWidget.setGeometry(hourTextX, hourTextY, hourTextWidth, hourTextHeight);
            minuteTextWidget.setVisible(false);
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont(context.getResources().getFont(R.font.sec_bold), hourFontSize);
            builder.setColor("#FAFAFA100%");
            builder.setText(getHourMinuteText());
            builder.measure();
            builder.layout();
            TextNodes textNodes = builder.build();
            hourTextWidget.setTextNodes(textNodes);
            // Bounds are read after setTextNodes, so this measures the combined hour-minute text
            // just set.
            if(hourTextWidget.getTextBounds().width() > hourTextWidth) {
                hourTextWidget.setGeometry(hourTextX, wrappedHourTextY, hourTextWidth, hourTextHeight);
                minuteTextWidget.setVisible(true);
                builder = new TextNodes.TextNodesBuilder();
                builder.setFont(context.getResources().getFont(R.font.sec_bold), hourFontSize);
                builder.setColor("#FAFAFA100%");
                builder.setText(getHourText());
                builder.measure();
                builder.layout();
                textNodes = builder.build();
                hourTextWidget.setTextNodes(textNodes);

                builder = new TextNodes.TextNodesBuilder();
                builder.setFont(context.getResources().getFont(R.font.sec_bold), hourFontSize);
                builder.setColor("#FAFAFA100%");
                builder.setText(getMinuteText());
                builder.measure();
                builder.layout();
                textNodes = builder.build();
                minuteTextWidget.setTextNodes(textNodes);
            }
        } else {
            // The same reset is needed here because a previous value with hours may have wrapped
            // the layout.
            hourTextWidget.setGeometry(hourTextX, hourTextY, hourTextWidth, hourTextHeight);
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont(context.getResources().getFont(R.font.sec_bold), hourFontSize);
            builder.setColor("#FAFAFA100%");
            builder.setText(getMinuteText());
            builder.measure();
            builder.layout();
            TextNodes textNodes = builder.build();
            hourTextWidget.setTextNodes(textNodes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_SLEEP_VALUE, this);
            healthModel.removeListener(DataKey.HEALTH_SLEEP_SESSIONS, this);
            healthModel = null;
        }
        if (previewHealthModel != null) {
            previewHealthModel.release();
            previewHealthModel = null;
        }
        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);
            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }
        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }

    public final void updateSleepData() {
        Logger.info(TAG, "[SLEEP]target = " + displayMode);
        // Data is assumed present and becomes -1 when the sleep link reports no data or no
        // permission, or when no sessions arrive.
        sleepType = 0;
        if (healthModel.getSleepLink() != null &&
            (healthModel.getSleepLink().equals("no_data") || healthModel.getSleepLink().equals("no_permission"))) {
            Logger.info(TAG, "No data");
            sleepType = -1;
        }

        // Live data is used only in the normal display mode outside preview; any other display
        // mode, and preview, read the preview model.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            sleepValue = healthModel.getSleepValue();
            sleepRanges.clear();
            sleepRanges = healthModel.getSleepSessions();
        } else {
            sleepValue = previewHealthModel.getSleepValue();
            sleepRanges.clear();
            sleepRanges = previewHealthModel.getSleepSessions();
        }

        // Example: 27,000,000 ms gives 7 hours, and the remaining 1,800,000 ms gives 30 minutes;
        // both are truncated, not rounded.
        hours = (int) (sleepValue / (1000L * 60 * 60));
        minutes = (int) ((sleepValue - hours * (1000L * 60 * 60)) / (1000L * 60));
        // Clearing first stops dots from a previous load surviving, since buildUpdatedRanges only
        // ever sets flags.
        for(int i = 0; i < 12; i++) {
            dotActive[i] = false;
        }

        if (sleepRanges.size() > 0) {
            buildUpdatedRanges();

            // Twelve hours or more covers the whole dial, so every dot lights regardless of where
            // the ranges fall.
            if (sleepValue >= msPerMinute * 60 * 12) {
                for(int i = 0; i < 12 ; i++) {
                    dotActive[i] = true;
                }
            }
        } else {
            sleepType = -1;
            Logger.info(TAG, "[SLEEP]ranges size = " + sleepRanges.size());
        }

        if (sleepType == -1) {
            // The label comes from the live health model even when the preview model supplied the
            // values.
            setLabel(healthModel.getSleepLabel(false));
        } else {
            setLabel(healthModel.getSleepLabel(true));
        }

        Logger.debug(TAG, "[SLEEP]sleep val = " + sleepValue);
        Logger.debug(TAG, "[SLEEP]sleep ranges = " + sleepRanges);
        Logger.debug(TAG, "[SLEEP]updated sleep ranges = " + updatedRanges);
        Logger.debug(TAG, "[SLEEP]sleepType = " + sleepType);
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);

        // Leaving ambient reloads the data and restores the normal state. Entering ambient shows the
        // data only in preview mode.
        if(!ambient) {
            updateSleepData();
            if(sleepType == -1) {
                setNoData(true);
            } else {
                setNoData(false);
            }
        } else {
            setNoData(!isPreviewMode());
        }
    }
}

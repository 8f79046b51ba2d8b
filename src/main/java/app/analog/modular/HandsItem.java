/*
 * Draws the analog hour, minute and second hands of a 360 by 360 face as rotating image widgets,
 * each with a shadow drawn 2 pixels lower, plus separate ambient hour and minute hands. onCreate
 * builds the widgets, starts the ticking sound in normal mode, binds the time model and listens
 * for four time keys, then sets the first angles from live time in normal non-preview mode or from
 * preview time otherwise. Later angles come from onDataChanged, which is ignored while the motion
 * controller is active, or from the controller callbacks. Hour and minute bitmaps are swapped when
 * the background selection changes and are held in static caches shared by every instance, which
 * the last onDestroy recycles.
 */
package app.analog.modular;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.motion.MotionController;
import app.motion.TickController;
import app.display.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewTimeModel;
import app.data.TimeModel;
import app.layer.Layer;
import app.sound.TickingSound;
import app.util.BitmapLoader;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class HandsItem extends Layer implements DataListener, MotionController.MotionListener, TickController.TickListener, ObservableInt.OnValueChangedListener {
    private static final String LOG_TAG = "AnalogModularHandsItem";
    /**
     * Keys are read only by onCreate, for the three shadows, the second hand and the two ambient
     * hands.
     */
    public static final HashMap<String, String> PATHS = new HashMap<>();
    /**
     * Each variant array has two paths, but the getters read only slot 0 of the white arrays and
     * slot 1 of the dark arrays.
     */
    public static final String[] HR_WHITE_PATHS;
    public static final String[] HR_DARK_PATHS;
    public static final String[] MIN_WHITE_PATHS;
    public static final String[] MIN_DARK_PATHS;
    /**
     * Counts live instances so the static caches are recycled only when the last one is destroyed;
     * onCreate increments it and onDestroy decrements it.
     */
    public static int instanceCount;
    /**
     * Static caches indexed like the path arrays; an entry is null until a getter first loads it
     * or after the last onDestroy recycles it.
     */
    public static Bitmap[] hrWhiteBitmaps;
    public static Bitmap[] hrDarkBitmaps;
    public static Bitmap[] minWhiteBitmaps;
    public static Bitmap[] minDarkBitmaps;
    public ImageLoader assetLoader;
    public BitmapLoader bitmapLoader;
    public ImageWidget hrShadow;
    public ImageWidget hrImage;
    public ImageWidget minShadow;
    public ImageWidget minImage;
    public ImageWidget secShadow;
    public ImageWidget secImage;
    public ImageWidget ambientHr;
    public ImageWidget ambientMin;
    /**
     * Mirrors backgroundSelection; 0 picks the white hands and any other value the dark ones.
     */
    public int backgroundIndex;
    public TimeModel timeModel;
    /**
     * Stays null until onCreate; its angles are used whenever the face is not in normal
     * non-preview mode.
     */
    public PreviewTimeModel previewTimeModel = null;
    public ObservableInt backgroundSelection;
    public TickingSound tickingSound;
    /**
     * Hand box geometry, filled by initGeometry before onCreate builds any widget or the
     * BitmapLoader.
     */
    public int handX;
    public int handY;
    public int handWidth;
    public int handHeight;
    public int shadowY;
    /**
     * Both controllers exist from construction; onCreate attaches this item as their listener and
     * onDestroy detaches it.
     */
    public MotionController motionController = new MotionController();
    public TickController tickController = new TickController();

    /**
     * Reads the current selection and subscribes to changes; onDestroy removes the subscription.
     */
    public HandsItem(Context context, DisplayMode displayMode, ObservableInt backgroundSelection) {
        super(context, LOG_TAG, displayMode);
        this.backgroundSelection = backgroundSelection;
        this.backgroundIndex = this.backgroundSelection.getValue();
        this.backgroundSelection.addListener(this);
    }

    static {
        PATHS.put("hrShadowPath", "Analog_Modular/Hands/analog_dashboard_hands_hr_shadow.png");
        PATHS.put("minShadowPath", "Analog_Modular/Hands/analog_dashboard_hands_min_shadow.png");
        PATHS.put("secShadowPath", "Analog_Modular/Hands/analog_dashboard_hands_sec_shadow.png");
        PATHS.put("secPath", "Analog_Modular/Hands/analog_dashboard_hands_sec_red.png");
        PATHS.put("ambientHrPath", "Analog_Modular_Aod/Hands/analog_dashboard_hands_hr_aod_1.png");
        PATHS.put("ambientMinPath", "Analog_Modular_Aod/Hands/analog_dashboard_hands_min_aod_1.png");
        HR_WHITE_PATHS = new String[]{"Analog_Modular/Hands/analog_dashboard_hands_hr_white_1.png", "Analog_Modular/Hands/analog_dashboard_hands_hr_white.png"};
        HR_DARK_PATHS = new String[]{"Analog_Modular/Hands/analog_dashboard_hands_hr_dark_1.png", "Analog_Modular/Hands/analog_dashboard_hands_hr_dark.png"};
        MIN_WHITE_PATHS = new String[]{"Analog_Modular/Hands/analog_dashboard_hands_min_white_1.png", "Analog_Modular/Hands/analog_dashboard_hands_min_white.png"};
        MIN_DARK_PATHS = new String[]{"Analog_Modular/Hands/analog_dashboard_hands_min_dark_1.png", "Analog_Modular/Hands/analog_dashboard_hands_min_dark.png"};
        // Cache arrays start with null entries and are filled lazily by the getters.
        instanceCount = 0;
        hrWhiteBitmaps = new Bitmap[2];
        hrDarkBitmaps = new Bitmap[2];
        minWhiteBitmaps = new Bitmap[2];
        minDarkBitmaps = new Bitmap[2];
    }

    @Override
    public void onTimeModeChanged(boolean enabled) {
        if (this.displayMode == DisplayMode.NORMAL && this.isSmoothMotionEnabled()) {
            this.startSmoothMotion();
        } else if (this.displayMode == DisplayMode.NORMAL && !this.isPreviewMode()) {
            this.stopSmoothMotion();
            // syncSecondHand moves the second hand only when the tick controller is not already
            // running.
            this.setHourRotation(this.timeModel.getHourAngle());
            this.setMinuteRotation(this.timeModel.getMinuteAngle());
            this.syncSecondHand(this.timeModel.getSecondAngle());
        } else {
            this.stopSmoothMotion();
            this.setHourRotation(this.previewTimeModel.getHourAngle());
            this.setMinuteRotation(this.previewTimeModel.getMinuteAngle());
            this.syncSecondHand(this.previewTimeModel.getSecondAngle());
        }

        this.updateSecondRotation();
    }

    @Override
    public void onAmbientModeChanged(boolean enabled) {
        // Re-syncs the second hand for the new mode and stops the sound if ticking has been turned
        // off.
        super.onAmbientModeChanged(enabled);
        this.updateSecondRotation();
        this.stopTicking();
    }

    /**
     * Background 0 selects the white hand from slot 0; any other value selects the dark hand from
     * slot 1. The bitmap is loaded and scaled once, then reused from the shared static cache until
     * the last instance is destroyed.
     */
    public final Bitmap getHourHandBitmap() {
        if (this.backgroundIndex == 0) {
            if (hrWhiteBitmaps[0] == null) {
                hrWhiteBitmaps[0] = this.bitmapLoader.scale(this.assetLoader.load(HR_WHITE_PATHS[0]));
            }

            return hrWhiteBitmaps[0];
        } else {
            if (hrDarkBitmaps[1] == null) {
                hrDarkBitmaps[1] = this.bitmapLoader.scale(this.assetLoader.load(HR_DARK_PATHS[1]));
            }

            return hrDarkBitmaps[1];
        }
    }

    /**
     * Same background rule and caching as getHourHandBitmap, for the minute hand.
     */
    public final Bitmap getMinuteHandBitmap() {
        if (this.backgroundIndex == 0) {
            if (minWhiteBitmaps[0] == null) {
                minWhiteBitmaps[0] = this.bitmapLoader.scale(this.assetLoader.load(MIN_WHITE_PATHS[0]));
            }

            return minWhiteBitmaps[0];
        } else {
            if (minDarkBitmaps[1] == null) {
                minDarkBitmaps[1] = this.bitmapLoader.scale(this.assetLoader.load(MIN_DARK_PATHS[1]));
            }

            return minDarkBitmaps[1];
        }
    }

    /**
     * Does nothing outside normal mode or when ticking is off; in normal mode startTicking has
     * created tickingSound, so the call has a target.
     */
    public final void setTickingSpeed(int gain, int secondTicks) {
        if (this.isTickingEnabled() && this.displayMode == DisplayMode.NORMAL) {
            this.tickingSound.setSpeed(gain, secondTicks);
        }

    }

    /**
     * The hand box is 42 wide at x 159, so its centre is 159 + 21 = 180, the middle of the
     * 360-pixel face; shadowY of 2 drops each shadow 2 pixels below its hand.
     */
    public final void initGeometry() {
        this.handX = 159;
        this.handY = 0;
        this.handWidth = 42;
        this.handHeight = 360;
        this.shadowY = 2;
    }

    /**
     * Each call creates a new TickingSound; in any other mode only a log line is written and
     * tickingSound stays null.
     */
    public final void startTicking() {
        if (this.displayMode == DisplayMode.NORMAL) {
            this.tickingSound = new TickingSound(this.context, TickingSound.Frequency.BPH_24000);
            this.tickingSound.start();
        } else {
            Logger.info(LOG_TAG, "ticking sound is not in use on other modes");
        }

    }

    public final void startSmoothMotion() {
        // Both models and the preview flag are handed over, so the controller gets whichever time
        // source the mode needs.
        this.motionController.start(this.timeModel, this.previewTimeModel, this.isPreviewMode());
    }

    public final void stopSmoothMotion() {
        this.motionController.stop();
    }

    public final void stopTicking() {
        // The sound is stopped only when ticking has been disabled, so with ticking on it keeps
        // running across mode changes.
        if (this.tickingSound != null && !this.isTickingEnabled()) {
            this.tickingSound.stop();
        }

    }

    /**
     * Called when the background changes; shadows and the second hand do not depend on it.
     */
    public final void updateBitmaps() {
        this.hrImage.setImage(this.getHourHandBitmap());
        this.minImage.setImage(this.getMinuteHandBitmap());
    }

    public final void setHourRotation(float hours) {
        // hours is in hour units on a 12-hour dial: 3.5 gives 105 degrees, and 12 gives a
        // full turn. The ambient hand turns too, so it is already in place when ambient mode shows
        // it.
        float angle = hours * 30.0F;
        this.hrImage.setOrientation(angle);
        this.hrShadow.setOrientation(angle);
        this.ambientHr.setOrientation(angle);
    }

    public final void setMinuteRotation(float minutes) {
        // minutes on the dial: 15 gives 90 degrees.
        float angle = minutes * 6.0F;
        this.minImage.setOrientation(angle);
        this.minShadow.setOrientation(angle);
        this.ambientMin.setOrientation(angle);
    }

    public final void updateSecondRotation() {
        // Uses the same source choice as onCreate; unlike syncSecondHand it always sets the
        // rotation and resets the tick controller.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreviewMode()) {
            this.setSecondRotation(this.timeModel.getSecondAngle());
        } else {
            this.setSecondRotation(this.previewTimeModel.getSecondAngle());
        }

    }

    public final void setSecondRotation(float seconds) {
        // Resetting first stops any tick sequence from carrying on from the old position.
        this.tickController.reset();
        // 6 degrees per second: 30 seconds gives 180 degrees.
        float angle = seconds * 6.0F;
        this.secImage.setOrientation(angle);
        this.secShadow.setOrientation(angle);
        // While smooth motion runs, only the orientation is set and ticks are not restarted.
        if (this.motionController.isActive()) {
            return;
        }

        if (this.isTickingEnabled()) {
            // Ticks restart from the current second in milliseconds: seconds 12.5 becomes
            // 12500.
            this.tickController.start((long) (seconds * 1000.0F));
        }

    }

    public final void syncSecondHand(float seconds) {
        // Skipped while ticks run so periodic time updates do not fight the tick controller;
        // updateSecondRotation forces the position instead.
        if (!this.tickController.isRunning()) {
            this.setSecondRotation(seconds);
        }

    }

    @Override
    public void onSecondAngleChanged(float angle) {
        this.secImage.setOrientation(angle);
        this.secShadow.setOrientation(angle);
    }

    @Override
    public void onValueChanged(int newValue, int oldValue) {
        // oldValue is used only in this log line.
        Logger.debug(LOG_TAG, "dial changed from" + oldValue + "to " + newValue);
        this.backgroundIndex = newValue;
        // Only the hour and minute images change; shadows and the second hand keep their bitmaps.
        this.updateBitmaps();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Live data is applied only in normal non-preview mode and only while the motion
        // controller is idle.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreviewMode()) {
            if (this.motionController.isActive()) {
                return;
            }

            // An else-if chain, so only the first matching key is handled per event, in the order
            // second-millisecond, second, minute, hour. source.getAngle() is taken in dial units,
            // which the setters turn into degrees.
            if (event.contains(DataKey.SECOND_MILLISECOND)) {
                this.syncSecondHand(source.getAngle());
            } else if (event.contains(DataKey.SECOND)) {
                // A second event changes only the tick speed, not the hand; the hand itself
                // follows second-millisecond events.
                this.setTickingSpeed(source.getSpeed(), this.timeModel.getSecondTicks());
            } else if (event.contains(DataKey.MINUTE_SECOND)) {
                this.setMinuteRotation(source.getAngle());
            } else if (event.contains(DataKey.HOUR_0_11_MINUTE)) {
                this.setHourRotation(source.getAngle());
            }
        }

    }

    @Override
    public void onTimeReset() {
        // In preview mode a time reset leaves the hands where they are.
        if (!this.isPreviewMode()) {
            this.setHourRotation(this.timeModel.getHourAngle());
            this.setMinuteRotation(this.timeModel.getMinuteAngle());
            this.syncSecondHand(this.timeModel.getSecondAngle());
        }

    }

    @Override
    public void onHourAngle(float angle) {
        // The hour and minute callbacks set rotation directly; the second callback goes through
        // syncSecondHand and is skipped while ticks run.
        this.setHourRotation(angle);
    }

    @Override
    public void onMinuteAngle(float angle) {
        this.setMinuteRotation(angle);
    }

    @Override
    public void onSecondAngle(float angle) {
        this.syncSecondHand(angle);
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animMode, ArrayList<Animator> out) {
        // Ambient mode shows only the two ambient hands; normal mode shows the six normal widgets
        // and hides the ambient ones.
        if (ambient) {
            this.hrShadow.setVisible(false);
            this.hrImage.setVisible(false);
            this.minShadow.setVisible(false);
            this.minImage.setVisible(false);
            this.secShadow.setVisible(false);
            this.secImage.setVisible(false);
            this.ambientHr.setVisible(true);
            this.ambientMin.setVisible(true);
        } else {
            this.hrShadow.setVisible(true);
            this.hrImage.setVisible(true);
            this.minShadow.setVisible(true);
            this.minImage.setVisible(true);
            this.secShadow.setVisible(true);
            this.secImage.setVisible(true);
            this.ambientHr.setVisible(false);
            this.ambientMin.setVisible(false);
        }

        // Re-sync seconds and stop the sound if ticking was turned off, as in onAmbientModeChanged(boolean).
        this.updateSecondRotation();
        this.stopTicking();
    }

    @Override
    public void onCreate() {
        // Counted before any cached bitmap is loaded, so another instance's onDestroy does not
        // recycle bitmaps this one is about to use.
        ++instanceCount;
        Log.d(LOG_TAG, "onCreate");
        this.motionController.setListener(this);
        this.tickController.setListener(this);
        FaceWidget faceWidget = this.getFaceWidget();
        faceWidget.setGeometry(0, 0, 360, 360);
        // Geometry must be set before the BitmapLoader is built, since its target size comes from
        // handWidth and handHeight.
        this.initGeometry();
        this.assetLoader = new ImageLoader(this.context);
        // Every hand asset is scaled to 42 by 360; the asset and bitmap loaders must exist before
        // the getters below are called.
        this.bitmapLoader = new BitmapLoader(this.context, new Size(this.handWidth, this.handHeight));
        this.hrShadow = new ImageWidget();
        this.hrShadow.setGeometry(this.handX, this.shadowY, this.handWidth, this.handHeight);
        // Shadows, the second hand and the ambient hands are loaded per instance and are not
        // cached.
        this.hrShadow.setImage(this.bitmapLoader.scale(this.assetLoader.load(PATHS.get("hrShadowPath"))));
        // The pivot at 21, 180 inside a box at 159, 0 is the face centre 180, 180, so each hand
        // turns about the dial centre; the shadow box is 2 pixels lower, so its pivot sits at 180,
        // 182.
        this.hrShadow.setPivot(this.handWidth / 2, this.handHeight / 2);
        faceWidget.add(this.hrShadow);
        this.hrImage = new ImageWidget();
        this.hrImage.setGeometry(this.handX, this.handY, this.handWidth, this.handHeight);
        this.hrImage.setImage(this.getHourHandBitmap());
        this.hrImage.setPivot(this.handWidth / 2, this.handHeight / 2);
        faceWidget.add(this.hrImage);
        this.minShadow = new ImageWidget();
        this.minShadow.setGeometry(this.handX, this.shadowY, this.handWidth, this.handHeight);
        this.minShadow.setImage(this.bitmapLoader.scale(this.assetLoader.load(PATHS.get("minShadowPath"))));
        this.minShadow.setPivot(this.handWidth / 2, this.handHeight / 2);
        faceWidget.add(this.minShadow);
        this.minImage = new ImageWidget();
        this.minImage.setGeometry(this.handX, this.handY, this.handWidth, this.handHeight);
        this.minImage.setImage(this.getMinuteHandBitmap());
        this.minImage.setPivot(this.handWidth / 2, this.handHeight / 2);
        faceWidget.add(this.minImage);
        this.secShadow = new ImageWidget();
        this.secShadow.setGeometry(this.handX, this.shadowY, this.handWidth, this.handHeight);
        this.secShadow.setImage(this.bitmapLoader.scale(this.assetLoader.load(PATHS.get("secShadowPath"))));
        this.secShadow.setPivot(this.handWidth / 2, this.handHeight / 2);
        faceWidget.add(this.secShadow);
        this.secImage = new ImageWidget();
        this.secImage.setGeometry(this.handX, this.handY, this.handWidth, this.handHeight);
        this.secImage.setImage(this.bitmapLoader.scale(this.assetLoader.load(PATHS.get("secPath"))));
        this.secImage.setPivot(this.handWidth / 2, this.handHeight / 2);
        faceWidget.add(this.secImage);
        this.ambientHr = new ImageWidget();
        this.ambientHr.setGeometry(this.handX, this.handY, this.handWidth, this.handHeight);
        this.ambientHr.setImage(this.bitmapLoader.scale(this.assetLoader.load(PATHS.get("ambientHrPath"))));
        this.ambientHr.setPivot(this.handWidth / 2, this.handHeight / 2);
        // Ambient hands start hidden; onAmbientModeChanged toggles them against the normal hands.
        this.ambientHr.setVisible(false);
        faceWidget.add(this.ambientHr);
        this.ambientMin = new ImageWidget();
        this.ambientMin.setGeometry(this.handX, this.handY, this.handWidth, this.handHeight);
        this.ambientMin.setImage(this.bitmapLoader.scale(this.assetLoader.load(PATHS.get("ambientMinPath"))));
        this.ambientMin.setPivot(this.handWidth / 2, this.handHeight / 2);
        this.ambientMin.setVisible(false);
        faceWidget.add(this.ambientMin);
        // Started before the time model is bound; in modes other than normal this only logs.
        this.startTicking();
        this.timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        // Binding uses this.displayMode; onDestroy unbinds with the same mode.
        DataBinder.bind(this.timeModel, this.displayMode);
        // The four keys match the four branches of onDataChanged.
        this.timeModel.addListener(DataKey.SECOND_MILLISECOND, this);
        this.timeModel.addListener(DataKey.SECOND, this);
        this.timeModel.addListener(DataKey.MINUTE_SECOND, this);
        this.timeModel.addListener(DataKey.HOUR_0_11_MINUTE, this);
        this.previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        // init is needed before the preview angles below are read.
        this.previewTimeModel.init();
        // The first angles follow the same source rule as onTimeModeChanged and
        // updateSecondRotation.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreviewMode()) {
            this.setHourRotation(this.timeModel.getHourAngle());
            this.setMinuteRotation(this.timeModel.getMinuteAngle());
            this.syncSecondHand(this.timeModel.getSecondAngle());
        } else {
            this.setHourRotation(this.previewTimeModel.getHourAngle());
            this.setMinuteRotation(this.previewTimeModel.getMinuteAngle());
            this.syncSecondHand(this.previewTimeModel.getSecondAngle());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the controllers first keeps their callbacks from reaching widgets after
        // teardown.
        this.motionController.setListener(null);
        this.tickController.setListener(null);
        // Undoes the subscription made in the constructor.
        this.backgroundSelection.removeListener(this);
        // timeModel is null before onCreate sets it and after this block clears it, so a repeated
        // onDestroy skips it.
        if (this.timeModel != null) {
            DataBinder.unbind(this.timeModel, this.displayMode);
            this.timeModel.removeListener(DataKey.SECOND_MILLISECOND, this);
            this.timeModel.removeListener(DataKey.SECOND, this);
            this.timeModel.removeListener(DataKey.MINUTE_SECOND, this);
            this.timeModel.removeListener(DataKey.HOUR_0_11_MINUTE, this);
            this.timeModel = null;
        }

        // The preview model and the ticking sound are released and cleared, so a second onDestroy
        // skips them.
        if (this.previewTimeModel != null) {
            this.previewTimeModel.release();
            this.previewTimeModel = null;
        }

        if (this.tickingSound != null) {
            this.tickingSound.release();
            this.tickingSound = null;
        }

        // the cached hand bitmaps are shared, so they are recycled with the last instance
        --instanceCount;
        // Every slot of all four caches is recycled and cleared, so the next onCreate reloads from
        // the assets.
        if (instanceCount == 0) {
            int i;
            for (i = 0; i < hrWhiteBitmaps.length; ++i) {
                if (hrWhiteBitmaps[i] != null) {
                    hrWhiteBitmaps[i].recycle();
                    hrWhiteBitmaps[i] = null;
                }
            }

            for (i = 0; i < hrDarkBitmaps.length; ++i) {
                if (hrDarkBitmaps[i] != null) {
                    hrDarkBitmaps[i].recycle();
                    hrDarkBitmaps[i] = null;
                }
            }

            for (i = 0; i < minWhiteBitmaps.length; ++i) {
                if (minWhiteBitmaps[i] != null) {
                    minWhiteBitmaps[i].recycle();
                    minWhiteBitmaps[i] = null;
                }
            }

            for (i = 0; i < minDarkBitmaps.length; ++i) {
                if (minDarkBitmaps[i] != null) {
                    minDarkBitmaps[i].recycle();
                    minDarkBitmaps[i] = null;
                }
            }
        } else if (instanceCount < 0) {
            instanceCount = 0;
        }

    }
}

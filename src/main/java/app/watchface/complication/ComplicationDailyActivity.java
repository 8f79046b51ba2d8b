/*
 * Draws a daily-activity complication as three overlapping Lottie ring animations. Each ring is
 * placed by its current reading (steps, active minutes, calories) against a scaled goal. onCreate
 * binds a live health model and a preview model, and builds a background image and the three
 * AnimatedIcons inside a RenderCacheWidget. Visibility, preview, ambient, data and resource-ready
 * callbacks all end in refreshAnimations, which restarts idle rings from the preview or live
 * values unless noData is set. Palette changes reach colorFilterCallback through b, and onDestroy
 * releases the models, the color registration and the reduced-mode controller.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.Size;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.RenderCacheWidget;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication;
import app.watchface.base.BaseComplication.ComplicationType;
import app.display.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.util.ImageLoader;
import app.util.Logger;
import app.res.ids.util.ReducedModeController;
import app.res.ids.anim.AnimatedIcon;

import java.util.ArrayList;

public class ComplicationDailyActivity extends BaseComplication implements c.a0.g.p<Integer>, DataListener, ReducedModeController.ReducedModeListener {

    /**
     * Source of the selected palette. It is read in the constructor and in b, and set to null in
     * onDestroy.
     */
    public ComplicationColorStorage colorStorage;


    /**
     * Id of the selected palette. At 0, icons stay white and colorFilterCallback uses MULTIPLY
     * instead of SRC_ATOP.
     */
    public int colorMode;
    public int iconColor;

    public Bitmap backgroundBitmap;

    public ImageLoader imageLoader;

    /**
     * Scale that turns a current/target ratio into a frame number, e.g. a ratio of 0.5 gives frame
     * (int)(300 * 0.5) = 150.
     */
    public static int animationDuration = 300;

    /**
     * Index 0 is the move ring (steps), 1 the exercise ring (active minutes) and 2 the stand ring
     * (calories), matching moveAnim, exerciseAnim and standAnim. targetValues holds goals times
     * valueMultiplier, currentValues the raw readings, and progressValues the ratio last stored by
     * updateAnimationsNormal.
     */
    public float[] targetValues = new float[]{0.0f, 0.0f, 0.0f};
    public float[] currentValues = new float[]{0.0f, 0.0f, 0.0f};
    public float[] progressValues = new float[]{0.0f, 0.0f, 0.0f};

    /**
     * While true, refreshAnimations does nothing and the rings stay as hideAnimations left them.
     * Only setNoData changes this flag.
     */
    public boolean noData = false;

    public ModelHealth healthModel;
    public PreviewHealthModel previewHealthModel;

    // Goals are scaled up so the rings are full only at three times the goal
    public static int valueMultiplier = 3;

    /**
     * Order matters: index 0 loads into moveAnim, 1 into exerciseAnim and 2 into standAnim.
     */
    public static String[] lottieFiles = new String[]{
            "json/Daily_activity/dtype_3.json",
            "json/Daily_activity/dtype_2.json",
            "json/Daily_activity/dtype_1.json",
    };

    public FaceWidget rootWidget;

    public ImageWidget backgroundWidget;

    public AnimatedIcon moveAnim;
    public AnimatedIcon exerciseAnim;
    public AnimatedIcon standAnim;

    public RenderCacheWidget renderCache;

    /**
     * Offset and size of the render cache inside the complication. onCreate picks them by slot
     * size.
     */
    public int posX;
    public int posY;
    public int animWidth;
    public int animHeight;
    public ReducedModeController reducedModeController;
    public ReducedListener reducedListener = null;

    /**
     * Taken once in the constructor from the slot position. left, top, width and height size
     * rootWidget and the background in onCreate.
     */
    public Rect bounds;
    public Size size;
    public int left;
    public int top;
    public int width;
    public int height;

    public interface ReducedListener {
        void onReducedChanged(boolean reduced);
    }

    public ComplicationDailyActivity(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationDailyActivity", displayMode);
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.left = bounds.left;
        this.top = bounds.top;
        this.width = size.getWidth();
        this.height = size.getHeight();

        this.colorStorage = colorStorage;
        this.colorMode = this.colorStorage.getSelectedColor().id;
        // Palette id 0 keeps icons white, and any other palette uses its fourth color, colors[3].
        // b applies the same rule when the selection changes.
        if (this.colorMode == 0) {
            this.iconColor = Color.WHITE;
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[3];
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Values are reread on every visibility change. Once noData is true this path leaves it
        // alone, and onLockedChanged is what can clear it.
        updateValues();

        if (!noData) {
            Logger.debug("ComplicationDailyActivity", "set NoData");
            // Preview never shows the no-data state. Outside preview, the base's isNoData()
            // decides.
            setNoData(!this.isPreviewMode() && isNoData());
        }
    }

    @Override
    public void onAnimatingChanged(boolean animating) {
        super.onAnimatingChanged(animating);
        refreshAnimations();
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        updateValues();
        refreshAnimations();
    }

    @Override
    public void onReducedModeChanged() {
        if (this.reducedListener != null) {
            // Only reached in NORMAL mode, the only mode that creates reducedModeController. Ignored
            // until setReducedListener is called.
            this.reducedListener.onReducedChanged(this.reducedModeController.getMode() == ReducedModeController.ReducedMode.REDUCED);
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // onDestroy sets both models to null, so these checks drop events that arrive after it.
        if (this.healthModel != null && this.previewHealthModel != null) {
            if (event.contains(DataKey.HEALTH_DAILY_ACTIVITY)) {
                updateValues();
                refreshAnimations();
            }
        }
    }

    // Called when the selected color changes
    @Override
    public void b(Integer index) {
        Logger.info("ComplicationDailyActivity", "color changed from " + Color.valueOf(this.iconColor));

        // Recomputes iconColor by the constructor's rule, then re-adds the color callback to every
        // ring so they are given a filter built from the new fields.
        this.colorMode = this.colorStorage.getSelectedColor().id;
        if (this.colorMode == 0) {
            this.iconColor = Color.WHITE;
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[3];
        }
        updateColorFilters();
        Logger.info("ComplicationDailyActivity", "color change to : " + Color.valueOf(this.iconColor));
    }

    /**
     * Assumes all three rings exist. refreshAnimations calls this only after its own null check.
     */
    public final void pauseAnimations() {
        if (moveAnim.isRunning()) {
            moveAnim.pause();
        }
        if (exerciseAnim.isRunning()) {
            exerciseAnim.pause();
        }
        if (standAnim.isRunning()) {
            standAnim.pause();
        }
    }

    /**
     * KeyPath("**") matches every layer, so each whole ring is tinted. A ring that is not built
     * yet is skipped.
     */
    public final void updateColorFilters() {
        if (moveAnim != null) {
            moveAnim.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, this.colorFilterCallback);
        }
        if (exerciseAnim != null) {
            exerciseAnim.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, this.colorFilterCallback);
        }
        if (standAnim != null) {
            standAnim.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, this.colorFilterCallback);
        }
    }

    /**
     * true resets every ring to frame 0, stopped, with progress 0. false must clear noData before
     * refreshAnimations, because that method returns early while the flag is set.
     */
    public final void setNoData(boolean isNoData) {
        Logger.debug("ComplicationDailyActivity", "set NoData : " + isNoData);
        if (isNoData) {
            this.noData = true;
            hideAnimations();
        } else {
            this.noData = false;
            refreshAnimations();
        }
    }

    public void setReducedListener(ReducedListener listener) {
        this.reducedListener = listener;
    }

    /**
     * Each ring is handled only when it is not running and the base isActive() is true.
     */
    public final void updateAnimationsNormal() {
        if (!moveAnim.isRunning() && isActive()) {
            // A reading of at least 1 starts the ring at frame (int)(300 * current / target). For
            // example, 9000 steps against a 6000 goal gives a target of 18000, a ratio of 0.5 and
            // frame 150. A reading below 1 resets the ring to frame 0 and stops it.
            if (currentValues[0] >= 1.0f) {
                moveAnim.setFrame((int) (animationDuration * (currentValues[0] / targetValues[0])));
                moveAnim.start();
                moveAnim.setProgress(progressValues[0]);
            } else {
                moveAnim.setFrame(0);
                moveAnim.stop();
                moveAnim.setProgress(0.0f);
            }
            // With a zero goal the stored ratio is left unchanged.
            if (targetValues[0] != 0) {
                progressValues[0] = currentValues[0] / targetValues[0];
            }
        }

        if (!exerciseAnim.isRunning() && isActive()) {
            if (currentValues[1] >= 1.0f) {
                exerciseAnim.setFrame((int) (animationDuration * (currentValues[1] / targetValues[1])));
                exerciseAnim.start();
                exerciseAnim.setProgress(progressValues[1]);
            } else {
                exerciseAnim.setFrame(0);
                exerciseAnim.stop();
                exerciseAnim.setProgress(0.0f);
            }
            if (targetValues[1] != 0) {
                progressValues[1] = currentValues[1] / targetValues[1];
            }
        }

        if (!standAnim.isRunning() && isActive()) {
            if (currentValues[2] >= 1.0f) {
                standAnim.setFrame((int) (animationDuration * (currentValues[2] / targetValues[2])));
                standAnim.start();
                standAnim.setProgress(progressValues[2]);
            } else {
                standAnim.setFrame(0);
                standAnim.stop();
                standAnim.setProgress(0.0f);
            }
            if (targetValues[2] != 0) {
                progressValues[2] = currentValues[2] / targetValues[2];
            }
        }
    }

    /**
     * Unlike the live path, this starts every idle ring regardless of isActive(). A zero target
     * maps to frame 0 and progress 0 instead of dividing. For example, a preview reading of 4500
     * against a target of 9000 gives a ratio of 0.5, frame 150 and progress 0.5.
     */
    public final void startPreviewAnimations() {
        if (!moveAnim.isRunning()) {
            if (targetValues[0] == 0.0f) {
                moveAnim.setFrame(0);
            } else {
                moveAnim.setFrame((int) (animationDuration * (currentValues[0] / targetValues[0])));
            }
            moveAnim.start();
            moveAnim.setProgress(targetValues[0] == 0.0f ? 0.0f : currentValues[0] / targetValues[0]);
        }

        if (!exerciseAnim.isRunning()) {
            if (targetValues[1] == 0.0f) {
                exerciseAnim.setFrame(0);
            } else {
                exerciseAnim.setFrame((int) (animationDuration * (currentValues[1] / targetValues[1])));
            }
            exerciseAnim.start();
            exerciseAnim.setProgress(targetValues[1] == 0.0f ? 0.0f : currentValues[1] / targetValues[1]);
        }

        if (!standAnim.isRunning()) {
            if (targetValues[2] == 0.0f) {
                standAnim.setFrame(0);
            } else {
                standAnim.setFrame((int) (animationDuration * (currentValues[2] / targetValues[2])));
            }
            standAnim.start();
            standAnim.setProgress(targetValues[2] == 0.0f ? 0.0f : currentValues[2] / targetValues[2]);
        }
    }

    /**
     * Does nothing until all three rings are built.
     */
    public final void hideAnimations() {
        if (moveAnim != null && exerciseAnim != null && standAnim != null) {
            moveAnim.setFrame(0);
            moveAnim.stop();
            moveAnim.setProgress(0.0f);

            exerciseAnim.setFrame(0);
            exerciseAnim.stop();
            exerciseAnim.setProgress(0.0f);

            standAnim.setFrame(0);
            standAnim.stop();
            standAnim.setProgress(0.0f);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animated, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambient, animated, animators);
        refreshAnimations();
    }

    /**
     * Rings are paused before either start method runs. Those methods leave any ring whose
     * isRunning() is true untouched. Preview takes the preview path, and everything else takes the
     * live path.
     */
    public final void refreshAnimations() {
        Logger.debug("ComplicationDailyActivity", "startStopLottieAnimation");
        if (moveAnim != null && exerciseAnim != null && standAnim != null) {
            if (!noData) {
                pauseAnimations();
                if (isPreviewMode()) {
                    startPreviewAnimations();
                } else {
                    updateAnimationsNormal();
                }
            }
        }
    }

    /**
     * Needs both models to be non-null, so it is meant to run between onCreate and onDestroy. Live
     * readings are used only in NORMAL display mode outside preview. Every other case reads the
     * preview model. Goals are multiplied by valueMultiplier, so a 6000-step goal becomes 18000.
     * The label always comes from healthModel, even when the numbers came from the preview model.
     */
    public final void updateValues() {
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreviewMode()) {
            Logger.debug("ComplicationDailyActivity", "[DAILY ACTIVITY]normal mode");
            this.targetValues[0] = this.healthModel.getStepsGoalCurrent() * valueMultiplier;
            this.targetValues[1] = this.healthModel.getActiveMinsGoal() * valueMultiplier;
            this.targetValues[2] = this.healthModel.getCaloriesGoal() * valueMultiplier;
            this.currentValues[0] = this.healthModel.getStepsCurrent();
            this.currentValues[1] = this.healthModel.getActiveMinutes();
            this.currentValues[2] = this.healthModel.getCaloriesCurrent();
        } else {
            Logger.debug("ComplicationDailyActivity", "[DAILY ACTIVITY]preview mode");
            this.targetValues[0] = this.previewHealthModel.getStepsGoal() * valueMultiplier;
            this.targetValues[1] = this.previewHealthModel.getActiveMinsGoal() * valueMultiplier;
            this.targetValues[2] = this.previewHealthModel.getCaloriesGoal() * valueMultiplier;
            this.currentValues[0] = this.previewHealthModel.getStepsCurrent();
            this.currentValues[1] = this.previewHealthModel.getActiveMinutes();
            this.currentValues[2] = this.previewHealthModel.getCaloriesCurrent();
        }

        for (int i = 0; i < 3; i++) {
            Logger.info("ComplicationDailyActivity", "[DAILY ACTIVITY] target [" + i + "] " + targetValues[i] + ", current [" + i + "] " + currentValues[i]);
        }

        this.setLabel(this.healthModel.getDailyActivityLabel(true));
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationDailyActivity", "onCreate()");

        // The live model is bound for this display mode and listened to for daily-activity
        // changes. onDestroy undoes both steps.
        this.healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(this.healthModel, displayMode);
        this.healthModel.addListener(DataKey.HEALTH_DAILY_ACTIVITY, this);

        // The preview model is initialized here and released in onDestroy.
        this.previewHealthModel = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        this.previewHealthModel.init();

        // No ring exists yet at this point, so this call only fills the value arrays and the
        // label.
        updateValues();

        this.setComplicationType(ComplicationType.DAILY_ACTIVITY);

        // Size is compared by reference with the shared largeSize instance. Any other size gets
        // the smaller layout.
        if (this.size == ModularComplicationItem.largeSize) {
            this.posX = 10;
            this.posY = 17;
            this.animWidth = 92;
            this.animHeight = 83;
        } else {
            this.posX = 8;
            this.posY = 14;
            this.animWidth = 76;
            this.animHeight = 69;
        }

        this.rootWidget = getFaceWidget();
        this.rootWidget.setGeometry(left, top, width, height);
        this.setComplicationType(ComplicationType.DAILY_ACTIVITY);
        applyGeometry(rootWidget.getGeometry(), false);
        this.setLabel("Daily Activity");

        this.imageLoader = new ImageLoader(context);

        backgroundWidget = new ImageWidget();
        // The background reaches 2 px past every edge, e.g. a width of 100 gives an image 104 wide
        // starting at x = -2.
        backgroundWidget.setGeometry(-2, -2, this.width + 4, this.height + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        backgroundWidget.setImage(backgroundBitmap);
        rootWidget.add(backgroundWidget);

        // The rings sit inside the cache at (posX, posY), each at 0,0 with the full cache size, so
        // all three overlap.
        renderCache = new RenderCacheWidget("dailyActivity");
        renderCache.setPosition(posX, posY);
        renderCache.setSize(animWidth, animHeight);
        rootWidget.add(renderCache);

        moveAnim = new AnimatedIcon(context, false);
        moveAnim.setGeometry(0, 0, animWidth, animHeight);
        // When a ring's resource is ready, resourceReadyListener tints it and refreshes the
        // animations.
        moveAnim.addResourceReadyListener(this.resourceReadyListener);
        // The composition is read synchronously from the assets, on the thread running onCreate.
        LottieResult<LottieComposition> moveComposition = LottieCompositionFactory.fromAssetSync(context, lottieFiles[0]);
        moveAnim.setComposition(moveComposition);
        renderCache.add(moveAnim);

        exerciseAnim = new AnimatedIcon(context, false);
        exerciseAnim.setGeometry(0, 0, animWidth, animHeight);
        exerciseAnim.addResourceReadyListener(this.resourceReadyListener);
        LottieResult<LottieComposition> exerciseComposition = LottieCompositionFactory.fromAssetSync(context, lottieFiles[1]);
        exerciseAnim.setComposition(exerciseComposition);
        renderCache.add(exerciseAnim);

        standAnim = new AnimatedIcon(context, false);
        standAnim.setGeometry(0, 0, animWidth, animHeight);
        standAnim.addResourceReadyListener(this.resourceReadyListener);
        LottieResult<LottieComposition> standComposition = LottieCompositionFactory.fromAssetSync(context, lottieFiles[2]);
        standAnim.setComposition(standComposition);
        renderCache.add(standAnim);

        progressValues[0] = 0f;
        progressValues[1] = 0f;
        progressValues[2] = 0f;

        // Same no-data decision as onVisibilityChanged, now that the rings exist for
        // hideAnimations to reset.
        if (!noData) {
            setNoData(!this.isPreviewMode() && isNoData());
        }

        this.colorStorage.getSelectedIndex().a(this);
        // Only NORMAL mode creates the reduced-mode controller. onDestroy stops it only if it
        // exists.
        if (this.displayMode == DisplayMode.NORMAL) {
            this.reducedModeController = new ReducedModeController(this.context, this);
            this.reducedModeController.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each block sets its field to null after releasing it, so a second onDestroy skips it.
        if (this.healthModel != null) {
            DataBinder.unbind(this.healthModel, displayMode);
            this.healthModel.removeListener(DataKey.HEALTH_DAILY_ACTIVITY, this);
            this.healthModel = null;
        }

        if (this.previewHealthModel != null) {
            this.previewHealthModel.release();
            this.previewHealthModel = null;
        }

        if (this.colorStorage != null) {
            this.colorStorage.getSelectedIndex().f(this);
            this.colorStorage = null;
        }

        if (this.reducedModeController != null) {
            this.reducedModeController.stop();
            this.reducedModeController = null;
        }
    }

    @Override
    public void onLockedChanged(boolean locked) {
        super.onLockedChanged(locked);
        // Locking shows the no-data state outside preview. Unlocking, or preview mode, clears
        // noData and replays the rings.
        this.setNoData(!this.isPreviewMode() && locked);
    }

    /**
     * Builds a new filter from the current iconColor and colorMode each time it is asked. For
     * palette 0 with white, MULTIPLY leaves the ring's drawn colors unchanged, since multiplying
     * by white changes nothing. Other palettes use SRC_ATOP, which paints the palette color over
     * the ring's opaque pixels and keeps its shape.
     */
    public final LottieValueCallback<ColorFilter> colorFilterCallback = new LottieValueCallback<ColorFilter>() {

        @Override
        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
            Logger.debug("ComplicationDailyActivity","color change to : " + Color.valueOf(iconColor));
            return colorMode == 0 ?
                   new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY)
                   : new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        }
    };

    /**
     * Casts to AnimatedIcon, so it must be attached only to AnimatedIcon widgets, as onCreate
     * does. The refresh lets each ring start once its composition is ready.
     */
    public FaceWidget.ResourceReadyListener resourceReadyListener = new FaceWidget.ResourceReadyListener() {
        @Override
        public void onResourceReady(FaceWidget widget) {
            Logger.info("ComplicationDailyActivity", String.format("onResourceReady for widget[%d]", widget.getId()));
            AnimatedIcon animatedIcon = (AnimatedIcon)widget;
            animatedIcon.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, ComplicationDailyActivity.this.colorFilterCallback);
            ComplicationDailyActivity.this.refreshAnimations();
        }
    };
}

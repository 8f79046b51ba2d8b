/*
 * Shows one exercise shortcut chosen by a string key given at construction. The key drives three
 * lookups that must be kept in step by hand: iconPaths gives the icon asset, getExerciseActivity
 * gives the complication type, and getExerciseValue gives the label read from the shared health
 * model. initData fetches that model, and onCreate applies the type and then the label after the
 * base setup. onDestroy drops the model reference, so label reads need initData to run again.
 * updateIconColor ties the icon colour to the palette.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;

import java.util.HashMap;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.display.DisplayMode;
import app.data.DataManager;
import app.data.ModelType;

public class HealthExerciseComplication extends IconComplication {


    /**
     * Maps each key to an asset path. Two pairs share an image: "circle_exerciselist" and
     * "circle_workout" both use the workout icon, and the two running keys both use the running
     * icon. The key set equals the cases of both switches below, so a new exercise needs an entry
     * here and a case in each switch. A key missing here makes get return null.
     */
    public HashMap<String, String> iconPaths = new HashMap<String, String>() {{
        put("circle_bike", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_bike.png");
        put("circle_cycling", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_cycling.png");
        put("circle_elliptical", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_elliptical.png");
        put("circle_hiking", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_hiking.png");
        put("circle_exerciselist", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_workout.png");
        put("circle_exercise_running", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_running.png");
        put("circle_treadmill", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_treadmill.png");
        put("circle_workout", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_workout.png");
        put("circle_swimming", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_swimming.png");
        put("circle_circuit_training", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_circuit_training.png");
        put("circle_weight_machine", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_weight_machines.png");
        put("circle_running_coach", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_running_coach.png");
        put("circle_running", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_running.png");
        put("circle_swimming_outside", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_swimming_outside.png");
        put("circle_walking", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_walking.png");
        put("circle_other_workout", "Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_exercise_other_workout.png");
    }};

    /**
     * Shared health model from DataManager. It is null before initData and after onDestroy.
     */
    public ModelHealth healthData;
    /**
     * Set by the constructor and never changed in this class, so the icon, type and label stay
     * consistent for the object's life.
     */
    public String exerciseType;

    public HealthExerciseComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position, String exerciseType) {
        super(context, displayMode, colorStorage, position);
        this.exerciseType = exerciseType;
    }

    /**
     * Runs the base setup first, then loads this exercise's image and puts it on iconWidget. For
     * example, "circle_hiking" loads the hiking png.
     */
    @Override
    public void initIcon() {
        super.initIcon();
        String iconPath = iconPaths.get(exerciseType);
        this.iconBitmap = imageLoader.load(iconPath);
        this.iconWidget.setImage(iconBitmap);
    }

    /**
     * Only fetches the model. Unlike the water complication, it neither binds the model nor adds a
     * listener, so the label is read once in onCreate and nothing in this class updates it
     * afterwards.
     */
    @Override
    public void initData() {
        this.healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
    }

    /**
     * Colour index 0 uses the fixed exercise colour from resources. Any other index takes slot 2
     * of the selected palette's colours, and that value also tints iconWidget.
     */
    @Override
    public void updateIconColor() {
        if (colorIndex == 0)
            iconColor = context.getColor(R.color.complication_icon_exercise_color);
        else
            iconColor = colorStorage.getSelectedColor().colors[2];
        iconWidget.setColor(iconColor);
    }

    /**
     * The result is passed to setComplicationType in onCreate. For example,
     * "circle_swimming_outside" gives EXERCISE_SWIMMING_OUTDOOR.
     */
    public final ComplicationType getExerciseActivity() {
        // A switch on a null String throws NullPointerException, so exerciseType must be non-null.
        // Both "circle_exerciselist" and "circle_other_workout" map to OTHER_WORKOUT, and both running
        // keys to EXERCISE_RUNNING. Unknown keys give NONE.
        switch (exerciseType) {
            case "circle_bike":
                return ComplicationType.EXERCISE_BIKE;
            case "circle_cycling":
                return ComplicationType.EXERCISE_CYCLING;
            case "circle_elliptical":
                return ComplicationType.EXERCISE_ELLIPTICAL;
            case "circle_hiking":
                return ComplicationType.EXERCISE_HIKING;
            case "circle_exerciselist":
                return ComplicationType.OTHER_WORKOUT;
            case "circle_exercise_running":
            case "circle_running":
                return ComplicationType.EXERCISE_RUNNING;
            case "circle_treadmill":
                return ComplicationType.EXERCISE_TREADMILL;
            case "circle_workout":
                return ComplicationType.EXERCISE_WORKOUT;
            case "circle_swimming":
                return ComplicationType.EXERCISE_SWIMMING;
            case "circle_circuit_training":
                return ComplicationType.EXERCISE_CIRCUIT_TRAINING;
            case "circle_weight_machine":
                return ComplicationType.WEIGHT_MACHINES;
            case "circle_running_coach":
                return ComplicationType.EXERCISE_RUNNING_COACH;
            case "circle_swimming_outside":
                return ComplicationType.EXERCISE_SWIMMING_OUTDOOR;
            case "circle_walking":
                return ComplicationType.EXERCISE_WALKING;
            case "circle_other_workout":
                return ComplicationType.OTHER_WORKOUT;
            default:
                return ComplicationType.NONE;
        }
    }

    /**
     * The result becomes the label set in onCreate. For example, "circle_swimming" reads
     * getSwimmingPoolLabel and "circle_swimming_outside" reads getSwimmingOutdoorLabel.
     */
    public final String getExerciseValue(){
        // Dereferences healthData, so initData must have run first. "circle_exerciselist"
        // reuses the other-workout label, "circle_running" the running one. Unknown keys give an
        // empty label.
        switch (exerciseType) {
            case "circle_bike":
                return healthData.getExerciseBikeLabel();
            case "circle_cycling":
                return healthData.getCyclingLabel();
            case "circle_elliptical":
                return healthData.getEllipticalTrainerLabel();
            case "circle_hiking":
                return healthData.getHikingLabel();
            case "circle_exerciselist":
                return healthData.getOtherWorkoutLabel();
            case "circle_exercise_running":
            case "circle_running":
                return healthData.getRunningLabel();
            case "circle_treadmill":
                return healthData.getTreadmillLabel();
            case "circle_workout":
                return healthData.getWorkOutLabel();
            case "circle_swimming":
                return healthData.getSwimmingPoolLabel();
            case "circle_circuit_training":
                return healthData.getCircuitTrainingLabel();
            case "circle_weight_machine":
                return healthData.getWeightMachineLabel();
            case "circle_running_coach":
                return healthData.getRunningCoachLabel();
            case "circle_swimming_outside":
                return healthData.getSwimmingOutdoorLabel();
            case "circle_walking":
                return healthData.getWalkingLabel();
            case "circle_other_workout":
                return healthData.getOtherWorkoutLabel();
            default:
                return "";
        }
    }

    /**
     * Order matters here: the base create runs first, then the type is set, then the label, which
     * calls into healthData.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(getExerciseActivity());
        setLabel(getExerciseValue());
    }

    /**
     * After the base teardown the model reference is cleared, so getExerciseValue must not run
     * again until initData fetches the model again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.healthData = null;
    }
}

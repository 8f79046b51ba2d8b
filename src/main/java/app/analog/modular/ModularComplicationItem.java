/*
 * Wraps one of four fixed slots on the analog modular face, TOP, BOTTOM, LEFT or RIGHT, together
 * with the complication content drawn in it; static tables indexed by the slot index give each
 * slot its bounds and size. The constructor reads the slot's complication name from
 * ComplicationSelection, subscribes to it, and builds matching content through selectComplication.
 * onTap switches on the stored name to start an activity, call a content provider, open a health
 * deep link, or forward the tap to the media, timer or world clock content. onCreate draws the
 * content into this item's render target, and onDestroy drops it.
 */
package app.analog.modular;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Size;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.watchface.complication.AlarmComplicationItem;
import app.watchface.complication.AltimeterComplication;
import app.watchface.complication.BarometerComplication;
import app.watchface.complication.BatteryBottomComplication;
import app.watchface.complication.BatteryComplication;
import app.watchface.complication.BixbyComplication;
import app.watchface.complication.BloodOxygenComplication;
import app.watchface.complication.BloodPressureComplication;
import app.watchface.complication.DateComplication;
import app.watchface.complication.ComplicationBodyComposition;
import app.watchface.complication.ComplicationBreathe;
import app.watchface.complication.ComplicationCallHistory;
import app.watchface.complication.ComplicationDailyActivity;
import app.watchface.complication.ComplicationFood;
import app.watchface.complication.ComplicationHeartRate;
import app.watchface.complication.ComplicationSunriseSunset;
import app.watchface.complication.ComplicationTime;
import app.watchface.complication.ComplicationTimer;
import app.watchface.complication.ComplicationTogether;
import app.watchface.complication.ComplicationWorldClock;
import app.watchface.complication.DayCounterComplication;
import app.watchface.complication.EcgComplication;
import app.watchface.complication.FeelsLikeComplication;
import app.watchface.complication.FinedustComplication;
import app.watchface.complication.HealthExerciseComplication;
import app.watchface.complication.HealthWaterComplication;
import app.watchface.complication.MediaComplicationItem;
import app.watchface.complication.MessageComplication;
import app.watchface.complication.MoonPhaseComplication;
import app.watchface.complication.PhotoComplication;
import app.watchface.complication.PptControllerComplication;
import app.watchface.complication.RainComplication;
import app.watchface.complication.RecentAppsComplication;
import app.watchface.complication.ReminderComplication;
import app.watchface.complication.SleepComplication;
import app.watchface.complication.StepTargetComplication;
import app.watchface.complication.StepsComplication;
import app.watchface.complication.StopwatchComplication;
import app.watchface.complication.StressComplication;
import app.watchface.complication.UltraFinedustComplication;
import app.watchface.complication.UltraVioletComplication;
import app.watchface.complication.VoiceMemoComplication;
import app.watchface.complication.WeatherComplication;
import app.watchface.complication.WomensHealthComplication;
import app.analog.modular.health.HealthDeepLink;
import app.analog.tap.TapFilter;
import app.util.Logger;
import app.analog.util.MessageIntentHelper;

import java.util.HashMap;

public class ModularComplicationItem extends BaseComplication implements ComplicationSelection.ComplicationListener {
    private static final String TAG = "AnalogModularComplicationItem";
    /**
     * Indexed by ComplicationPosition.index, so entries must stay in TOP, BOTTOM, LEFT, RIGHT
     * order. Each rect matches its size, e.g. TOP is 226-134 = 92 wide (smallSize) and LEFT is
     * 160-48 = 112 wide (largeSize).
     */
    public static Rect[] positionBounds = {new Rect(134, 53, 226, 145), new Rect(134, 215, 226, 307), new Rect(48, 124, 160, 236), new Rect(200, 124, 312, 236)};
    /**
     * Holds the same four rects as positionBounds, in the same slot order.
     */
    public static Rect[] positionBoundsAlt = {new Rect(134, 53, 226, 145), new Rect(134, 215, 226, 307), new Rect(48, 124, 160, 236), new Rect(200, 124, 312, 236)};
    public static Size smallSize = new Size(92, 92);
    public static Size largeSize = new Size(112, 112);
    /**
     * Indexed by ComplicationPosition.index like positionBounds. The two vertical slots are small
     * and the two side slots are large.
     */
    public static Size[] sizes = {smallSize, smallSize, largeSize, largeSize};
    /**
     * Gives the same small and large split as sizes, in enum form and slot order; no entry uses
     * BOTTOM_BATT.
     */
    public static ComplicationSize[] sizeTypes = {ComplicationSize.SMALL, ComplicationSize.SMALL, ComplicationSize.LARGE, ComplicationSize.LARGE};

    /**
     * Set only when selectComplication builds media content, and kept so that onTap can forward
     * taps to it. It is the same object as content at that moment, and it keeps pointing at that
     * instance after another name is selected.
     */
    public MediaComplicationItem mediaController;
    /**
     * Set only when the world clock is built; kept for tap forwarding like mediaController.
     */
    public ComplicationWorldClock worldClockItem;
    /**
     * Set only when the timer is built; kept for tap forwarding like mediaController.
     */
    public ComplicationTimer timerItem;
    public ComplicationSelection complicationSelector = null;
    /**
     * The live complication for this slot. It is null for "none" and for any name
     * selectComplication does not know, and it is cleared by releaseContent and by onDestroy.
     */
    public BaseComplication content = null;
    // Weather complication names mapped to the "type" extra of the weather detail screen
    public HashMap<String, String> complicationTypes = new HashMap<String, String>() {
        {
            put("circle_chance_of_rain", "probability");
            put("circle_feel_like_temp", "feelslike");
            put("circle_finedust", "aqi");
            put("circle_sunrise", "sun");
            put("circle_uv_index", "uv");
            put("circle_ultra_finedust", "aqi");
            put("circle_weather", "weather");
        }
    };
    /**
     * Fixed at construction; its index picks the entries in every static table.
     */
    public ComplicationPosition position;
    /**
     * Refers to the same Rect object stored in positionBounds, not a copy, so changing it changes
     * the shared static table for every item in this slot.
     */
    public Rect bounds;
    public ComplicationColorStorage colorStorage;
    /**
     * Drives onTap. It follows selection changes through onComplicationChanged, while content is
     * rebuilt only by selectComplication.
     */
    public String complicationName;

    /**
     * index is the slot index. It picks the entry in positionBounds, sizes and sizeTypes, and
     * it is the index passed to ComplicationSelection.getComplication and compared in
     * onComplicationChanged.
     */
    public enum ComplicationPosition {
        TOP(0),
        BOTTOM(1),
        LEFT(2),
        RIGHT(3);
        
        public final int index;

        ComplicationPosition(int index) {
            this.index = index;
        }
    }

    /**
     * Size classes for a slot; sizeTypes maps each slot index to SMALL or LARGE.
     */
    public enum ComplicationSize {
        SMALL(0),
        LARGE(1),
        BOTTOM_BATT(2);
        
        public final int index;

        ComplicationSize(int index) {
            this.index = index;
        }
    }

    /**
     * complicationSelector must be non-null, because it is dereferenced before anything is stored. The
     * content is built once here from the slot's current selection.
     */
    public ModularComplicationItem(Context context, DisplayMode displayMode, ComplicationSelection complicationSelector, ComplicationColorStorage colorStorage, ComplicationPosition position) {
        super(context, "AnalogModularComplicationItem", displayMode);
        Logger.info(TAG, "comp = " + complicationSelector + " position = " + position);
        this.position = position;
        // Taken from the shared table, so two items built for the same position share one bounds
        // object.
        this.bounds = positionBounds[position.index];
        this.complicationSelector = complicationSelector;
        // From here on, onComplicationChanged keeps complicationName in step with this slot's
        // entry in the selector.
        complicationSelector.addListener(this);
        this.colorStorage = colorStorage;
        // Both this line and the next read the same slot index, so the name and the content start
        // out matching; for example "circle_hr" at LEFT gives a heart-rate content built with
        // position LEFT.
        this.complicationName = complicationSelector.getComplication(this.position.index);
        selectComplication(this.complicationSelector.getComplication(this.position.index));
    }

    /**
     * Static lookup by slot, usable without an item; it returns the shared Rect, not a copy.
     */
    public static Rect getBounds(ComplicationPosition position) {
        return positionBounds[position.index];
    }

    /**
     * For example, getSize(TOP) returns smallSize (92x92) and getSize(RIGHT) returns largeSize
     * (112x112).
     */
    public static Size getSize(ComplicationPosition position) {
        return sizes[position.index];
    }

    @Override
    public void setPreviewMode(boolean enabled) {
        super.setPreviewMode(enabled);
        Logger.debug(TAG, "preview mode changed : " + enabled);
    }

    @Override
    public void onComplicationChanged(int position, String newComp, String oldComp) {
        if (this.position.index == position) {
            this.complicationName = newComp;
        }
    }

    /**
     * Releases the content's resources and drops the reference. A second call does nothing,
     * because content is null after the first.
     */
    public void releaseContent() {
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
    }

    public BaseComplication getContent() {
        return this.content;
    }

    /**
     * A tap rejected by the tap filter does nothing. Otherwise the action is chosen from
     * complicationName, not from the type of content. After a selection change the tap therefore
     * follows the new name even before the content is rebuilt.
     */
    public void onTap() {
        TapFilter filter = this.tapFilter;
        // The filter always gets coordinates 0,0, and the current wall-clock time is the only
        // argument that varies between calls. A null filter lets every tap through.
        if (filter != null && filter.isFiltered(TapFilter.TAP_TYPE_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.info(TAG, "tap filtered!!");
            return;
        }
        Logger.info(TAG, "complication tapped : " + this.complicationName);
        // Each case does a single launch or forward and returns. A name with no case reaches
        // default and does nothing.
        switch (this.complicationName) {
            case "circle_alarm": {
                // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, as in every launch below.
                Intent intent = new Intent().setAction("com.samsung.android.watch.alarm.SHOW_ALARMS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                return;
            }
            case "circle_recentApp": {
                // Targets an explicit component with ACTION_MAIN; NO_ANIMATION suppresses the
                // transition animation when it opens.
                Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).setAction(Intent.ACTION_MAIN).setComponent(new ComponentName("com.samsung.android.apps.wearable.recent", "com.samsung.android.clockwork.recent.activity.RecentActivity"));
                this.context.startActivity(intent);
                return;
            }
            // Both names open whichever app answers the calendar category, not a fixed component.
            case "circle_date":
            case "circle_calendar": {
                // CLEAR_TASK and CLEAR_TOP open the calendar on a fresh task.
                Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR);
                this.context.startActivity(intent);
                return;
            }
            case "circle_bixby": {
                // Uses a content provider call instead of an activity intent. The provider's
                // "bixby_launch" method does the work, with no argument string and no extras
                // bundle.
                Uri bixbyProviderUri = Uri.parse("content://" + "com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider" + "/" + "bixby_action");
                this.context.getContentResolver().call(bixbyProviderUri, "bixby_launch", null, null);
                return;
            }
            case "circle_blood_pressure": {
                // Names an explicit activity class with a "from" extra. Unlike the plain launches
                // above, it catches ActivityNotFoundException, so a missing monitor app brings up
                // an install prompt for that package instead of throwing.
                Intent intent = new Intent().setClassName("com.samsung.android.shealthmonitor", "com.samsung.android.shealthmonitor.bp.ui.activity.BpMainActivity").putExtra("from", "complication").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GalaxyStoreAppInstallPopup.show(this.context, R.string.app_name_samsung_health_monitor, "com.samsung.android.shealthmonitor");
                }
                return;
            }
            case "circle_ecg": {
                // Same pattern as blood pressure: same package, same install prompt on failure,
                // different activity class.
                Intent intent = new Intent().setClassName("com.samsung.android.shealthmonitor", "com.samsung.android.shealthmonitor.ecg.ui.activity.EcgMainActivity").putExtra("from", "complication").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GalaxyStoreAppInstallPopup.show(this.context, R.string.app_name_samsung_health_monitor, "com.samsung.android.shealthmonitor");
                }
                return;
            }
            case "circle_barometer": {
                // setFlags replaces every flag with NEW_TASK alone, while most other cases use
                // addFlags. The custom action and the boolean "complication" extra go to an
                // explicit component.
                Intent intent = new Intent().setComponent(new ComponentName("com.samsung.android.watch.compass", "com.samsung.android.watch.samsungcompass.main.MainActivity")).setAction("show_barometer").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("complication", true);
                this.context.startActivity(intent);
                return;
            }
            case "circle_battery": {
                // The custom action is limited by setPackage to one package, so only that
                // package's activity can receive it.
                Intent intent = new Intent().setAction("com.samsung.android.watch.ACTION_BATTERY").setPackage("com.samsung.android.batterysavingsettings").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                return;
            }
            case "circle_media_controller":
                // Forwards the tap to the media content built in selectComplication, which handles
                // it itself.
                this.mediaController.onComplicationTapped();
                return;
            case "circle_messages": {
                // The helper builds the launch intent. A null result is logged, and the tap ends
                // without starting anything.
                Intent intent = new MessageIntentHelper(this.context).getLaunchIntent();
                if (intent == null) {
                    Logger.error(TAG, "intent is null!! failed to launch message app!!");
                    return;
                }
                this.context.startActivity(intent);
                return;
            }
            case "circle_call_history": {
                // Explicit component; setFlags leaves NEW_TASK as the only flag.
                Intent intent = new Intent().setComponent(new ComponentName("com.samsung.android.dialer", "com.samsung.android.dialer.CallLogListActivity")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                return;
            }
            case "circle_reminder": {
                // A MAIN launch limited to one package, on a cleared task, like the calendar
                // launch.
                Intent intent = new Intent().setAction(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage("com.samsung.android.app.reminder");
                this.context.startActivity(intent);
                return;
            }
            // Health trackers go through launchTracker, which is launchWithData with a null value.
            // The first argument picks the tracker and the second the page; for example, breathe
            // opens "tracker.stress" on page "breathe", while circle_stress below opens the same
            // tracker on "main".
            case "circle_blood_oxygen":
                launchTracker("tracker.spo2", "main");
                return;
            case "circle_body_composition":
                launchTracker("tracker.weight", "main");
                return;
            case "circle_breathe":
                launchTracker("tracker.stress", "breathe");
                return;
            case "circle_food":
                launchTracker("tracker.food", "main");
                return;
            case "circle_daily":
                launchTracker("tracker.daily_activity", "main");
                return;
            case "circle_hr":
                launchTracker("tracker.heartrate", "main");
                return;
            case "circle_sleep":
                launchTracker("tracker.sleep", "main");
                return;
            case "circle_steps":
                launchTracker("tracker.pedometer", "main");
                return;
            case "circle_stress":
                launchTracker("tracker.stress", "main");
                return;
            case "circle_together":
                launchTracker("social.together", "main");
                return;
            case "circle_water":
                launchTracker("tracker.water", "main");
                return;
            case "circle_women_health":
                launchTracker("tracker.cycle", "main");
                return;
            case "circle_bike":
                // Workout names open the "workout" page of "tracker.exercise" with a third value
                // naming the workout; circle_bike sends "exercise_bike".
                launchWithData("tracker.exercise", "workout", "exercise_bike");
                return;
            case "circle_cycling":
                launchWithData("tracker.exercise", "workout", "cycling");
                return;
            case "circle_elliptical":
                launchWithData("tracker.exercise", "workout", "elliptical");
                return;
            case "circle_hiking":
                launchWithData("tracker.exercise", "workout", "hiking");
                return;
            // Both names send the same "other_workout" value.
            case "circle_exerciselist":
            case "circle_other_workout":
                launchWithData("tracker.exercise", "workout", "other_workout");
                return;
            case "circle_treadmill":
                launchWithData("tracker.exercise", "workout", "treadmill");
                return;
            case "circle_workout":
                // Unlike the cases around it, this opens the "type" page with no workout value.
                launchTracker("tracker.exercise", "type");
                return;
            case "circle_swimming":
                // Indoor swimming sends "swimming_inside", and circle_swimming_outside sends
                // "swimming_outside".
                launchWithData("tracker.exercise", "workout", "swimming_inside");
                return;
            case "circle_circuit_training":
                launchWithData("tracker.exercise", "workout", "circuit_training");
                return;
            case "circle_weight_machine":
                launchWithData("tracker.exercise", "workout", "weight_machine");
                return;
            case "circle_running_coach":
                // The coach entry sends "pace_running", while circle_running sends "running".
                launchWithData("tracker.exercise", "workout", "pace_running");
                return;
            case "circle_running":
                launchWithData("tracker.exercise", "workout", "running");
                return;
            case "circle_swimming_outside":
                launchWithData("tracker.exercise", "workout", "swimming_outside");
                return;
            case "circle_walking":
                launchWithData("tracker.exercise", "workout", "walking");
                return;
            case "circle_stopwatch": {
                // Names the package twice, through setPackage and through the class name's
                // package, and both use the same value.
                Intent intent = new Intent().setAction(Intent.ACTION_MAIN).setPackage("com.samsung.android.watch.stopwatch").setClassName("com.samsung.android.watch.stopwatch", "com.samsung.android.watch.stopwatch.activity.StopwatchActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                return;
            }
            case "circle_timer":
                // Forwards to the timer content built in selectComplication, which handles the tap
                // itself.
                this.timerItem.onComplicationTapped();
                return;
            case "circle_chance_of_rain":
            case "circle_feel_like_temp":
            case "circle_finedust":
            case "circle_sunrise":
            case "circle_ultra_finedust":
            case "circle_uv_index":
            case "circle_weather": {
                // Every weather name opens the same detail action. The "type" extra comes from
                // complicationTypes, so circle_uv_index sends "uv", and the finedust and ultra
                // finedust names both send "aqi". All seven names here are keys in that map.
                // "externalFrom" is always the fixed int 272.
                Intent intent = new Intent().setAction("com.samsung.android.weather.intent.action.DETAIL").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).putExtra("externalFrom", 272).putExtra("type", this.complicationTypes.get(this.complicationName));
                this.context.startActivity(intent);
                return;
            }
            case "circle_worldclock":
                // Forwards to the world clock content, which handles the tap itself.
                this.worldClockItem.onComplicationTapped();
                return;
            case "circle_voicememo": {
                // Explicit component; setFlags leaves NEW_TASK as the only flag.
                Intent intent = new Intent().setComponent(new ComponentName("com.samsung.android.wear.voicerecorder", "com.samsung.android.wear.voicerecorder.view.MainActivity")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Builds the content object for a name and stores it in content. The previous content is
     * overwritten, not released; releaseContent is the method that releases it. complicationName
     * is not changed here, because onComplicationChanged sets it.
     */
    public final void selectComplication(String name) {
        Logger.info(TAG, "selected complication = " + name);
        // "none" and any name without a case both leave content null.
        switch (name) {
            case "none":
                this.content = null;
                break;
            case "circle_alarm":
                this.content = new AlarmComplicationItem(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_battery":
                // The bottom slot gets the bottom battery variant, built without a position
                // argument. TOP, LEFT and RIGHT get the positioned battery content.
                if (this.position == ComplicationPosition.BOTTOM) {
                    this.content = new BatteryBottomComplication(this.context, this.displayMode, this.colorStorage);
                    break;
                } else {
                    this.content = new BatteryComplication(this.context, this.displayMode, this.colorStorage, this.position);
                    break;
                }
            case "circle_bixby":
                this.content = new BixbyComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_calendar":
                this.content = new DateComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_altimeter":
                this.content = new AltimeterComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_barometer":
                this.content = new BarometerComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_d_day":
                this.content = new DayCounterComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_media_controller": {
                // The media instance is also kept in mediaController so that onTap can forward to
                // it.
                this.mediaController = new MediaComplicationItem(this.context, this.displayMode, this.colorStorage, this.position);
                this.content = this.mediaController;
                break;
            }
            case "circle_messages":
                this.content = new MessageComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_moonphase":
                this.content = new MoonPhaseComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_call_history":
                this.content = new ComplicationCallHistory(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_photo":
                this.content = new PhotoComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_pptcontroller":
                this.content = new PptControllerComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_recentApp":
                this.content = new RecentAppsComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_reminder":
                this.content = new ReminderComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_blood_oxygen":
                this.content = new BloodOxygenComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_body_composition":
                this.content = new ComplicationBodyComposition(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_breathe":
                this.content = new ComplicationBreathe(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_food":
                this.content = new ComplicationFood(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_daily":
                this.content = new ComplicationDailyActivity(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_hr":
                this.content = new ComplicationHeartRate(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_sleep":
                this.content = new SleepComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_steps":
                // LEFT and RIGHT, the large slots, get the step-target content, and TOP and BOTTOM
                // get plain steps. For RIGHT, both inequality checks hold, so
                // StepTargetComplication is built; for TOP the first check holds but the second
                // fails, so StepsComplication is built.
                if (this.position != ComplicationPosition.BOTTOM && this.position != ComplicationPosition.TOP) {
                    this.content = new StepTargetComplication(this.context, this.displayMode, this.colorStorage, this.position);
                    break;
                } else {
                    this.content = new StepsComplication(this.context, this.displayMode, this.colorStorage, this.position);
                    break;
                }
            case "circle_stress":
                this.content = new StressComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_together":
                this.content = new ComplicationTogether(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_water":
                this.content = new HealthWaterComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_women_health":
                this.content = new WomensHealthComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_bike":
            case "circle_cycling":
            case "circle_elliptical":
            case "circle_hiking":
            case "circle_exerciselist":
            case "circle_exercise_running":
            case "circle_treadmill":
            case "circle_workout":
            case "circle_swimming":
            case "circle_circuit_training":
            case "circle_weight_machine":
            case "circle_running_coach":
            case "circle_running":
            case "circle_swimming_outside":
            case "circle_walking":
            case "circle_other_workout":
                // Every workout name shares one class; the name passed as the last argument tells
                // the variants apart.
                this.content = new HealthExerciseComplication(this.context, this.displayMode, this.colorStorage, this.position, name);
                break;
            case "circle_stopwatch":
                this.content = new StopwatchComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_time":
                this.content = new ComplicationTime(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_timer": {
                // Also kept in timerItem for tap forwarding.
                this.timerItem = new ComplicationTimer(this.context, this.displayMode, this.colorStorage, this.position);
                this.content = this.timerItem;
                break;
            }
            case "circle_voicememo":
                this.content = new VoiceMemoComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_chance_of_rain":
                this.content = new RainComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_feel_like_temp":
                this.content = new FeelsLikeComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_finedust":
                this.content = new FinedustComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_sunrise":
                this.content = new ComplicationSunriseSunset(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_ultra_finedust":
                this.content = new UltraFinedustComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_uv_index":
                this.content = new UltraVioletComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_weather":
                this.content = new WeatherComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_worldclock": {
                // Also kept in worldClockItem for tap forwarding.
                this.worldClockItem = new ComplicationWorldClock(this.context, this.displayMode, this.colorStorage, this.position);
                this.content = this.worldClockItem;
                break;
            }
            case "circle_blood_pressure":
                this.content = new BloodPressureComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            case "circle_ecg":
                this.content = new EcgComplication(this.context, this.displayMode, this.colorStorage, this.position);
                break;
            default:
                this.content = null;
                break;
        }
    }

    /**
     * Passes a null value, so the deep link carries only the tracker and the page.
     */
    public final void launchTracker(String type, String page) {
        launchWithData(type, page, null);
    }

    /**
     * Builds an ACTION_VIEW intent on the URI from HealthDeepLink.createUri(type, page, value). If
     * no activity can handle it, an install prompt for the health app package appears instead. The
     * try block also wraps createUri, but it catches only ActivityNotFoundException.
     */
    public final void launchWithData(String type, String page, String value) {
        try {
            Intent intent = new Intent().setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(HealthDeepLink.createUri(type, page, value));
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GalaxyStoreAppInstallPopup.show(this.context, R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
        }
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "Oncreate");
        // Creates the content on this item's render target at its render width and height, then
        // asks for a redraw. content is dereferenced directly, so it must be non-null here; a slot
        // built from "none" or from an unknown name leaves it null.
        this.content.create(getRenderTarget(), getRenderWidth(), getRenderHeight());
        requestUpdate();
    }

    @Override
    public void onDestroy() {
        // Runs the base teardown, then drops the content reference without calling release on it.
        super.onDestroy();
        this.content = null;
    }
}

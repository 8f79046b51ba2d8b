/*
 * Builds and runs an analog face with four complication positions (top, bottom, left, right) over
 * a dial and background, with hands on top. onCreate reads stored settings into the dial,
 * background-color and complication-color selectors. It registers slot areas 201 to 204 from a
 * bundle of selectable complications, then gives each position either its PublicComplication slot
 * renderer or a ModularComplicationItem's content. applySelection writes an editor choice back to
 * settings; for a position it detaches the swappable layers, replaces that view and re-attaches
 * them in the same order. In ambient mode onDraw paints every layer except the hands into the
 * offload renderer's bitmap.
 */
package app.analog.modular;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.Size;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;

import analytics.sa.AnalyticsManager;
import app.res.ids.WatchfaceBase;
import app.res.ids.WatchfaceConfig;
import app.watchface.base.BaseComplication;
import app.res.ids.complications.ComplicationCatalog;
import app.res.ids.complications.ComplicationCatalogLegacy;
import app.res.ids.complications.ComplicationInfo;
import app.res.ids.complications.ComplicationIntentBuilder;
import app.res.ids.complications.ComplicationTag;
import app.data.DataManager;
import app.display.DisplayMode;
import app.res.ids.editor.selection.SelectionListener;
import app.res.ids.layer.BackgroundLayer;
import app.layer.Layer;
import app.res.ids.settings.SettingsStore;
import app.res.ids.util.ColorParser;
import app.util.Logger;
import app.watchface.complication.ComplicationDailyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

/**
 * This class is its own settings listener, but only when onCreate gets no saved state. It is also
 * the editor's selection target and the reduced-mode listener of any daily-activity layer it
 * shows. The constructor sets only the four selectors. Every other field stays null until onCreate
 * runs, and each position item also stays null while its position shows "none".
 */
public class AnalogModularWatchface extends WatchfaceBase implements SettingsStore.SettingsListener, SelectionListener , ComplicationDailyActivity.ReducedListener {

    /**
     * These are static and read once at class initialization to compute canvasSize. Assigning new
     * values later changes neither canvasSize nor the size passed to super in the constructor.
     * backgroundLayer reads canvasWidth and canvasHeight as they stand when onCreate runs. The
     * black fill widget uses a literal 360 by 360 instead.
     */
    public static int canvasWidth = 360;
    public static int canvasHeight = 360;
    public static Size canvasSize = new Size(canvasWidth, canvasHeight);

    /**
     * Created in onCreate. Every setting read and write, onPause, onDestroy and the four
     * delegating getters at the end go through it. It must therefore exist before applySelection,
     * updateSelections or any lifecycle call after onCreate.
     */
    public SettingsStore settings;
    /**
     * Created and started at the end of onCreate and stopped whenever the face is hidden. In
     * ambient mode onDraw asks it for a bitmap, draws into it and hands it back through
     * onBitmapUpdated.
     */
    public OffloadLayout renderer;
    /**
     * Holds the background-color index from the "bg_color" setting. BackgroundItem and HandsItem
     * both receive this same instance, so one setValue in onCreate or applySelection reaches both.
     */
    public ObservableInt backgroundColorSelector;
    /**
     * Holds the dial index from the "dial" setting. It is the same instance passed to
     * BackgroundItem, so applySelection changes it in place instead of rebuilding the background.
     */
    public DialSelector dialSelector;
    /**
     * Holds the chosen value for each position at indexes 0 top, 1 bottom, 2 left and 3 right, as
     * written in onCreate and applySelection. It is handed to every ModularComplicationItem
     * together with that item's position.
     */
    public ComplicationSelection complicationSelector;
    /**
     * A single color store shared by all four slots and all four items. Its selected index comes
     * from the "complication_color" setting and is set through getSelectedIndex(), not replaced.
     */
    public ComplicationColorStorage complicationColorSelector;

    /**
     * Set only while a position shows a chosen complication rather than "none". The tap callback
     * checks each one for null, so a tap on a position that shows its slot renderer only records
     * the analytics event.
     */
    public ModularComplicationItem rightComplication;
    public ModularComplicationItem leftComplication;
    public ModularComplicationItem topComplication;
    public ModularComplicationItem bottomComplication;

    /**
     * Created in onCreate after the four views are added. detachComplications and
     * attachComplications move it together with the views, so it stays between them and the hands.
     */
    public BackgroundLayer backgroundLayer;

    /**
     * Created last in onCreate and re-added last by attachComplications. Its face widget is hidden
     * only while the ambient offload bitmap is drawn, and onReducedChanged toggles it with
     * setEnabled.
     */
    public HandsItem hands;

    /**
     * These are the layers actually added for each position: either the slot renderer or the item
     * content. detachComplications removes them by reference, so a view field may only be replaced
     * after detach and before attach, which is the order applySelection follows.
     */
    public BaseComplication topView;
    public BaseComplication bottomView;
    public BaseComplication rightView;
    public BaseComplication leftView;

    /**
     * Created in onCreate before setupComplications, which passes each slot to its area builder,
     * so they must be non-null by then. setComplicationData hands incoming data to them by slot
     * id.
     */
    public PublicComplication topSlot = null;
    public PublicComplication bottomSlot = null;
    public PublicComplication leftSlot = null;
    public PublicComplication rightSlot = null;

    /**
     * Rebuilt on every buildComplicationBundle call. The same array is put into the intent whose
     * extras that method returns.
     */
    public ComplicationInfo[] complicationData;

    /**
     * Registered with BaseComplication at the end of onCreate and unregistered in onDestroy. On
     * each content update it collects a pair for every view that exists and has a description,
     * then passes the list to applyComplications. If no view has a description, the list is empty
     * but is still passed.
     */
    public BaseComplication.ComplicationListener contentListener = new BaseComplication.ComplicationListener() {
        @Override
        public void onContentUpdated() {
            Logger.debug(TAG, "content updated");
            ArrayList<Pair> updates = new ArrayList<>();

            // Keys here are 0 left, 1 top, 2 right, 3 bottom, which differs from
            // complicationSelector's 0 top, 1 bottom, 2 left, 3 right, so the two index schemes
            // must be kept apart. Example: if only the right view has a description, the list
            // holds the single pair (2, description).
            if (leftView != null && leftView.getDescription() != null) {
                Logger.info(TAG, "onContentUpdated: left complication description = [" + leftView.getDescriptionText() + "]");
                updates.add(new Pair(0, leftView.getDescription()));
            }

            if (topView != null && topView.getDescription() != null) {
                Logger.info(TAG, "onContentUpdated: top complication description = [" + topView.getDescriptionText() + "]");
                updates.add(new Pair(1, topView.getDescription()));
            }

            if (rightView != null && rightView.getDescription() != null) {
                Logger.info(TAG, "onContentUpdated: right complication description = [" + rightView.getDescriptionText() + "]");
                updates.add(new Pair(2, rightView.getDescription()));
            }

            if (bottomView != null && bottomView.getDescription() != null) {
                Logger.info(TAG, "onContentUpdated: bottom complication description = [" + bottomView.getDescriptionText() + "]");
                updates.add(new Pair(3, bottomView.getDescription()));
            }
            // The list is built in the fixed order left, top, right, bottom. A position whose view
            // is null or lacks a description is simply absent, not present with an empty value.
            applyComplications(updates);
        }
    };

    /**
     * The selectors are created here, before onCreate, which hands complicationColorSelector to
     * the slots and writes stored indexes into all of them.
     */
    public AnalogModularWatchface(Context context, DisplayMode displayMode, WatchfaceConfig config) {
        // super receives canvasSize, which was fixed at 360 by 360 when the class was initialized.
        super(context, canvasSize, displayMode, config);
        // Constructed with the face's context; no field keeps the instance.
        new AnalogColorResources(this.context);
        backgroundColorSelector = new ObservableInt(this.context);
        dialSelector = new DialSelector(this.context);
        complicationSelector = new ComplicationSelection(this.context);
        complicationColorSelector = new ComplicationColorStorage(this.context);
    }

    /**
     * Removes the six layers that attachComplications adds, using whatever the view fields hold
     * when called. The BackgroundItem added first in onCreate is not among them, so it keeps its
     * place across every swap.
     */
    public final void detachComplications()
    {
        removeLayer(topView);
        removeLayer(bottomView);
        removeLayer(leftView);
        removeLayer(rightView);
        removeLayer(backgroundLayer);
        removeLayer(hands);
    }

    /**
     * Builds one area per position from the same bundle, gives all four to a new manager stored in
     * complicationManager, and installs a tap callback keyed by the same ids. It needs the four
     * slots to exist, which is why onCreate calls it only after creating them.
     */
    public final void setupComplications(Bundle bundleInfo)
    {
        // compose complication information for set up
        // configure top complication area

        c.a0.d.c_2 defaultProviderPolicy = new c.a0.d.c_2(-1);
        // The rectangles are symmetric about 0.5. Top and bottom share horizontal edges 0.372 to
        // 0.627, a 0.255 square each, and sit 0.353 and 0.352 from centre (0.5 - 0.147, 0.852 -
        // 0.5). Left and right share vertical edges 0.344 to 0.655, a 0.311 square each, with
        // 0.133 and 0.866 mirrored about centre.
        RectF topBounds = new RectF(0.372f, 0.147f, 0.627f, 0.402f);
        RectF bottomBounds = new RectF(0.372f, 0.597f, 0.627f, 0.852f);
        RectF leftBounds = new RectF(0.133f, 0.344f, 0.444f, 0.655f);
        RectF rightBounds = new RectF(0.555f, 0.344f, 0.866f, 0.655f);

        // Areas use ids 201 top, 202 bottom, 203 left and 204 right. The tap callback below and
        // setComplicationData switch on the same numbers, so changing an id means changing it in
        // all three places.
        c.a0.g.d_2.a topBuilderInstance = c.a0.g.d_2.b(201, topSlot,
                Arrays.asList(new c.a0.d.i.c_2[]{c.a0.d.i.c_2.SHORT_TEXT}),
                defaultProviderPolicy,
                new c.a0.d.a(topBounds));

        // Every area is built with the same default policy (no provider) and one accepted type,
        // SHORT_TEXT. A new type would have to be added both to the list and here.
        topBuilderInstance.c(c.a0.d.i.c_2.SHORT_TEXT);
        // bundleInfo comes from buildComplicationBundle. All four areas receive this same bundle
        // instance, so every position offers the same complications.
        topBuilderInstance.b(bundleInfo);

        // The built area is kept for the manager list below. The same build steps repeat for each
        // other position, with only the id, slot and bounds changed.
        c.a0.g.d_2 topInfo = topBuilderInstance.a();

        // configure bottom complication area
        c.a0.g.d_2.a bottomBuilderInstance = c.a0.g.d_2.b(202, bottomSlot,
                Arrays.asList(new c.a0.d.i.c_2[]{c.a0.d.i.c_2.SHORT_TEXT}),
                defaultProviderPolicy,
                new c.a0.d.a(bottomBounds));

        bottomBuilderInstance.c(c.a0.d.i.c_2.SHORT_TEXT);
        bottomBuilderInstance.b(bundleInfo);
        // Bottom area, id 202, built from bottomSlot and bottomBounds.
        c.a0.g.d_2 bottomInfo = bottomBuilderInstance.a();

        // configure left complication area
        c.a0.g.d_2.a leftBuilderInstance = c.a0.g.d_2.b(203, leftSlot,
                Arrays.asList(new c.a0.d.i.c_2[]{c.a0.d.i.c_2.SHORT_TEXT}),
                defaultProviderPolicy,
                new c.a0.d.a(leftBounds));

        leftBuilderInstance.c(c.a0.d.i.c_2.SHORT_TEXT);
        leftBuilderInstance.b(bundleInfo);
        // Left area, id 203, built from leftSlot and leftBounds.
        c.a0.g.d_2 leftInfo = leftBuilderInstance.a();

        // configure right complication area
        c.a0.g.d_2.a rightBuilderInstance = c.a0.g.d_2.b(204, rightSlot,
                Arrays.asList(new c.a0.d.i.c_2[]{c.a0.d.i.c_2.SHORT_TEXT}),
                defaultProviderPolicy,
                new c.a0.d.a(rightBounds));

        rightBuilderInstance.c(c.a0.d.i.c_2.SHORT_TEXT);
        rightBuilderInstance.b(bundleInfo);
        // Right area, id 204, built from rightSlot and rightBounds.
        c.a0.g.d_2 rightInfo = rightBuilderInstance.a();

        // build watchface comp area
        c.a0.g.f_2 slotManager = new c.a0.g.f_2(Arrays.asList(
                new c.a0.g.d_2[]{topInfo, leftInfo, rightInfo, bottomInfo}), getContext());
        // The list passed above runs top, left, right, bottom rather than in id order. The manager
        // replaces any earlier one in the inherited complicationManager field each time this
        // method runs.
        complicationManager = slotManager;

        // Each tap records an analytics event whose first code matches the status-log code
        // applySelection uses for that position: WF2021 with WFS2021 for top, WF2024 with WFS2024
        // for bottom, WF2022 with WFS2022 for left, WF2023 with WFS2023 for right. The tap is then
        // forwarded to the position's item if one exists.
        slotManager.b(new c.a0.g.f_2.c_2() {
            @Override
            public void a(int complicationSlotId) {
                Logger.info(TAG, "onComplicationTapped " + complicationSlotId);
                switch (complicationSlotId) {
                    case 201:
                        AnalyticsManager.insertEvent("WF2021", "WF202", displayMode);
                        if (topComplication != null)
                            topComplication.onTap();
                        break;
                    case 202:
                        AnalyticsManager.insertEvent("WF2024", "WF202", displayMode);
                        if (bottomComplication != null)
                            bottomComplication.onTap();
                        break;
                    case 203:
                        AnalyticsManager.insertEvent("WF2022", "WF202", displayMode);
                        if (leftComplication != null)
                            leftComplication.onTap();
                        break;
                    case 204:
                        AnalyticsManager.insertEvent("WF2023", "WF202", displayMode);
                        if (rightComplication != null)
                           rightComplication.onTap();
                        break;
                    // An id outside 201 to 204 produces neither an analytics event nor a forwarded
                    // tap.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Lists every selectable complication for the editor and returns the extras of an intent
     * carrying them. Each entry gives a key, a provider class and data type, a name and an
     * app-name string resource, two icons, a null argument and this package's name. Some entries
     * add a ComplicationTag value as a final argument.
     */
    public final Bundle buildComplicationBundle()
    {
        // Each entry takes its provider class and data type from the same catalog, either
        // ComplicationCatalog or ComplicationCatalogLegacy, matching the type passed to both
        // calls. A new entry should follow that pairing. The array is kept in complicationData
        // after the call.
        complicationData = new ComplicationInfo[]{

                new ComplicationInfo(
                        "circle_alarm",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.ALARMS),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.ALARMS),
                        R.string.compl_name_alarms,
                        R.string.app_name_alarm,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_alarm),
                        Icon.createWithResource(context, R.mipmap.alarm_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_battery",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.BATTERY),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.BATTERY),
                        R.string.compl_name_battery,
                        R.string.app_name_battery,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_battery),
                        Icon.createWithResource(context, R.drawable.ic_battery),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_bixby",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.BIXBY),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.BIXBY),
                        R.string.compl_name_bixby,
                        R.string.app_name_bixby,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_bixby),
                        Icon.createWithResource(context, R.drawable.app_icon_watchface),
                        null,
                        context.getPackageName(),
                        ComplicationTag.BIXBY.getValue()),
                new ComplicationInfo(
                        "circle_calendar",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.CALENDAR),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.CALENDAR),
                        R.string.compl_name_calendar,
                        R.string.app_name_calendar,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_calendar),
                        Icon.createWithResource(context, R.mipmap.calendar_launcher_icon),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_barometer",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.BAROMETER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.BAROMETER),
                        R.string.compl_name_barometer,
                        R.string.app_name_compass,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_barometer),
                        Icon.createWithResource(context, R.drawable.setting_list_ic_barometer),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_media_controller",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.MEDIA_CONTROLLER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.MEDIA_CONTROLLER),
                        R.string.compl_name_media_controller,
                        R.string.app_name_media_controller,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_media_controller),
                        Icon.createWithResource(context, R.mipmap.media_controller_launcher_icon),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_messages",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.MESSAGES),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.MESSAGES),
                        R.string.compl_name_messages,
                        R.string.app_name_message,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_messages),
                        Icon.createWithResource(context, R.mipmap.messages_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.MESSAGES.getValue()
                ),
                new ComplicationInfo(
                        "circle_moonphase",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.MOONPHASE),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.MOONPHASE),
                        R.string.compl_name_moon_phase,
                        R.string.app_name_moonphase,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_moonphase),
                        Icon.createWithResource(context, R.drawable.setting_list_ic_moon_phase),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_call_history",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.PHONE),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.PHONE),
                        R.string.app_name_phone,
                        R.string.app_name_phone,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_phone),
                        Icon.createWithResource(context, R.mipmap.phone_launcher_icon),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_recentApp",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.RECENT_APPS),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.RECENT_APPS),
                        R.string.compl_name_recent_apps,
                        R.string.app_name_recentapps,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_recent_apps),
                        Icon.createWithResource(context, R.mipmap.recent_launcher_icon),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_reminder",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.REMINDER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.REMINDER),
                        R.string.compl_name_reminders,
                        R.string.app_name_reminder,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_reminder),
                        Icon.createWithResource(context, R.mipmap.reminder_launcher_icon),
                        null,
                        context.getPackageName()

                ),
                new ComplicationInfo(
                        "circle_blood_oxygen",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.BLOOD_OXYGEN),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.BLOOD_OXYGEN),
                        R.string.compl_name_blood_oxygen,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_blood_oxygen),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.SPO2.getValue()),
                new ComplicationInfo(
                        "circle_blood_pressure",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.BLOOD_PRESSURE),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.BLOOD_PRESSURE),
                        R.string.compl_name_blood_pressure,
                        R.string.app_name_samsung_health_monitor,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_blood_presure),
                        Icon.createWithResource(context, R.mipmap.health_monitor_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.BP.getValue()),
                new ComplicationInfo(
                        "circle_body_composition",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.BIA),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.BIA),
                        R.string.compl_name_body_composition,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_bia),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.BIA.getValue()),
                new ComplicationInfo(
                        "circle_breathe",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.BREATHE),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.BREATHE),
                        R.string.compl_name_breathe,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_breath),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_circuit_training",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.CIRCUIT_TRAINING),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.CIRCUIT_TRAINING),
                        R.string.compl_name_circuit_training,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_circuit_training),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_food",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.FOOD),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.FOOD),
                        R.string.compl_name_consumed,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_food),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_cycling",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.CYCLING),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.CYCLING),
                        R.string.compl_name_cycling,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_cycling),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_daily",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.DAILY_ACTIVITY),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.DAILY_ACTIVITY),
                        R.string.compl_name_daily_activity,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_daily_activity),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_ecg",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.ECG),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.ECG),
                        R.string.compl_name_ecg,
                        R.string.app_name_samsung_health_monitor,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_ecg),
                        Icon.createWithResource(context, R.mipmap.health_monitor_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.ECG.getValue()),
                new ComplicationInfo(
                        "circle_elliptical",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.ELLIPTICAL_TRAINER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.ELLIPTICAL_TRAINER),
                        R.string.compl_name_elliptical_trainer,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_elliptical),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_bike",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.EXERCISE_BIKE),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.EXERCISE_BIKE),
                        R.string.compl_name_exercise_bike,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_bike),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_hr",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.HEART_RATE),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.HEART_RATE),
                        R.string.compl_name_heart_rate,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_hr),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_hiking",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.HIKING),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.HIKING),
                        R.string.compl_name_hiking,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_hiking),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_other_workout",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.OTHER_WORKOUT),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.OTHER_WORKOUT),
                        R.string.compl_name_other_workout,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_other_workout),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_running",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.RUNNING),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.RUNNING),
                        R.string.compl_name_running,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_running),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_running_coach",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.RUNNING_COACH),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.RUNNING_COACH),
                        R.string.compl_name_running,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_running_coach),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_sleep",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.SLEEP),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.SLEEP),
                        R.string.compl_name_sleep,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_sleep),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_steps",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.STEPS),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.STEPS),
                        R.string.compl_name_steps,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_step),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_stress",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.STRESS),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.STRESS),
                        R.string.compl_name_stress,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_stress),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.STRESS.getValue()),
                new ComplicationInfo(
                        "circle_swimming_outside",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.SWIMMING_OUTDOOR),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.SWIMMING_OUTDOOR),
                        R.string.compl_name_swimming_outdoor,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_swimming_outside),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_swimming",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.SWIMMING_POOL),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.SWIMMING_POOL),
                        R.string.compl_name_swimming_pool,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_swimming),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_together",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.TOGETHER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.TOGETHER),
                        R.string.compl_name_together,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_steps_challenge),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_treadmill",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.TREADMILL),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.TREADMILL),
                        R.string.compl_name_treadmill,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_treadmill),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_walking",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WALKING),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WALKING),
                        R.string.compl_name_walking,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_walking),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_water",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WATER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WATER),
                        R.string.compl_name_water,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_water),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_weight_machine",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WEIGHT_MACHINE),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WEIGHT_MACHINE),
                        R.string.compl_name_weight_machine,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_weight_machines),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_women_health",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WOMENS_HEALTH),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WOMENS_HEALTH),
                        R.string.compl_name_womens_health,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_womens_health),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_workout",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WORK_OUT),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WORK_OUT),
                        R.string.compl_name_work_out,
                        R.string.app_name_samsung_health,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_exercise_workout),
                        Icon.createWithResource(context, R.mipmap.samsung_health_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_stopwatch",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.STOPWATCH),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.STOPWATCH),
                        R.string.compl_name_stopwatch,
                        R.string.app_name_stopwatch,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_stopwatch),
                        Icon.createWithResource(context, R.mipmap.stopwatch_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_time",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.TIME),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.TIME),
                        R.string.compl_name_time,
                        R.string.app_name_time,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_time),
                        Icon.createWithResource(context, R.drawable.ic_time),
                        null,
                        context.getPackageName()
                ),
                new ComplicationInfo(
                        "circle_timer",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.TIMER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.TIMER),
                        R.string.compl_name_timer,
                        R.string.app_name_timer,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_timer),
                        Icon.createWithResource(context, R.mipmap.timer_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_chance_of_rain",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.CHANCE_OF_RAIN),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.CHANCE_OF_RAIN),
                        R.string.compl_name_chance_of_rain,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_rainfall_probability),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_feel_like_temp",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.FEEL_LIKE_TEMP),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.FEEL_LIKE_TEMP),
                        R.string.compl_name_feels_like_temp,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_feels_like),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.FEELING_TEMPERATURE.getValue()),
                new ComplicationInfo(
                        "circle_finedust",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.FINEDUST),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.FINEDUST),
                        R.string.compl_name_fine_dust,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_finedust),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.FINEDUST.getValue()),
                new ComplicationInfo(
                        "circle_sunrise",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.SUNRISE_SUNSET),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.SUNRISE_SUNSET),
                        R.string.compl_name_sunrise_sunset,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_sunset),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.SUNRISE_SUNSET.getValue()),
                new ComplicationInfo(
                        "circle_ultra_finedust",
                        ComplicationCatalogLegacy.getProviderClass(ComplicationCatalogLegacy.ComplicationType.ULTRA_FINEDUST),
                        ComplicationCatalogLegacy.getDataType(ComplicationCatalogLegacy.ComplicationType.ULTRA_FINEDUST),
                        R.string.compl_name_ultra_fine_dust,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_ultra_finedust),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName(),
                        ComplicationTag.ULTRA_FINEDUST.getValue()),
                new ComplicationInfo(
                        "circle_uv_index",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.UV_INDEX),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.UV_INDEX),
                        R.string.compl_name_uv_index,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_uv),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_weather",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WEATHER),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WEATHER),
                        R.string.compl_name_weather,
                        R.string.app_name_weather,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_weather),
                        Icon.createWithResource(context, R.mipmap.weather_launcher_icon),
                        null,
                        context.getPackageName()),
                new ComplicationInfo(
                        "circle_worldclock",
                        ComplicationCatalog.getProviderClass(ComplicationCatalog.ComplicationType.WORLDCLOCK),
                        ComplicationCatalog.getDataType(ComplicationCatalog.ComplicationType.WORLDCLOCK),
                        R.string.compl_name_world_clock,
                        R.string.app_name_worldclock,
                        Icon.createWithResource(context, R.drawable.setting_list_ic_worldclock),
                        Icon.createWithResource(context, R.mipmap.worldclock_launcher_icon),
                        null,
                        context.getPackageName())
        };
        // These component names are passed to the builder separately from complicationData,
        // through putSystemProviders.
        final ComponentName[] systemComponents = new ComponentName[]{
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.DATE),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.DAY_AND_DATE),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.DAY_OF_WEEK),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.TIME_AND_DATE),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.DATE_AND_WEATHER),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.SYSTEM_SUNRISE_SUNSET),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.SYSTEM_WORLDCLOCK),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.APPS_SHORTCUT),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.SYSTEM_STEPS),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.WATCH_BATTERY),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.RECENT_APPS),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.ALTIMETER),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.CALL_HISTORY),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.CALENDAR),
                ComplicationCatalog.getComponent(ComplicationCatalog.ComplicationType.UNREAD_NOTIFICATION_COUNT)
        };

        // A bare Intent serves as the carrier for the builder calls below; only its extras leave
        // this method.
        Intent complicationIntent = new Intent();
        // Puts the whole complicationData array in its listed order.
        ComplicationIntentBuilder.putInfos(complicationIntent, complicationData);
        // The "none" choice is described separately from the listed entries: its name as a string
        // resource plus the package to resolve it in here, and its icon on the next line.
        ComplicationIntentBuilder.putNoneName(complicationIntent, R.string.compl_name_none, context.getPackageName());
        ComplicationIntentBuilder.putNoneIcon(complicationIntent, Icon.createWithResource(context, R.drawable.ic_none));
        // System providers are given only as component names, with no name or icon resources of
        // their own.
        ComplicationIntentBuilder.putSystemProviders(complicationIntent, systemComponents);
        // onCreate passes this bundle straight to setupComplications, which hands it to each of
        // the four area builders.
        return complicationIntent.getExtras();
    }

    /**
     * Only a ComplicationDailyActivity layer gets this face as its reduced listener. Any other
     * layer, including null, fails the instanceof test and is left alone. It is called for all
     * four views at the end of onCreate and after every applySelection, so a newly shown
     * daily-activity layer gets bound.
     */
    public final void bindSlotListener(Layer layer)
    {
        if (layer instanceof ComplicationDailyActivity)
            ((ComplicationDailyActivity)layer).setReducedListener(this);
    }

    /**
     * Re-adds in the order onCreate used: the four views, then backgroundLayer, then the hands.
     * This keeps the stacking after an edit the same as at first build.
     */
    public final void attachComplications()
    {
        addLayer(topView);
        addLayer(bottomView);
        addLayer(leftView);
        addLayer(rightView);
        addLayer(backgroundLayer);
        addLayer(hands);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only the hidden case is handled here. The renderer is started once, in onCreate.
        super.onVisibilityChanged(visible);
        if (!visible) {
            renderer.stop();
        }
    }

    @Override
    public void onCreate()
    {
        Logger.info(TAG, "onCreate");
        // Records the screen view under the same code the tap events pass as their second
        // argument.
        AnalyticsManager.insertScreenView("WF202", displayMode);
        // Replaces the selection object made in the constructor. The position values read below
        // are written into this new one, and every item built later receives it.
        complicationSelector = new ComplicationSelection(context);
        // All four slots share complicationColorSelector. They must exist before
        // setupComplications and before any position falls back to a slot renderer below.
        topSlot = new PublicComplication(context, displayMode, ModularComplicationItem.ComplicationPosition.TOP, complicationColorSelector);
        bottomSlot = new PublicComplication(context, displayMode, ModularComplicationItem.ComplicationPosition.BOTTOM, complicationColorSelector);
        leftSlot = new PublicComplication(context, displayMode, ModularComplicationItem.ComplicationPosition.LEFT, complicationColorSelector);
        rightSlot = new PublicComplication(context, displayMode, ModularComplicationItem.ComplicationPosition.RIGHT, complicationColorSelector);

        try {
            // With savedState the store is built from it, and this face is neither made persistent
            // nor added as its listener. Without it, the store uses the named settings and result
            // files, is made persistent and reports changes to this face.
            if (savedState != null) {
                settings = new SettingsStore(context, "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml", savedState);
            }
            else {
                settings = new SettingsStore(context, "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml", "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml");
                settings.setPersistent(true);
                settings.addListener(this);
            }
            settings.initialize();
        }
        catch (Exception ex) { }

        // Any exception from building or initializing the store was caught above with no action,
        // and settings is used from here on without a null check. The dial index is found through
        // the setting id and pushed into dialSelector, which is later passed to BackgroundItem.
        int dialSettingId = settings.getSettingId("dial");
        int dialSelected = settings.getSelectedIndex(dialSettingId);
        Logger.debug(TAG, "dialSelected:" + dialSelected );
        dialSelector.setSelectedIndex(dialSelected);
        Logger.debug(TAG, "dial:" + dialSelector.getSelectedIndex() );

        // Same id-then-index lookup. The value goes into the ObservableInt that both
        // BackgroundItem and HandsItem receive.
        int bgSettingId = settings.getSettingId("bg_color");
        int bgSelected = settings.getSelectedIndex(bgSettingId);
        Logger.debug(TAG, "bgSelected:" + bgSelected );
        backgroundColorSelector.setValue(bgSelected);
        Logger.debug(TAG, "bg:" + backgroundColorSelector.getValue() );

        // The color index is set through the object returned by getSelectedIndex. The selected
        // color is read back only for the log line.
        int colorSettingId = settings.getSettingId("complication_color");
        int colorSelected = settings.getSelectedIndex(colorSettingId);
        Logger.debug(TAG, "complication_color:" + colorSelected );
        complicationColorSelector.getSelectedIndex().g(colorSelected);
        Logger.debug(TAG, "complication_color set id :" + complicationColorSelector.getSelectedColor().id);

        // Position values are read by key rather than by index and stored at complicationSelector
        // indexes 0 top, 1 bottom, 2 left and 3 right. The same strings decide below whether each
        // position shows its slot or an item.
        String topSelected = settings.getSelectedValue("complication-top");
        Logger.debug(TAG, "complicationTopSelected: " + topSelected );
        complicationSelector.setComplication(0, topSelected);

        String bottomSelected = settings.getSelectedValue("complication-bottom");
        Logger.debug(TAG, "complicationBottomSelected: " + bottomSelected );
        complicationSelector.setComplication(1, bottomSelected);

        String leftSelected = settings.getSelectedValue("complication-left");
        Logger.debug(TAG, "complicationLeftSelected: " + leftSelected );
        complicationSelector.setComplication(2, leftSelected);

        String rightSelected = settings.getSelectedValue("complication-right");
        Logger.debug(TAG, "complicationRightSelected: " + rightSelected );
        complicationSelector.setComplication(3, rightSelected);

        // setup new complication
        Bundle bundleInfo = buildComplicationBundle();
        // Needs the slots created above and the bundle just built, so it cannot move earlier in
        // onCreate.
        setupComplications(bundleInfo);

        // This fill is a widget in getWidgets, not a layer, so detach and attach never touch it.
        FaceWidget backgroundWidget = new FillColorWidget();    // black background
        backgroundWidget.setGeometry(0, 0, 360, 360);
        backgroundWidget.setColor(Color.BLACK);
        getWidgets().add(backgroundWidget);

        // Added before any other layer and never detached, so it stays at the start of the layer
        // list through every selection change.
        BackgroundItem background = new BackgroundItem(context, displayMode, backgroundColorSelector, dialSelector);
        background.init();
        addLayer(background);    // dial and background

        // Each position follows one pattern. "none" starts the slot and uses its renderer. Any
        // other value builds an item, takes its content and runs setup with the current visible,
        // ambient and locked states.
        if( topSelected.equals("none") ) {
            topSlot.start();
            topView = topSlot.getRenderer();
        } else {
            topComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.TOP);
            topView = topComplication.getContent();
            topComplication.setup(isVisible(), isAmbient(), isLocked());
        }
        // Example: top stored as anything other than "none" whose item returns null content
        // reaches this check. topSlot is then started and its renderer is used, while
        // topComplication stays set and still receives taps.
        if( null == topView ) {
            topSlot.start();
            topView = topSlot.getRenderer();
        }
        // Positions are added in the order top, bottom, left, right, the same order
        // attachComplications uses.
        addLayer(topView);

        // Same pattern as top, for bottomSlot and the BOTTOM position.
        if( bottomSelected.equals("none") ) {
            bottomSlot.start();
            bottomView = bottomSlot.getRenderer();
        } else {
            bottomComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.BOTTOM);
            bottomView = bottomComplication.getContent();
            bottomComplication.setup(isVisible(), isAmbient(), isLocked());
        }
        if( null == bottomView ) {
            bottomSlot.start();
            bottomView = bottomSlot.getRenderer();
        }
        addLayer(bottomView);

        // Same pattern as top, for leftSlot and the LEFT position.
        if( leftSelected.equals("none") ) {
            leftSlot.start();
            leftView = leftSlot.getRenderer();
        } else {
            leftComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.LEFT);
            leftView = leftComplication.getContent();
            leftComplication.setup(isVisible(), isAmbient(), isLocked());
        }
        if( null == leftView ) {
            leftSlot.start();
            leftView = leftSlot.getRenderer();
        }
        addLayer(leftView);

        // Same pattern as top, for rightSlot and the RIGHT position.
        if( rightSelected.equals("none") ) {
            rightSlot.start();
            rightView = rightSlot.getRenderer();
        } else {
            rightComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.RIGHT);
            rightView = rightComplication.getContent();
            rightComplication.setup(isVisible(), isAmbient(), isLocked());
        }
        if( null == rightView ) {
            rightSlot.start();
            rightView = rightSlot.getRenderer();
        }
        addLayer(rightView);

        // Binding runs only after all four views are chosen, so a daily-activity layer at any
        // position will report reduced changes to this face.
        bindSlotListener(topView);
        bindSlotListener(leftView);
        bindSlotListener(rightView);
        bindSlotListener(bottomView);

        // Added after the four views and before the hands, the order attachComplications also
        // keeps. Its size comes from the static canvas fields as they stand at this point.
        backgroundLayer = new BackgroundLayer(context, displayMode, canvasWidth, canvasHeight, ColorParser.parse("#00000017%"));
        backgroundLayer.init();
        addLayer(backgroundLayer);

        // Gets the shared background-color value, so a bg_color change reaches the hands as well
        // as the background. It is added last.
        hands = new HandsItem(context, displayMode, backgroundColorSelector);
        hands.init();
        addLayer(hands);    // hands

        // Takes this face. onDraw asks it for a bitmap only in ambient mode, and
        // onVisibilityChanged stops it when the face is hidden.
        renderer = new OffloadLayout(context,displayMode, this);

        renderer.start();

        // Registered last, once every view field is set, because contentListener reads all four.
        // onDestroy unregisters it with the same displayMode.
        BaseComplication.register(context, contentListener, displayMode);
    }

    @Override
    public void onDestroy()
    {
        // Superclass teardown runs first. Then the content listener registration, the settings
        // listener and persistence, and the DataManager singleton are released. removeListener and
        // setPersistent(false) run even when onCreate used savedState and set neither.
        super.onDestroy();

        BaseComplication.unregister(displayMode);
        settings.removeListener(this);
        settings.setPersistent(false);
        DataManager.getInstance().release();
    }

    @Override
    public void onDraw()
    {
        // Outside ambient mode only the superclass draw runs.
        super.onDraw();
        if( isAmbient() )
        {
            // A null bitmap skips the offload draw for this frame and leaves the hands widget
            // untouched.
            Bitmap offloadBitmap = renderer.getBitmap();
            if( offloadBitmap != null )
            {
                // The hands are hidden while drawLayers runs, so the bitmap handed to
                // onBitmapUpdated holds dial, background and complications but no hands. They are
                // made visible again right after, so later draws show them. The order hide, draw,
                // hand over, unhide must be kept.
                hands.getFaceWidget().setVisible(false);    // hide hands
                Canvas canvas = new Canvas(offloadBitmap);
                drawLayers(canvas);
                renderer.onBitmapUpdated(offloadBitmap);
                hands.getFaceWidget().setVisible(true);    // unhide hands
            }
        }
    }

    @Override
    public void onPause()
    {
        // Unlike the other lifecycle overrides here, this does not call super; it only saves the
        // settings store.
        settings.save();
    }

    @Override
    public void onTimeTick()
    {
        // Each tick only calls updateTime. The ambient bitmap is redrawn in onDraw, not here.
        updateTime();
    }

    @Override
    public void onReducedChanged(boolean reduced) {
        // The flag reports reduced mode from a daily-activity layer. The hands layer changes
        // only while the face is visible; a change that arrives while hidden leaves it as it was.
        if( reduced ) {
            if( isVisible() ) hands.setEnabled(false );
        } else {
            if( isVisible() ) hands.setEnabled(true );
        }
    }

    @Override
    public void updateSelections(List<String> selections) {
        // Each key is read back from settings and passed to applySelection, so the candidate is
        // the value already stored. An empty list does nothing.
        for(String selection: selections)
        {
            String candidate = settings.getSelectedValue(selection);
            Logger.debug(TAG, "updateSelection: selection = " + selection + "candidate =  " + candidate);
            applySelection(selection, candidate);
        }
    }

    /**
     * Static, so it is set at class initialization and is available to every method despite being
     * declared here.
     */
    private static String TAG = "AnalogModularWatchface";

    @Override
    public void applySelection(String selection, String candidate)
    {
        // The result of updateSelection is only logged. An exception leaves it false, and the
        // branches below run in either case.
        boolean updated = false;
        try {
            updated = settings.updateSelection(selection, candidate);
        }
        catch(Exception e) {
        }
        Logger.debug(TAG, "selection:" + selection + " candidate:" + candidate + " result : " + updated);
        // For dial, bg_color and complication_color the index is read back from settings rather
        // than derived from candidate. If the update did not take, the previously stored index is
        // applied again.
        if(selection.equals("dial")) {
            int settingId = settings.getSettingId(selection);
            int candidateIdx = settings.getSelectedIndex(settingId);
            Logger.debug(TAG, "update dial to " + candidate + "candidateIdx = " + candidateIdx);
            dialSelector.setSelectedIndex(candidateIdx);
        } else if (selection.equals("bg_color")) {
            int settingId = settings.getSettingId(selection);
            int candidateIdx = settings.getSelectedIndex(settingId);
            Logger.debug(TAG, "update bg_color to " + candidate + "candidateIdx = " + candidateIdx);
            backgroundColorSelector.setValue(candidateIdx);
        } else if (selection.equals("complication_color")) {
            int settingId = settings.getSettingId(selection);
            int candidateIdx = settings.getSelectedIndex(settingId);
            Logger.debug(TAG, "update color to " + candidate + "candidateIdx = " + candidateIdx);
            complicationColorSelector.getSelectedIndex().g(candidateIdx);
        } else if (selection.equals("complication-top")) {
            // The stored value goes into complicationSelector, but the "none" test below uses the
            // candidate argument. Through updateSelections the two are the same string.
            String selectedCandidate = settings.getSelectedValue(selection);
            Logger.debug(TAG, "TOP: selectedCandidate = " + selectedCandidate);
            this.complicationSelector.setComplication(0, selectedCandidate);
            // All swappable layers come off first, while topView still refers to the old view, so
            // the old view is the one removed.
            detachComplications();

            if (candidate.equals("none")) {
                // The slot is started only if it has no renderer yet, so a slot already running
                // from onCreate or an earlier change is reused.
                if( topSlot.getRenderer() == null) {
                    topSlot.start();
                }
                topView = topSlot.getRenderer();
                // The item the position showed is released and dropped, so taps no longer reach it.
                if( topComplication != null ) {
                    topComplication.releaseContent();
                    topComplication.detach();
                    topComplication = null;
                }
            }
            else {
                // The slot is stopped only when it has a renderer. Any existing item is released
                // and detached before a new one is built, so two items never hold this position at
                // once.
                if( topSlot.getRenderer() != null ) {
                    topSlot.stop();
                }
                // release old complication
                if( topComplication != null )
                {
                    // On this path releaseContent is skipped when the item has no content; the
                    // "none" path above calls it unconditionally.
                    if( topComplication.getContent() != null )
                    {
                        topComplication.releaseContent();
                    }
                    topComplication.detach();
                    topComplication = null;
                }

                topComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.TOP);
                // topView takes getContent as returned, without the null fallback to the slot that
                // onCreate applies.
                topView = topComplication.getContent();
                topComplication.setup(isVisible(), isAmbient(), isLocked());
            }

            // Re-adds all six layers in the onCreate stacking order, then logs the new candidate
            // under this position's status code.
            attachComplications();
            AnalyticsManager.insertStatusLog("WFS2021", candidate, displayMode);
        }
        else if (selection.equals("complication-bottom")) {
            // Bottom follows the top branch step for step, with index 1, bottomSlot, the BOTTOM
            // position and status code WFS2024.
            String selectedCandidate = settings.getSelectedValue(selection);
            this.complicationSelector.setComplication(1, selectedCandidate);
            detachComplications();

            if (candidate.equals("none")) {
                // Reuses the bottom slot's renderer if it is already running, otherwise starts it
                // first.
                if( bottomSlot.getRenderer() == null) {
                    bottomSlot.start();
                }
                bottomView = bottomSlot.getRenderer();
                // The item the position showed is released and dropped, so taps no longer reach it.
                if( bottomComplication != null ) {
                    bottomComplication.releaseContent();
                    bottomComplication.detach();
                    bottomComplication = null;
                }
            }
            else {
                // Stops the bottom slot if running, then releases and drops any previous bottom
                // item before building the new one.
                if( bottomSlot.getRenderer() != null) {
                    bottomSlot.stop();
                }
                // release old complication
                if( bottomComplication != null )
                {
                    if( bottomComplication.getContent() != null )
                    {
                        bottomComplication.releaseContent();
                    }
                    bottomComplication.detach();
                    bottomComplication = null;
                }
                bottomComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.BOTTOM);
                bottomView = bottomComplication.getContent();
                bottomComplication.setup(isVisible(), isAmbient(), isLocked());
            }

            // Re-attaches in the fixed order, so the new bottomView lands where the old one was.
            attachComplications();
            AnalyticsManager.insertStatusLog("WFS2024", candidate, displayMode);
        }
        else if (selection.equals("complication-left")) {
            // Left follows the same steps with index 2, leftSlot, the LEFT position and status
            // code WFS2022.
            String selectedCandidate = settings.getSelectedValue(selection);
            this.complicationSelector.setComplication(2, selectedCandidate);
            detachComplications();

            if (candidate.equals("none")) {
                // Reuses the left slot's renderer if it is already running, otherwise starts it
                // first.
                if( leftSlot.getRenderer() == null) {
                    leftSlot.start();
                }
                leftView = leftSlot.getRenderer();
                // The item the position showed is released and dropped, so taps no longer reach it.
                if( leftComplication != null ) {
                    leftComplication.releaseContent();
                    leftComplication.detach();
                    leftComplication = null;
                }
            }
            else {
                // Stops the left slot if running, then releases and drops any previous left item
                // before building the new one.
                if( leftSlot.getRenderer() != null) {
                    leftSlot.stop();
                }
                // release old complication
                if( leftComplication != null )
                {
                    if( leftComplication.getContent() != null )
                    {
                        leftComplication.releaseContent();
                    }
                    leftComplication.detach();
                    leftComplication = null;
                }
                leftComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.LEFT);
                leftView = leftComplication.getContent();
                leftComplication.setup(isVisible(), isAmbient(), isLocked());
            }
            // Re-attaches in the fixed order and logs under the left status code.
            attachComplications();
            AnalyticsManager.insertStatusLog("WFS2022", candidate, displayMode);
        }
        else if (selection.equals("complication-right")) {
            // Right follows the same steps with index 3, rightSlot, the RIGHT position and status
            // code WFS2023.
            String selectedCandidate = settings.getSelectedValue(selection);
            this.complicationSelector.setComplication(3, selectedCandidate);
            detachComplications();

            if (candidate.equals("none")) {
                // Reuses the right slot's renderer if it is already running, otherwise starts it
                // first.
                if( rightSlot.getRenderer() == null) {
                    rightSlot.start();
                }
                rightView = rightSlot.getRenderer();
                // The item the position showed is released and dropped, so taps no longer reach it.
                if( rightComplication != null ) {
                    rightComplication.releaseContent();
                    rightComplication.detach();
                    rightComplication = null;
                }
            }
            else {
                // Stops the right slot if running, then releases and drops any previous right item
                // before building the new one.
                if( rightSlot.getRenderer() != null) {
                    rightSlot.stop();
                }
                // release old complication
                if( rightComplication != null )
                {
                    if( rightComplication.getContent() != null )
                    {
                        rightComplication.releaseContent();
                    }
                    rightComplication.detach();
                    rightComplication = null;
                }

                rightComplication = new ModularComplicationItem(context, displayMode, complicationSelector, complicationColorSelector, ModularComplicationItem.ComplicationPosition.RIGHT);
                rightView = rightComplication.getContent();
                rightComplication.setup(isVisible(), isAmbient(), isLocked());
            }

            // Re-attaches in the fixed order and logs under the right status code.
            attachComplications();
            AnalyticsManager.insertStatusLog("WFS2023", candidate, displayMode);
        }

        // Runs after every selection, including dial and color changes, and binds the same layers
        // again. Any layer that is not a daily-activity layer is skipped.
        bindSlotListener(topView);
        bindSlotListener(leftView);
        bindSlotListener(rightView);
        bindSlotListener(bottomView);
    }

    /**
     *
     * @param id complication id
     * @param data complication data
     */
    @Override
    public void setComplicationData(int id, c.a0.d.i.a data) {
        // The ids match those given to the areas in setupComplications: 201 top, 202 bottom, 203
        // left, 204 right. Any other id is dropped. The slots must already exist, so this depends
        // on onCreate having run.
        switch (id) {
            case 201:
                topSlot.a(data, true);
                break;

            case 202:
                bottomSlot.a(data, true);
                break;

            case 203:
                leftSlot.a(data, true);
                break;

            case 204:
                rightSlot.a(data, true);
                break;

            default:
                break;
        }
    }

    @Override
    public int getSelectedIndex(int settingId) {
        // Delegates straight to the settings store. The value is only meaningful once onCreate
        // has created it.
        return settings.getSelectedIndex(settingId);
    }

    @Override
    public String getSelectedValue(String selection) {
        // Delegates to the settings store like getSelectedIndex, with the same need for onCreate
        // to have created it.
        return settings.getSelectedValue(selection);
    }

    @Override
    public int getSettingId(String selection) {
        // Delegates to the settings store. The id is the same one onCreate and applySelection pass
        // to getSelectedIndex.
        return settings.getSettingId(selection);
    }

    @Override
    public SettingsStore getSettings() { return settings; }
}

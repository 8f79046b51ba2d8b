/*
 * Fetches health readings from a content provider on one background thread and parses them from
 * JSON into one typed record per HealthType. It then announces each changed field to data
 * listeners under its own DataEvent key. Listener changes and lifecycle callbacks mark types
 * enabled and queue register, fetch and unregister tasks on the executor. Each task posts its
 * parsed record to HealthUpdateDataHandler, keyed by the type's ordinal, and the matching update
 * method copies the differing fields into the stored record and notifies listeners. A
 * ContentObserver on the provider URI refetches enabled types when the provider reports a change,
 * and label methods build display and content-description strings from the stored records.
 * onCreate must run first, because it builds the executor, the SetupWizard and the observer that
 * the other callbacks use.
 */
package com.samsung.android.watch.watchface.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.res.ids.StringResIds;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataSource;
import app.util.Logger;
import app.res.ids.util.SetupWizard;

import com.google.gson.JsonSyntaxException;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each stored record below is created once and only ever changed field by field by the update
 * methods. Because the records are never replaced, the final fields and any reference to them stay
 * valid for the model's lifetime.
 */
public class ModelHealth extends DataBinder {
    /**
     * Marker for "no reading". Data classes start their main value at this, and the label methods
     * show only the plain label while it holds. It is widened to -1.0f or -1L for float and long
     * fields.
     */
    public static final int NO_VALUE = -1;
    /**
     * Serves both as the target of data queries and as the root the ContentObserver watches with
     * descendants, so a change under any child path triggers a refetch. Register and unregister
     * calls go to its call child path instead.
     */
    public static final Uri HEALTH_PROVIDER_URI = Uri.parse("content://com.samsung.android.wear.shealth.healthdataprovider/");
    /**
     * Maps each type to the name passed as the method argument of ContentResolver.call, both for
     * data queries and for register and unregister calls. NONE has no entry, so get returns null
     * for it; the isSupported and isEnabled checks keep NONE off every call path.
     */
    public static final HashMap<HealthType, String> TYPE_KEYS = new HashMap<>();
    /**
     * Main-looper handler given to the ContentObserver, so onChange runs on the main thread, where
     * it reads the model's flags before queueing fetches.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until onCreate builds it. After onDestroy calls shutdown, execute is rejected, which is
     * why onDestroy also clears observerRegistered before that call.
     */
    public ExecutorService executor;
    public ContentObserver contentObserver = null;
    /**
     * Gate for every queueing path except onChange: registerAndUpdate and unregisterType do
     * nothing while it is false. It becomes true only after registerContentObserver succeeds,
     * which happens only after onCreate has built the executor.
     */
    public boolean observerRegistered = false;
    /**
     * Types that currently have a data listener, added in onAddListener and removed in
     * onDeleteListener. Only enabled types are fetched or unregistered through registerAndUpdate,
     * unregisterType and onChange.
     */
    public EnumSet<HealthType> enabledTypes = EnumSet.noneOf(HealthType.class);
    /**
     * Types the provider has been asked to register and not since asked to unregister. The
     * executor's tasks read and write it through registeredTypeWrapper, so register is not sent
     * again for a type while its flag is set.
     */
    public EnumSet<HealthType> registeredTypes = EnumSet.noneOf(HealthType.class);
    /**
     * Handed to tasks so they can reach this model's register flags without holding the model in a
     * field of their own.
     */
    public RegisteredHealthTypeWrapper registeredTypeWrapper = new RegisteredHealthTypeWrapper();
    /**
     * Current values as seen by listeners. Each update method compares an incoming record against
     * these to decide which events to send.
     */
    public final BodyCompositionData bodyCompositionData = new BodyCompositionData();
    public final SpO2Data spO2Data = new SpO2Data();
    public final FoodData foodData = new FoodData();
    public final HeartrateData heartrateData = new HeartrateData();
    public final SleepData sleepData = new SleepData();
    public final StressData stressData = new StressData();
    public final StepsData stepsData = new StepsData();
    public final WaterData waterData = new WaterData();
    public final DailyActivityData dailyActivityData = new DailyActivityData();
    public final TogetherData togetherData = new TogetherData();
    public final FloorData floorData = new FloorData();
    public final OngoingData ongoingData = new OngoingData();
    /**
     * Its no-argument Handler constructor binds it to the looper of the thread that constructs the
     * model, so every fetched record is applied on that thread.
     */
    public final HealthUpdateDataHandler updateHandler = new HealthUpdateDataHandler(this);
    /**
     * Assigned in onCreate. onStart, onResume and onDestroy dereference it, so they depend on
     * onCreate having run.
     */
    public SetupWizard setupWizard = null;

    /**
     * Only passes its arguments on. The executor, setup wizard and observer are built later, in
     * onCreate.
     */
    public ModelHealth(Context context, String morphId) {
        super(context, morphId);
    }

    static {
        TYPE_KEYS.put(HealthType.BODY_COMPOSITION, "bia");
        TYPE_KEYS.put(HealthType.SPO2, "spo2");
        TYPE_KEYS.put(HealthType.FOOD, "food");
        TYPE_KEYS.put(HealthType.HEART_RATE, "heart_rate");
        TYPE_KEYS.put(HealthType.SLEEP, "sleep");
        TYPE_KEYS.put(HealthType.STRESS, "stress");
        TYPE_KEYS.put(HealthType.STEPS, "steps");
        TYPE_KEYS.put(HealthType.WATER, "water");
        TYPE_KEYS.put(HealthType.DAILY_ACTIVITY, "daily_activity");
        TYPE_KEYS.put(HealthType.TOGETHER, "together");
        TYPE_KEYS.put(HealthType.FLOOR, "floor");
        TYPE_KEYS.put(HealthType.ONGOING, "ongoing");
    }

    /**
     * Fetch-only task that the ContentObserver queues; unlike RegisterAndUpdateRunnable, it never
     * sends register. It runs on the executor thread and hands the parsed record to the handler.
     */
    public static class UpdateRunnable implements Runnable {

        public final Context context;
        public final HealthUpdateDataHandler handler;
        public final HealthType type;

        public UpdateRunnable(Context context, HealthUpdateDataHandler handler, HealthType type) {
            this.context = context;
            this.handler = handler;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                Logger.info("ModelHealth", "Begin fetching health data!! " + this.type);
                // Returns null for a null Bundle, a provider error other than no_data, or a failed
                // parse. The null is still posted, and the handler logs it and drops it.
                HealthData data = ModelHealth.fetchHealthData(this.context.getContentResolver(), this.type);
                Logger.info("ModelHealth", "Send health data to main thread!!");
                // what is the type's ordinal, which selects the case in handleMessage, and obj
                // carries the parsed record.
                this.handler.sendMessage(this.handler.obtainMessage(this.type.getIndex(), data));
            } catch (NullPointerException e) {
                Logger.error("ModelHealth", "health content provider is not ready " + e.getLocalizedMessage());
            }

        }
    }

    /**
     * Registers the type with the provider on first use, then fetches and posts its data. The flag
     * check and the set are separate calls, but the executor has a single thread, so no other task
     * can register the same type in between.
     */
    public static class RegisterAndUpdateRunnable implements Runnable {

        public final Context context;
        public final HealthUpdateDataHandler handler;
        public final HealthType type;
        public final RegisteredHealthTypeWrapper registeredHealthTypeWrapper;

        public RegisterAndUpdateRunnable(Context context,
                                  HealthUpdateDataHandler handler, HealthType type,
                                  RegisteredHealthTypeWrapper registeredHealthTypeWrapper) {
            this.context = context;
            this.handler = handler;
            this.type = type;
            this.registeredHealthTypeWrapper = registeredHealthTypeWrapper;
        }

        @Override
        public void run() {
            try {
                if (!this.registeredHealthTypeWrapper.isRegistered(this.type)) {
                    Logger.info("ModelHealth", "run::registerHealthData = " + type);
                    // Goes to the call child path, with the type key as the method and register as
                    // the argument. If the call throws NullPointerException, setRegistered is
                    // skipped, so the next run sends register again.
                    context.getContentResolver().call(Uri.parse("content://com.samsung.android.wear.shealth.healthdataprovider/call"), TYPE_KEYS.get(this.type), "register", null);
                    this.registeredHealthTypeWrapper.setRegistered(this.type, true);
                }
                Logger.info("ModelHealth", "Begin fetching health data!! " + this.type);
                HealthData data = ModelHealth.fetchHealthData(context.getContentResolver(), this.type);
                Logger.info("ModelHealth", "Send health data to main thread!!");
                this.handler.sendMessage(this.handler.obtainMessage(this.type.getIndex(), data));
            } catch (NullPointerException e) {
                Logger.error("ModelHealth", "health content provider is not ready " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Tells the provider to stop serving a type, but only when that type is flagged registered, so
     * repeated unregister requests send a single call.
     */
    public static class UnRegisterRunnable implements Runnable {

        public final Context context;
        public final HealthType type;
        public final RegisteredHealthTypeWrapper registeredHealthTypeWrapper;

        public UnRegisterRunnable(Context context, HealthType type, RegisteredHealthTypeWrapper registeredHealthTypeWrapper) {
            this.context = context;
            this.type = type;
            this.registeredHealthTypeWrapper = registeredHealthTypeWrapper;
        }

        @Override
        public void run() {
            if (this.registeredHealthTypeWrapper.isRegistered(this.type)) {
                Logger.info("ModelHealth", "run::unregisterHealthData = " + type);
                try {
                    this.context.getContentResolver().call(Uri.parse("content://com.samsung.android.wear.shealth.healthdataprovider/call"), TYPE_KEYS.get(this.type), "unregister", null);
                } catch (NullPointerException e) {
                    Logger.error("ModelHealth", "health content provider is not ready " + e.getLocalizedMessage());
                }
                // The flag is cleared even when the call threw, so a later
                // RegisterAndUpdateRunnable sends register again.
                this.registeredHealthTypeWrapper.setRegistered(this.type, false);
            }
        }
    }

    /**
     * Applies fetched records on its looper's thread, so stored-record changes and their
     * notifications happen there. The model is held weakly; once it has been collected, queued
     * messages are ignored.
     */
    public static class HealthUpdateDataHandler extends Handler {

        public final WeakReference<ModelHealth> modelReference;

        public HealthUpdateDataHandler(ModelHealth model) {
            this.modelReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            ModelHealth model = this.modelReference.get();
            if (model != null) {
                HealthData data = (HealthData) msg.obj;
                // Null arrives after a failed parse, a null Bundle, or any provider error other
                // than no_data. The previous stored values are kept in that case.
                if (data == null) {
                    Logger.error("ModelHealth", "HealthData is null");
                    return;
                }
                // what comes from HealthType.getIndex, the ordinal, and NONE is ordinal 0. So case
                // 1 is BODY_COMPOSITION through case 12, ONGOING, in declaration order, and
                // reordering the enum would change this mapping.
                switch (msg.what) {
                    case 1:
                        // For no_data, parseHealthData returns a bare HealthData, which cannot be
                        // cast to the subclass, so a fresh default record is passed instead. Every
                        // stored field that differs from its default is then reset and announced;
                        // for example, a stored value of 72.0 goes back to -1.0.
                        model.updateBodyComposition(data.error != null && data.error.equals("no_data") ? new BodyCompositionData() : (BodyCompositionData) data);
                        break;
                    case 2:
                        model.updateSpO2Data(data.error != null && data.error.equals("no_data") ? new SpO2Data() : (SpO2Data) data);
                        break;
                    case 3:
                        model.updateFood(data.error != null && data.error.equals("no_data") ? new FoodData() : (FoodData) data);
                        break;
                    case 4:
                        model.updateHeartRate(data.error != null && data.error.equals("no_data") ? new HeartrateData() : (HeartrateData) data);
                        break;
                    case 5:
                        model.updateSleep(data.error != null && data.error.equals("no_data") ? new SleepData() : (SleepData) data);
                        break;
                    case 6:
                        model.updateStressData(data.error != null && data.error.equals("no_data") ? new StressData() : (StressData) data);
                        break;
                    case 7:
                        model.updateStepsData(data.error != null && data.error.equals("no_data") ? new StepsData() : (StepsData) data);
                        break;
                    case 8:
                        model.updateWaterData(data.error != null && data.error.equals("no_data") ? new WaterData() : (WaterData) data);
                        break;
                    case 9:
                        model.updateDailyActivity(data.error != null && data.error.equals("no_data") ? new DailyActivityData() : (DailyActivityData) data);
                        break;
                    case 10:
                        model.updateTogetherData(data.error != null && data.error.equals("no_data") ? new TogetherData() : (TogetherData) data);
                        break;
                    case 11:
                        model.updateFloor(data.error != null && data.error.equals("no_data") ? new FloorData() : (FloorData) data);
                        break;
                    case 12:
                        model.updateOngoing(data.error != null && data.error.equals("no_data") ? new OngoingData() : (OngoingData) data);
                        break;
                    default:
                        // Reached only for what values outside 1 to 12. No task posts 0, because
                        // NONE is never fetched.
                        throw new IllegalStateException("Unexpected value: " + msg.what);
                }
            }

        }
    }

    /**
     * Synchronized on the model together with setRegistered, so a flag written on one thread is
     * visible to a read on another.
     */
    public final synchronized boolean isRegistered(HealthType healthType) {
        return this.registeredTypes.contains(healthType);
    }

    public final synchronized void setRegistered(HealthType healthType, boolean isRegistered) {
        Logger.info("ModelHealth", "healthType:" + healthType + " registered:" + isRegistered);
        if (isRegistered) {
            this.registeredTypes.add(healthType);
        } else {
            this.registeredTypes.remove(healthType);
        }
    }

    /**
     * Created once per model, in the field initializer, through its private constructor. Each
     * method delegates to the model's synchronized flag methods.
     */
    public class RegisteredHealthTypeWrapper {

        private RegisteredHealthTypeWrapper() {
        }

        public boolean isRegistered(HealthType healthType) {
            return ModelHealth.this.isRegistered(healthType);
        }

        public void setRegistered(HealthType healthType, boolean isRegistered) {
            ModelHealth.this.setRegistered(healthType, isRegistered);
        }
    }

    @Override
    public void onAddListener(DataKey sourceKey) {
        // typeOf returns NONE for a key outside every range. setTypeEnabled then changes nothing,
        // and registerAndUpdate skips NONE as unsupported.
        HealthType type = HealthType.typeOf(sourceKey);
        Logger.info("ModelHealth", "onAddListener: " + type);
        this.setTypeEnabled(type, true);
        // Queues the register and first fetch now, but nothing is queued if the observer is not
        // registered, the wizard is not done, or the model is not active and visible. A later
        // onStart queues it for every enabled type.
        this.registerAndUpdate(type);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Only asks the setup wizard again; it queues no fetches itself.
        if (!this.setupWizard.isDone()) {
            this.setupWizard.request();
        }
    }

    @Override
    public void onDeleteListener(DataKey sourceKey) {
        HealthType type = HealthType.typeOf(sourceKey);
        // hasListenerInRange checks the type's whole key range, from mFrom to just below mTo.
        // While another key of the same type still has a listener, the type stays enabled and
        // registered.
        if (hasListenerInRange(type.mFrom, type.mTo)) {
            Logger.debug("ModelHealth", "onDeleteListener: other sources are connected");
            return;
        }
        Logger.info("ModelHealth", "onDeleteListener: " + type);
        // unregisterType must run while the type is still enabled, because it queues nothing for a
        // disabled type. Swapping these two lines would leave the provider registration in place.
        this.unregisterType(type);
        this.setTypeEnabled(type, false);
    }

    @Override
    public void onStop() {
        // Queues an unregister task for each enabled, supported type but leaves the types enabled,
        // so onStart can register them again. The content observer stays registered.
        for (HealthType type : HealthType.values()) {
            this.unregisterType(type);
        }
    }

    @Override
    public void onStart() {
        // Returns before touching the observer when the wizard is not done. Fetches are then left
        // to the callback passed to SetupWizard in onCreate, or to a later onStart.
        if (!this.setupWizard.isDone()) {
            Logger.info("ModelHealth", "SetupWizard is not done yet!! request it later!!");
            this.setupWizard.request();
            return;
        }
        // Retries the observer registration, for the case where it threw SecurityException in
        // onCreate.
        if (!this.observerRegistered) {
            try {
                this.context.getContentResolver().registerContentObserver(HEALTH_PROVIDER_URI, true, this.contentObserver);
                this.observerRegistered = true;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Each type passes through registerAndUpdate's filters, so only supported, enabled types
        // are queued, and types already flagged registered go straight to the fetch.
        for (HealthType type : HealthType.values()) {
            this.registerAndUpdate(type);
        }
    }

    @Override
    public void onCreate() {
        Logger.info("ModelHealth", "create");
        // One core thread, one maximum thread and an unbounded queue: tasks run one at a time in
        // submission order, so a type's register, fetch and unregister never overlap. The
        // 60-second keep-alive applies only to threads above the core size, so it has no effect
        // here.
        this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        // The callback runs registerAndUpdate for every type. Each call still needs
        // setupWizard.isDone and the other registerAndUpdate conditions to hold at that moment.
        this.setupWizard = new SetupWizard(context, () -> {
            for (HealthType type : HealthType.values()) {
                this.registerAndUpdate(type);
            }
        });
        this.setupWizard.start();
        // Built with the main-looper handler, so onChange runs on the main thread. It queues
        // UpdateRunnable, which fetches without sending register.
        this.contentObserver = new ContentObserver(this.handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // The isShutdown check keeps a notification delivered after onDestroy's shutdown
                // from reaching execute.
                if (!ModelHealth.this.executor.isShutdown() && ModelHealth.this.isActive() && ModelHealth.this.isVisible() && ModelHealth.this.setupWizard.isDone()) {
                    for (HealthType type : HealthType.values()) {
                        if (ModelHealth.this.isEnabled(type)) {
                            ModelHealth.this.executor.execute(new UpdateRunnable(ModelHealth.this.context, ModelHealth.this.updateHandler, type));
                        }
                    }
                }
            }
        };
        try {
            // A SecurityException leaves observerRegistered false, which blocks every per-type
            // registration and fetch until a later onStart registers the observer.
            this.context.getContentResolver().registerContentObserver(HEALTH_PROVIDER_URI, true, this.contentObserver);
            this.observerRegistered = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("ModelHealth", "destroy");
        this.setupWizard.stop();
        if (this.observerRegistered) {
            // Unlike onStop, this queues an unregister task for every supported type, enabled or
            // not. Each task sends no call for a type that is not flagged registered.
            for (HealthType type : HealthType.values()) {
                if (type.isSupported()) {
                    this.executor.execute(new UnRegisterRunnable(this.context, type, this.registeredTypeWrapper));
                }
            }
            this.context.getContentResolver().unregisterContentObserver(this.contentObserver);
            // With observerRegistered false, registerAndUpdate and unregisterType become no-ops, so
            // nothing further reaches the shut-down executor through them.
            this.observerRegistered = false;
        }
        // shutdown still runs the unregister tasks already queued but accepts no new ones.
        this.executor.shutdown();
    }

    /**
     * All six conditions must hold, and a request that fails any of them is dropped, not retried.
     * onStart, the wizard callback or a later onAddListener has to ask again.
     */
    public final void registerAndUpdate(HealthType type) {
        if (this.observerRegistered && type.isSupported() && isActive() && isVisible() && this.setupWizard.isDone() && this.isEnabled(type)) {
            this.executor.execute(new RegisterAndUpdateRunnable(this.context, this.updateHandler, type, this.registeredTypeWrapper));
        }
    }

    /**
     * Requires the type to be enabled, but not active, visible or a finished wizard, so
     * unregistering works while the model is hidden.
     */
    public final void unregisterType(HealthType type) {
        if (this.observerRegistered && type.isSupported() && this.isEnabled(type)) {
            this.executor.execute(new UnRegisterRunnable(this.context, type, this.registeredTypeWrapper));
        }
    }

    /**
     * EnumSet add and remove are idempotent, so repeating a call with the same value changes
     * nothing.
     */
    public final void setEnabled(HealthType healthType, boolean enabled) {
        if (enabled) {
            this.enabledTypes.add(healthType);
        } else {
            this.enabledTypes.remove(healthType);
        }
    }

    /**
     * Each case reads enabledTypes through its per-type method. NONE has no case and falls through
     * to false.
     */
    public final boolean isEnabled(HealthType healthType) {
        switch (healthType) {
            case BODY_COMPOSITION:
                return this.isBodyCompositionEnabled();
            case SPO2:
                return this.isSpO2Enabled();
            case FOOD:
                return this.isFoodEnabled();
            case HEART_RATE:
                return this.isHeartRateEnabled();
            case SLEEP:
                return this.isSleepEnabled();
            case STRESS:
                return this.isStressEnabled();
            case STEPS:
                return this.isStepsEnabled();
            case WATER:
                return this.isWaterEnabled();
            case DAILY_ACTIVITY:
                return this.isDailyActivityEnabled();
            case TOGETHER:
                return this.isTogetherEnabled();
            case FLOOR:
                return this.isFloorEnabled();
            case ONGOING:
                return this.isOngoingEnabled();
        }
        return false;
    }

    /**
     * NONE has no case, so it is never added to enabledTypes.
     */
    public final void setTypeEnabled(HealthType healthType, boolean enabled) {
        switch (healthType) {
            case BODY_COMPOSITION:
                this.setBodyCompositionEnabled(enabled);
                return;
            case SPO2:
                this.setSpO2Enabled(enabled);
                return;
            case FOOD:
                this.setFoodEnabled(enabled);
                return;
            case HEART_RATE:
                this.setHeartRateEnabled(enabled);
                return;
            case SLEEP:
                this.setSleepEnabled(enabled);
                return;
            case STRESS:
                this.setStressEnabled(enabled);
                return;
            case STEPS:
                this.setStepsEnabled(enabled);
                return;
            case WATER:
                this.setWaterEnabled(enabled);
                return;
            case DAILY_ACTIVITY:
                this.setDailyActivityEnabled(enabled);
                return;
            case TOGETHER:
                this.setTogetherEnabled(enabled);
                return;
            case FLOOR:
                this.setFloorEnabled(enabled);
                return;
            case ONGOING:
                this.setOngoingEnabled(enabled);
        }
    }

    /**
     * Runs on the executor thread as a blocking provider call followed by JSON parsing. It returns
     * null when the Bundle is null, when it carries an error other than no_data, or when parsing
     * fails.
     */
    public static HealthData fetchHealthData(ContentResolver contentResolver, HealthType healthType) {
        return ModelHealth.parseHealthData(healthType, ModelHealth.queryHealthData(contentResolver, healthType));
    }

    private static Bundle queryHealthData(ContentResolver contentResolver, HealthType healthType) {
        Bundle bundle = new Bundle();
        try {
            // The type key is sent as the method, with no argument or extras. If the call throws
            // NullPointerException, the empty Bundle made above is returned, and that Bundle has
            // no error or data entries.
            bundle = contentResolver.call(HEALTH_PROVIDER_URI, TYPE_KEYS.get(healthType), null, null);
        } catch (NullPointerException e) {
            Logger.error("ModelHealth", "health content provider is not ready " + e.getLocalizedMessage());
        }
        Logger.debug("ModelHealth", "returned bundle : " + bundle);
        return bundle;
    }

    /**
     * Has three outcomes. It returns null for a null Bundle or any error except no_data, a bare
     * HealthData carrying error and link for no_data, or otherwise the typed record parsed from
     * the data string. On that last path error is null, so each typed record gets a null error
     * plus whatever link the Bundle had, and the handler's no_data test is false for it.
     */
    private static HealthData parseHealthData(HealthType healthType, Bundle bundle) {
        HealthData healthData = null;
        if (bundle == null) {
            return null;
        }
        // Built before the error check so that the no_data branch and the default branch can both
        // return it.
        HealthData bareData = new HealthData();
        String error = bundle.getString("error");
        String link = bundle.getString("link");
        if (error != null) {
            Logger.error("ModelHealth", "error: " + error);
            Logger.debug("ModelHealth", "error found : " + link);
            bareData.error = error;
            bareData.link = link;
            if (error.equals("no_data")) {
                return bareData;
            }
            if (error.equals("no_permission")) {
                // No permission means no readings here, so this returns null, the same result as
                // any other error.
                return null;
            }
            return null;
        }
        String json = bundle.getString("data");
        Logger.info("ModelHealth", "TYPE = " + healthType);
        Logger.verbose("ModelHealth", " json = " + json);
        // NONE is the only constant without a case here. For it, the default branch returns
        // bareData with its empty error and link.
        switch (healthType) {
            case BODY_COMPOSITION:
                healthData = ModelHealth.parseBodyComposition(json, error, link);
                break;
            case SPO2:
                healthData = ModelHealth.parseSpO2(json, error, link);
                break;
            case FOOD:
                healthData = ModelHealth.parseFood(json, error, link);
                break;
            case HEART_RATE:
                healthData = ModelHealth.parseHeartrate(json, error, link);
                break;
            case SLEEP:
                healthData = ModelHealth.parseSleep(json, error, link);
                break;
            case STRESS:
                healthData = ModelHealth.parseStress(json, error, link);
                break;
            case STEPS:
                healthData = ModelHealth.parseSteps(json, error, link);
                break;
            case WATER:
                healthData = ModelHealth.parseWater(json, error, link);
                break;
            case DAILY_ACTIVITY:
                healthData = ModelHealth.parseDailyActivity(json, error, link);
                break;
            case TOGETHER:
                healthData = ModelHealth.parseTogether(json, error, link);
                break;
            case FLOOR:
                healthData = ModelHealth.parseFloor(json, error, link);
                break;
            case ONGOING:
                healthData = ModelHealth.parseOngoing(json, error, link);
                break;
            default:
                healthData = bareData;
                break;
        }
        return healthData;
    }

    /**
     * Parses json into the typed class and stamps error and link on the result. Returns null if
     * parsing throws JsonSyntaxException. Every parse method below follows this shape with its own
     * class.
     */
    public static HealthData parseBodyComposition(String json, String error, String link) {
        BodyCompositionData data = null;
        try {
            // Gson builds the record through its private no-argument constructor, so fields
            // missing from the JSON keep their initial values, such as NO_VALUE for value and an
            // empty ranges list. Gson matches JSON keys to field names exactly as they are
            // spelled.
            data = new GsonBuilder().create().fromJson(json, BodyCompositionData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseSpO2(String json, String error, String link) {
        SpO2Data data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, SpO2Data.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseFood(String json, String error, String link) {
        FoodData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, FoodData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseHeartrate(String json, String error, String link) {
        HeartrateData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, HeartrateData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseSleep(String json, String error, String link) {
        SleepData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, SleepData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "c = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseStress(String json, String error, String link) {
        StressData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, StressData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseSteps(String json, String error, String link) {
        StepsData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, StepsData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseWater(String json, String error, String link) {
        WaterData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, WaterData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseDailyActivity(String json, String error, String link) {
        DailyActivityData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, DailyActivityData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseTogether(String json, String error, String link) {
        TogetherData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, TogetherData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseFloor(String json, String error, String link) {
        FloorData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, FloorData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HealthData parseOngoing(String json, String error, String link) {
        OngoingData data = null;
        try {
            data = new GsonBuilder().create().fromJson(json, OngoingData.class);
            data.error = error;
            data.link = link;
            Logger.verbose("ModelHealth", "received data = " + data.toString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each constant owns a range of DataKey ids, from mFrom inclusive to mTo exclusive. Its
     * ordinal doubles as the message code, so NONE must stay first and the order must match the
     * cases in handleMessage.
     */
    public enum HealthType {
        /**
         * From and to are the same key, so the range is empty and isInRange is false for every
         * key. isSupported returning false keeps NONE out of registration and fetching.
         */
        NONE(DataKey.NONE, DataKey.NONE) {
            @Override
            public boolean isSupported() {
                return false;
            }
        },
        BODY_COMPOSITION(DataKey.HEALTH_BODY_COMPOSITION, DataKey.HEALTH_BODY_COMPOSITION_MAX),
        SPO2(DataKey.HEALTH_SPO2, DataKey.HEALTH_SPO2_MAX),
        FOOD(DataKey.HEALTH_FOOD, DataKey.HEALTH_FOOD_MAX),
        HEART_RATE(DataKey.HEALTH_HEART_RATE, DataKey.HEALTH_HEART_RATE_MAX),
        SLEEP(DataKey.HEALTH_SLEEP, DataKey.HEALTH_SLEEP_MAX),
        STRESS(DataKey.HEALTH_STRESS, DataKey.HEALTH_STRESS_MAX),
        STEPS(DataKey.HEALTH_STEPS, DataKey.HEALTH_STEPS_MAX),
        WATER(DataKey.HEALTH_WATER, DataKey.HEALTH_WATER_MAX),
        DAILY_ACTIVITY(DataKey.HEALTH_DAILY_ACTIVITY, DataKey.HEALTH_DAILY_ACTIVITY_MAX),
        TOGETHER(DataKey.HEALTH_TOGETHER, DataKey.HEALTH_TOGETHER_MAX),
        FLOOR(DataKey.HEALTH_FLOOR, DataKey.HEALTH_FLOOR_MAX),
        ONGOING(DataKey.HEALTH_ONGOING, DataKey.HEALTH_ONGOING_MAX);

        public DataKey mFrom;
        public DataKey mTo;

        /**
         * Tests the ranges in declaration order and returns the first match, so overlapping ranges
         * would resolve to the earlier constant. A key in no range logs an error and yields NONE.
         */
        public static HealthType typeOf(DataKey sourceKey) {
            if (BODY_COMPOSITION.isInRange(sourceKey)) {
                return BODY_COMPOSITION;
            }
            else if (SPO2.isInRange(sourceKey)) {
                return SPO2;
            }
            else if (FOOD.isInRange(sourceKey)) {
                return FOOD;
            }
            else if (HEART_RATE.isInRange(sourceKey)) {
                return HEART_RATE;
            }
            else if (SLEEP.isInRange(sourceKey)) {
                return SLEEP;
            }
            else if (STRESS.isInRange(sourceKey)) {
                return STRESS;
            }
            else if (STEPS.isInRange(sourceKey)) {
                return STEPS;
            }
            else if (WATER.isInRange(sourceKey)) {
                return WATER;
            }
            else if (DAILY_ACTIVITY.isInRange(sourceKey)) {
                return DAILY_ACTIVITY;
            }
            else if (TOGETHER.isInRange(sourceKey)) {
                return TOGETHER;
            }
            else if (FLOOR.isInRange(sourceKey)) {
                return FLOOR;
            }
            else if (ONGOING.isInRange(sourceKey)) {
                return ONGOING;
            }
            else {
                Logger.error("ModelHealth", "getType: invalid source: " + sourceKey);
                return NONE;
            }
        }

        public boolean isInRange(DataKey sourceKey) {
            // For example, with an mFrom id of 10 and an mTo id of 20, ids 10 to 19 match and 20
            // does not.
            return this.mFrom.getId() <= sourceKey.getId() && sourceKey.getId() < this.mTo.getId();
        }

        /**
         * The ordinal, so NONE is 0, BODY_COMPOSITION is 1, and so on up to ONGOING at 12.
         */
        public int getIndex() {
            return ordinal();
        }

        HealthType(DataKey from, DataKey to) {
            this.mFrom = from;
            this.mTo = to;
        }

        /**
         * Overridden only by NONE.
         */
        public boolean isSupported() {
            return true;
        }
    }

    /**
     * Base of every record; a bare instance is returned only for no_data. error and link start
     * empty, and parsing overwrites them from the Bundle, where error is null on success.
     */
    public static class HealthData {
        public String error = "";
        public String link = "";

        private HealthData() {
        }
    }

    /**
     * value starts at NO_VALUE while min and max start at 0, so only value marks a missing
     * reading. The static getter and setter pairs, used the same way in every record class below,
     * take the record as an argument, and each setter returns the value it stored.
     */
    public static class SpO2Data extends HealthData {
        public float min;
        public float max;
        public float value = NO_VALUE;
        /**
         * Replaced as a whole by updateSpO2Data and sorted there. Element equality and ordering
         * come from RangedFloatValue.
         */
        public ArrayList<RangedFloatValue> ranges = new ArrayList();

        private SpO2Data() {
            super();
        }

        /**
         * Returns the stored list itself, whereas getSpO2Ranges hands out a shallow copy.
         */
        public static ArrayList getRanges(SpO2Data data) {
            return data.ranges;
        }

        public static ArrayList setRanges(SpO2Data data, ArrayList ranges) {
            data.ranges = ranges;
            return ranges;
        }

        public static float getValue(SpO2Data data) {
            return data.value;
        }

        public static float setValue(SpO2Data data, float value) {
            data.value = value;
            return value;
        }

        public static float getMin(SpO2Data data) {
            return data.min;
        }

        public static float setMin(SpO2Data data, float min) {
            data.min = min;
            return min;
        }

        public static float getMax(SpO2Data data) {
            return data.max;
        }

        public static float setMax(SpO2Data data, float max) {
            data.max = max;
            return max;
        }

        @Override
        public String toString() {
            return "SpO2Data{value=" + this.value + ", min=" + this.min + ", max=" + this.max + ", ranges=" + this.ranges + ", error='" + this.error + "'}";
        }
    }

    public static class HeartrateData extends HealthData {
        public float min;
        public float max;
        public float value = NO_VALUE;

        private HeartrateData() {
            super();
        }

        public static float getValue(HeartrateData data) {
            return data.value;
        }

        public static float setValue(HeartrateData data, float value) {
            data.value = value;
            return value;
        }

        public static float getMin(HeartrateData data) {
            return data.min;
        }

        public static float setMin(HeartrateData data, float min) {
            data.min = min;
            return min;
        }

        public static float getMax(HeartrateData data) {
            return data.max;
        }

        public static float setMax(HeartrateData data, float max) {
            data.max = max;
            return max;
        }

        @Override
        public String toString() {
            return "HeartrateData{value=" + this.value + ", min=" + this.min + ", max=" + this.max + ", error='" + this.error + "'}";
        }
    }

    /**
     * goal starts at 0, not NO_VALUE, which lets it pass the NO_VALUE check in getStepsLabel's
     * content-description branch.
     */
    public static class StepsData extends HealthData {
        public float value = NO_VALUE;
        public float goal;
        public ArrayList<String> achieved = new ArrayList();

        private StepsData() {
            super();
        }

        public static float getValue(StepsData data) {
            return data.value;
        }

        public static float setValue(StepsData data, float value) {
            data.value = value;
            return value;
        }

        public static float getGoal(StepsData data) {
            return data.goal;
        }

        public static float setGoal(StepsData data, float goal) {
            data.goal = goal;
            return goal;
        }

        @Override
        public String toString() {
            return "StepsData{value=" + this.value + ", goal=" + this.goal + ", achieved=" + this.achieved + ", error='" + this.error + "'}";
        }
    }

    public static class FoodData extends HealthData {
        public float value = NO_VALUE;
        public float goal;

        private FoodData() {
            super();
        }

        public static float getValue(FoodData data) {
            return data.value;
        }

        public static float setValue(FoodData data, float value) {
            data.value = value;
            return value;
        }

        public static float getGoal(FoodData data) {
            return data.goal;
        }

        public static float setGoal(FoodData data, float goal) {
            data.goal = goal;
            return goal;
        }

        @Override
        public String toString() {
            return "FoodData{value=" + this.value + ", goal=" + this.goal + ", error='" + this.error + "'}";
        }
    }

    /**
     * diff, min and max start at 0, and each is compared and announced on its own key, separately
     * from value.
     */
    public static class BodyCompositionData extends HealthData {
        public float value = NO_VALUE;
        public float diff;
        public float min;
        public float max;
        public ArrayList<RangedFloatValue> ranges = new ArrayList();

        private BodyCompositionData() {
            super();
        }

        public static float getValue(BodyCompositionData data) {
            return data.value;
        }

        public static float setValue(BodyCompositionData data, float value) {
            data.value = value;
            return value;
        }

        public static float getDiff(BodyCompositionData data) {
            return data.diff;
        }

        public static float setDiff(BodyCompositionData data, float diff) {
            data.diff = diff;
            return diff;
        }

        public static float getMin(BodyCompositionData data) {
            return data.min;
        }

        public static float setMin(BodyCompositionData data, float min) {
            data.min = min;
            return min;
        }

        public static float getMax(BodyCompositionData data) {
            return data.max;
        }

        public static float setMax(BodyCompositionData data, float max) {
            data.max = max;
            return max;
        }

        public static ArrayList getRanges(BodyCompositionData data) {
            return data.ranges;
        }

        public static ArrayList setRanges(BodyCompositionData data, ArrayList ranges) {
            data.ranges = ranges;
            return ranges;
        }

        @Override
        public String toString() {
            return "BodyCompositionData{value=" + this.value + ", diff=" + this.diff + ", min=" + this.min + ", max=" + this.max + ", ranges=" + this.ranges + ", error='" + this.error + "'}";
        }
    }

    /**
     * Only steps_current starts at NO_VALUE; the other five fields start at 0. The field names are
     * the JSON keys Gson reads.
     */
    public static class DailyActivityData extends HealthData {
        public float steps_current = NO_VALUE;
        public float steps_goal;
        public float mins_current;
        public float mins_goal;
        public float calories_current;
        public float calories_goal;

        private DailyActivityData() {
            super();
        }

        public static float getStepsCurrent(DailyActivityData data) {
            return data.steps_current;
        }

        public static float setStepsCurrent(DailyActivityData data, float stepsCurrent) {
            data.steps_current = stepsCurrent;
            return stepsCurrent;
        }

        public static float getStepsGoal(DailyActivityData data) {
            return data.steps_goal;
        }

        public static float setStepsGoal(DailyActivityData data, float stepsGoal) {
            data.steps_goal = stepsGoal;
            return stepsGoal;
        }

        public static float getMinsCurrent(DailyActivityData data) {
            return data.mins_current;
        }

        public static float setMinsCurrent(DailyActivityData data, float minsCurrent) {
            data.mins_current = minsCurrent;
            return minsCurrent;
        }

        public static float getMinsGoal(DailyActivityData data) {
            return data.mins_goal;
        }

        public static float setMinsGoal(DailyActivityData data, float minsGoal) {
            data.mins_goal = minsGoal;
            return minsGoal;
        }

        public static float getCaloriesCurrent(DailyActivityData data) {
            return data.calories_current;
        }

        public static float setCaloriesCurrent(DailyActivityData data, float caloriesCurrent) {
            data.calories_current = caloriesCurrent;
            return caloriesCurrent;
        }

        public static float getCaloriesGoal(DailyActivityData data) {
            return data.calories_goal;
        }

        public static float setCaloriesGoal(DailyActivityData data, float caloriesGoal) {
            data.calories_goal = caloriesGoal;
            return caloriesGoal;
        }

        @Override
        public boolean equals(Object obj) {
            DailyActivityData that;
            if (this == obj) {
                return true;
            }
            if (obj != null && ModelHealth.DailyActivityData.class == obj.getClass() && this.steps_current == (that = (DailyActivityData) obj).steps_current && this.steps_goal == that.steps_goal && this.mins_current == that.mins_current && this.mins_goal == that.mins_goal && this.calories_current == that.calories_current && this.calories_goal == that.calories_goal) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "DailyActivityData{steps_current=" + this.steps_current + ", steps_goal=" + this.steps_goal + ", mins_current=" + this.mins_current + ", mins_goal=" + this.mins_goal + ", calories_current=" + this.calories_current + ", calories_goal=" + this.calories_goal + ", error='" + this.error + "'}";
        }
    }

    /**
     * value is a long, which getSleepLabel splits into hours and minutes by dividing by 3600000
     * and 60000.
     */
    public static class SleepData extends HealthData {
        public long value = NO_VALUE;
        public ArrayList<RangedLongValue> sessions = new ArrayList();

        private SleepData() {
            super();
        }

        public static long getValue(SleepData data) {
            return data.value;
        }

        public static long setValue(SleepData data, long value) {
            data.value = value;
            return value;
        }

        public static ArrayList getSessions(SleepData data) {
            return data.sessions;
        }

        public static ArrayList setSessions(SleepData data, ArrayList sessions) {
            data.sessions = sessions;
            return sessions;
        }

        @Override
        public String toString() {
            return "SleepData{value=" + this.value + ", sessions=" + this.sessions + ", error='" + this.error + "'}";
        }
    }

    /**
     * Gson fills fields by name, so the JSON key for the participant count must be spelled
     * paricipant, like the field, while the accessors call it Participant.
     */
    public static class TogetherData extends HealthData {
        public String title = "";
        public int steps = NO_VALUE;
        public int goal;
        public int rank;
        public int paricipant;
        public String rival_name = "";
        public int rival_steps;
        public String status = "";

        private TogetherData() {
            super();
        }

        public static String getTitle(TogetherData data) {
            return data.title;
        }

        public static String setTitle(TogetherData data, String title) {
            data.title = title;
            return title;
        }

        public static int getSteps(TogetherData data) {
            return data.steps;
        }

        public static int setSteps(TogetherData data, int steps) {
            data.steps = steps;
            return steps;
        }

        public static int getGoal(TogetherData data) {
            return data.goal;
        }

        public static int setGoal(TogetherData data, int goal) {
            data.goal = goal;
            return goal;
        }

        public static int getRank(TogetherData data) {
            return data.rank;
        }

        public static int setRank(TogetherData data, int rank) {
            data.rank = rank;
            return rank;
        }

        public static int getParticipant(TogetherData data) {
            return data.paricipant;
        }

        public static int setParticipant(TogetherData data, int participant) {
            data.paricipant = participant;
            return participant;
        }

        public static String getRivalName(TogetherData data) {
            return data.rival_name;
        }

        public static String setRivalName(TogetherData data, String rivalName) {
            data.rival_name = rivalName;
            return rivalName;
        }

        public static int getRivalSteps(TogetherData data) {
            return data.rival_steps;
        }

        public static int setRivalSteps(TogetherData data, int rivalSteps) {
            data.rival_steps = rivalSteps;
            return rivalSteps;
        }

        public static String getStatus(TogetherData data) {
            return data.status;
        }

        public static String setStatus(TogetherData data, String status) {
            data.status = status;
            return status;
        }

        @Override
        public String toString() {
            return "TogetherData{title='" + this.title + "', steps=" + this.steps + ", goal=" + this.goal + ", rank=" + this.rank + ", paricipant=" + this.paricipant + ", rival_name='" + this.rival_name + "', rival_steps=" + this.rival_steps + ", status='" + this.status + "', error='" + this.error + "'}";
        }
    }

    public static class FloorData extends HealthData {
        public float value = NO_VALUE;

        private FloorData() {
            super();
        }

        public static float getValue(FloorData data) {
            return data.value;
        }

        public static float setValue(FloorData data, float value) {
            data.value = value;
            return value;
        }

        @Override
        public String toString() {
            return "FloorData{value=" + this.value + ", error='" + this.error + "'}";
        }
    }

    /**
     * value is a string, and getOngoingValue reports none while it is null or empty.
     */
    public static class OngoingData extends HealthData {
        public String value = "";

        private OngoingData() {
            super();
        }

        public static String getValue(OngoingData data) {
            return data.value;
        }

        public static String setValue(OngoingData data, String value) {
            data.value = value;
            return value;
        }

        @Override
        public String toString() {
            return "OnGoingData{value=" + this.value + ", error='" + this.error + "'}";
        }
    }

    /**
     * value and goal are ints, so getWaterLabel prints whole numbers.
     */
    public static class WaterData extends HealthData {
        public int value = NO_VALUE;
        public int goal;

        private WaterData() {
            super();
        }

        public static int getValue(WaterData data) {
            return data.value;
        }

        public static int setValue(WaterData data, int value) {
            data.value = value;
            return value;
        }

        public static int getGoal(WaterData data) {
            return data.goal;
        }

        public static int setGoal(WaterData data, int goal) {
            data.goal = goal;
            return goal;
        }

        @Override
        public String toString() {
            return "WaterData{value=" + this.value + ", goal=" + this.goal + ", error='" + this.error + "'}";
        }
    }

    public static class StressData extends HealthData {
        public float value = NO_VALUE;
        public float min;
        public float max;

        private StressData() {
            super();
        }

        public static float getValue(StressData data) {
            return data.value;
        }

        public static float setValue(StressData data, float value) {
            data.value = value;
            return value;
        }

        public static float getMin(StressData data) {
            return data.min;
        }

        public static float setMin(StressData data, float min) {
            data.min = min;
            return min;
        }

        public static float getMax(StressData data) {
            return data.max;
        }

        public static float setMax(StressData data, float max) {
            data.max = max;
            return max;
        }

        @Override
        public String toString() {
            return "StressData{value=" + this.value + ", min=" + this.min + ", max=" + this.max + ", error='" + this.error + "'}";
        }
    }

    /**
     * Each field is compared separately and has its own event key, so a record where only max
     * changed sends just HEALTH_SPO2_VALUE_MAX. The stored field is set before notifying because
     * each DataSource is built from a getter that reads the stored record.
     */
    public final void updateSpO2Data(SpO2Data data) {
        // The handler already drops null records; this check covers other callers.
        if (data == null) {
            return;
        }
        if (ModelHealth.SpO2Data.getValue(this.spO2Data) != ModelHealth.SpO2Data.getValue(data)) {
            ModelHealth.SpO2Data.setValue(this.spO2Data, ModelHealth.SpO2Data.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_SPO2_VALUE), new DataSource(getSpO2Value()), false);
        }
        if (ModelHealth.SpO2Data.getMin(this.spO2Data) != ModelHealth.SpO2Data.getMin(data)) {
            ModelHealth.SpO2Data.setMin(this.spO2Data, ModelHealth.SpO2Data.getMin(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_SPO2_VALUE_MIN), new DataSource(getSpO2Min()), false);
        }
        if (ModelHealth.SpO2Data.getMax(this.spO2Data) != ModelHealth.SpO2Data.getMax(data)) {
            ModelHealth.SpO2Data.setMax(this.spO2Data, ModelHealth.SpO2Data.getMax(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_SPO2_VALUE_MAX), new DataSource(getSpO2Max()), false);
        }
        // The stored list is replaced when either list has an element the other lacks, so a
        // smaller or empty list (no_data) replaces it too; the same elements send no event. The
        // new list is kept by reference and sorted in place, so its elements must be mutually
        // comparable.
        if (!ModelHealth.SpO2Data.getRanges(this.spO2Data).containsAll(ModelHealth.SpO2Data.getRanges(data))
                || !ModelHealth.SpO2Data.getRanges(data).containsAll(ModelHealth.SpO2Data.getRanges(this.spO2Data))) {
            ModelHealth.SpO2Data.setRanges(this.spO2Data, ModelHealth.SpO2Data.getRanges(data));
            Collections.sort(ModelHealth.SpO2Data.getRanges(this.spO2Data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_SPO2_RANGE), new DataSource(getSpO2Ranges()), false);
        }
    }

    /**
     * Same per-field pattern as updateSpO2Data, with three keys. Because floats are compared with
     * !=, an unchanged 72.0 sends nothing.
     */
    public final void updateHeartRate(HeartrateData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.HeartrateData.getValue(this.heartrateData) != ModelHealth.HeartrateData.getValue(data)) {
            ModelHealth.HeartrateData.setValue(this.heartrateData, ModelHealth.HeartrateData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_HEART_RATE_VALUE), new DataSource(getHeartRateValue()), false);
        }
        if (ModelHealth.HeartrateData.getMin(this.heartrateData) != ModelHealth.HeartrateData.getMin(data)) {
            ModelHealth.HeartrateData.setMin(this.heartrateData, ModelHealth.HeartrateData.getMin(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_HEART_RATE_VALUE_MIN), new DataSource(getHeartRateMin()), false);
        }
        if (ModelHealth.HeartrateData.getMax(this.heartrateData) != ModelHealth.HeartrateData.getMax(data)) {
            ModelHealth.HeartrateData.setMax(this.heartrateData, ModelHealth.HeartrateData.getMax(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_HEART_RATE_VALUE_MAX), new DataSource(getHeartRateMax()), false);
        }
    }

    /**
     * value is compared as a long. sessions use the same two-way containsAll test, replacement and
     * in-place sort as the SpO2 ranges.
     */
    public final void updateSleep(SleepData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.SleepData.getValue(this.sleepData) != ModelHealth.SleepData.getValue(data)) {
            ModelHealth.SleepData.setValue(this.sleepData, ModelHealth.SleepData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_SLEEP_VALUE), new DataSource(getSleepValue()), false);
        }
        if (!ModelHealth.SleepData.getSessions(this.sleepData).containsAll(ModelHealth.SleepData.getSessions(data))
                || !ModelHealth.SleepData.getSessions(data).containsAll(ModelHealth.SleepData.getSessions(this.sleepData))) {
            ModelHealth.SleepData.setSessions(this.sleepData, ModelHealth.SleepData.getSessions(data));
            Collections.sort(ModelHealth.SleepData.getSessions(this.sleepData));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_SLEEP_SESSIONS), new DataSource(getSleepSessions()), false);
        }
    }

    public final void updateStressData(StressData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.StressData.getValue(this.stressData) != ModelHealth.StressData.getValue(data)) {
            ModelHealth.StressData.setValue(this.stressData, ModelHealth.StressData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_STRESS_VALUE), new DataSource(getStressValue()), false);
        }
        if (ModelHealth.StressData.getMin(this.stressData) != ModelHealth.StressData.getMin(data)) {
            ModelHealth.StressData.setMin(this.stressData, ModelHealth.StressData.getMin(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_STRESS_VALUE_MIN), new DataSource(getStressMin()), false);
        }
        if (ModelHealth.StressData.getMax(this.stressData) != ModelHealth.StressData.getMax(data)) {
            ModelHealth.StressData.setMax(this.stressData, ModelHealth.StressData.getMax(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_STRESS_VALUE_MAX), new DataSource(getStressMax()), false);
        }
    }

    /**
     * Both ints are compared directly, and value and goal each get their own key.
     */
    public final void updateWaterData(WaterData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.WaterData.getValue(this.waterData) != ModelHealth.WaterData.getValue(data)) {
            ModelHealth.WaterData.setValue(this.waterData, ModelHealth.WaterData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_WATER_VALUE), new DataSource(getWaterValue()), false);
        }
        if (ModelHealth.WaterData.getGoal(this.waterData) != ModelHealth.WaterData.getGoal(data)) {
            ModelHealth.WaterData.setGoal(this.waterData, ModelHealth.WaterData.getGoal(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_WATER_GOAL), new DataSource(getWaterGoal()), false);
        }
    }

    /**
     * Five independent checks, so a new reading with an unchanged value can still send diff, min
     * or max events.
     */
    public final void updateBodyComposition(BodyCompositionData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.BodyCompositionData.getValue(this.bodyCompositionData) != ModelHealth.BodyCompositionData.getValue(data)) {
            ModelHealth.BodyCompositionData.setValue(this.bodyCompositionData, ModelHealth.BodyCompositionData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_BODY_COMPOSITION_VALUE), new DataSource(getBodyCompositionValue()), false);
        }
        if (ModelHealth.BodyCompositionData.getDiff(this.bodyCompositionData) != ModelHealth.BodyCompositionData.getDiff(data)) {
            ModelHealth.BodyCompositionData.setDiff(this.bodyCompositionData, ModelHealth.BodyCompositionData.getDiff(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_BODY_COMPOSITION_DIFF), new DataSource(getBodyCompositionDiff()), false);
        }
        if (ModelHealth.BodyCompositionData.getMin(this.bodyCompositionData) != ModelHealth.BodyCompositionData.getMin(data)) {
            ModelHealth.BodyCompositionData.setMin(this.bodyCompositionData, ModelHealth.BodyCompositionData.getMin(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_BODY_COMPOSITION_VALUE_MIN), new DataSource(getBodyCompositionMin()), false);
        }
        if (ModelHealth.BodyCompositionData.getMax(this.bodyCompositionData) != ModelHealth.BodyCompositionData.getMax(data)) {
            ModelHealth.BodyCompositionData.setMax(this.bodyCompositionData, ModelHealth.BodyCompositionData.getMax(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_BODY_COMPOSITION_VALUE_MAX), new DataSource(getBodyCompositionMax()), false);
        }
        // Same two-way containsAll test, replacement and in-place sort as the SpO2 ranges,
        // announced on HEALTH_BODY_COMPOSITION_RANGE.
        if (!ModelHealth.BodyCompositionData.getRanges(this.bodyCompositionData).containsAll(ModelHealth.BodyCompositionData.getRanges(data))
                || !ModelHealth.BodyCompositionData.getRanges(data).containsAll(ModelHealth.BodyCompositionData.getRanges(this.bodyCompositionData))) {
            ModelHealth.BodyCompositionData.setRanges(this.bodyCompositionData, ModelHealth.BodyCompositionData.getRanges(data));
            Collections.sort(ModelHealth.BodyCompositionData.getRanges(this.bodyCompositionData));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_BODY_COMPOSITION_RANGE), new DataSource(getBodyCompositionRanges()), false);
        }
    }

    public final void updateFood(FoodData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.FoodData.getValue(this.foodData) != ModelHealth.FoodData.getValue(data)) {
            ModelHealth.FoodData.setValue(this.foodData, ModelHealth.FoodData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_FOOD_VALUE), new DataSource(getFoodValue()), false);
        }
        if (ModelHealth.FoodData.getGoal(this.foodData) != ModelHealth.FoodData.getGoal(data)) {
            ModelHealth.FoodData.setGoal(this.foodData, ModelHealth.FoodData.getGoal(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_FOOD_GOAL), new DataSource(getFoodGoal()), false);
        }
    }

    /**
     * Only value and goal are applied, each on its own event key.
     */
    public final void updateStepsData(StepsData data) {
        if (data == null) {
            return;
        }
        if (ModelHealth.StepsData.getValue(this.stepsData) != ModelHealth.StepsData.getValue(data)) {
            ModelHealth.StepsData.setValue(this.stepsData, ModelHealth.StepsData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_STEPS_VALUE), new DataSource(getStepsValue()), false);
        }
        if (ModelHealth.StepsData.getGoal(this.stepsData) != ModelHealth.StepsData.getGoal(data)) {
            ModelHealth.StepsData.setGoal(this.stepsData, ModelHealth.StepsData.getGoal(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_STEPS_GOAL), new DataSource(getStepsGoal()), false);
        }
    }

    /**
     * Unlike the other update methods, any difference found by equals copies all six fields, then
     * sends seven events: a bare HEALTH_DAILY_ACTIVITY with an empty DataSource, then one per
     * field, even for fields that did not change. All fields are copied before the first event, so
     * a listener reading any getter sees the complete new record.
     */
    public final void updateDailyActivity(DailyActivityData data) {
        if (data == null) {
            return;
        }
        if (!this.dailyActivityData.equals(data)) {
            ModelHealth.DailyActivityData.setStepsCurrent(this.dailyActivityData, ModelHealth.DailyActivityData.getStepsCurrent(data));
            ModelHealth.DailyActivityData.setStepsGoal(this.dailyActivityData, ModelHealth.DailyActivityData.getStepsGoal(data));
            ModelHealth.DailyActivityData.setMinsCurrent(this.dailyActivityData, ModelHealth.DailyActivityData.getMinsCurrent(data));
            ModelHealth.DailyActivityData.setMinsGoal(this.dailyActivityData, ModelHealth.DailyActivityData.getMinsGoal(data));
            ModelHealth.DailyActivityData.setCaloriesCurrent(this.dailyActivityData, ModelHealth.DailyActivityData.getCaloriesCurrent(data));
            ModelHealth.DailyActivityData.setCaloriesGoal(this.dailyActivityData, ModelHealth.DailyActivityData.getCaloriesGoal(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY), new DataSource(), false);
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY_STEPS_CURRENT), new DataSource(getStepsCurrent()), false);
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY_STEPS_GOAL), new DataSource(getStepsGoalCurrent()), false);
            // Active minutes go out converted by getActiveMinutes, while the goal goes out as
            // stored.
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY_ACTIVE_MINS_CURRENT), new DataSource(getActiveMinutes()), false);
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY_ACTIVE_MINS_GOAL), new DataSource(getActiveMinsGoal()), false);
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY_CALORIES_CURRENT), new DataSource(getCaloriesCurrent()), false);
            notifyDataChanged(new DataEvent(DataKey.HEALTH_DAILY_ACTIVITY_CALORIES_GOAL), new DataSource(getCaloriesGoal()), false);
        }
    }

    /**
     * Strings are compared with equals called on the stored value, and ints with !=. Each of the
     * eight fields has its own key.
     */
    public final void updateTogetherData(TogetherData data) {
        if (data == null) {
            return;
        }
        if (!ModelHealth.TogetherData.getTitle(this.togetherData).equals(ModelHealth.TogetherData.getTitle(data))) {
            ModelHealth.TogetherData.setTitle(this.togetherData, ModelHealth.TogetherData.getTitle(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_TITLE), new DataSource(getTogetherTitle()), false);
        }
        if (ModelHealth.TogetherData.getSteps(this.togetherData) != ModelHealth.TogetherData.getSteps(data)) {
            ModelHealth.TogetherData.setSteps(this.togetherData, ModelHealth.TogetherData.getSteps(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_STEPS), new DataSource(getTogetherSteps()), false);
        }
        if (ModelHealth.TogetherData.getGoal(this.togetherData) != ModelHealth.TogetherData.getGoal(data)) {
            ModelHealth.TogetherData.setGoal(this.togetherData, ModelHealth.TogetherData.getGoal(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_GOAL), new DataSource(getTogetherGoal()), false);
        }
        if (ModelHealth.TogetherData.getRank(this.togetherData) != ModelHealth.TogetherData.getRank(data)) {
            ModelHealth.TogetherData.setRank(this.togetherData, ModelHealth.TogetherData.getRank(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_RANK), new DataSource(getTogetherRank()), false);
        }
        if (ModelHealth.TogetherData.getParticipant(this.togetherData) != ModelHealth.TogetherData.getParticipant(data)) {
            ModelHealth.TogetherData.setParticipant(this.togetherData, ModelHealth.TogetherData.getParticipant(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_PARTICIPANT), new DataSource(getTogetherParticipant()), false);
        }
        if (!ModelHealth.TogetherData.getRivalName(this.togetherData).equals(ModelHealth.TogetherData.getRivalName(data))) {
            ModelHealth.TogetherData.setRivalName(this.togetherData, ModelHealth.TogetherData.getRivalName(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_RIVAL_NAME), new DataSource(getTogetherRivalName()), false);
        }
        if (ModelHealth.TogetherData.getRivalSteps(this.togetherData) != ModelHealth.TogetherData.getRivalSteps(data)) {
            ModelHealth.TogetherData.setRivalSteps(this.togetherData, ModelHealth.TogetherData.getRivalSteps(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_RIVAL_STEPS), new DataSource(getTogetherRivalSteps()), false);
        }
        if (!ModelHealth.TogetherData.getStatus(this.togetherData).equals(ModelHealth.TogetherData.getStatus(data))) {
            ModelHealth.TogetherData.setStatus(this.togetherData, ModelHealth.TogetherData.getStatus(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_TOGETHER_STATUS), new DataSource(getTogetherStatus()), false);
        }
    }

    /**
     * A single field, so at most one event.
     */
    public final void updateFloor(FloorData data) {
        if (data == null) {
            return;
        }
        if (FloorData.getValue(this.floorData) != FloorData.getValue(data)) {
            FloorData.setValue(this.floorData, FloorData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_FLOOR_VALUE), new DataSource(getFloorValue()), false);
        }
    }

    public final void updateOngoing(OngoingData data) {
        if (data == null) {
            return;
        }
        // equals is called on the stored string, which starts empty.
        if (!OngoingData.getValue(this.ongoingData).equals(OngoingData.getValue(data))) {
            OngoingData.setValue(this.ongoingData, OngoingData.getValue(data));
            notifyDataChanged(new DataEvent(DataKey.HEALTH_ONGOING_VALUE), new DataSource(getOngoingValue()), false);
        }
    }

    public float getSpO2Value() {
        return SpO2Data.getValue(this.spO2Data);
    }

    public float getSpO2Min() {
        return SpO2Data.getMin(this.spO2Data);
    }

    public float getSpO2Max() {
        return SpO2Data.getMax(this.spO2Data);
    }

    /**
     * ArrayList.clone is shallow, so listeners get their own list but share the RangedFloatValue
     * elements with the stored one.
     */
    public ArrayList<RangedFloatValue> getSpO2Ranges() {
        return (ArrayList) SpO2Data.getRanges(this.spO2Data).clone();
    }

    public float getHeartRateValue() {
        return HeartrateData.getValue(this.heartrateData);
    }

    public float getHeartRateMin() {
        return HeartrateData.getMin(this.heartrateData);
    }

    public float getHeartRateMax() {
        return HeartrateData.getMax(this.heartrateData);
    }

    public long getSleepValue() {
        return SleepData.getValue(this.sleepData);
    }

    /**
     * Shallow copy, as in getSpO2Ranges.
     */
    public ArrayList<RangedLongValue> getSleepSessions() {
        return (ArrayList) SleepData.getSessions(this.sleepData).clone();
    }

    public float getStepsGoal() {
        return StepsData.getGoal(this.stepsData);
    }

    public float getStepsValue() {
        return StepsData.getValue(this.stepsData);
    }

    public float getBodyCompositionDiff() {
        return BodyCompositionData.getDiff(this.bodyCompositionData);
    }

    public float getBodyCompositionMax() {
        return BodyCompositionData.getMax(this.bodyCompositionData);
    }

    public float getBodyCompositionMin() {
        return BodyCompositionData.getMin(this.bodyCompositionData);
    }

    public float getBodyCompositionValue() {
        return BodyCompositionData.getValue(this.bodyCompositionData);
    }

    public ArrayList<RangedFloatValue> getBodyCompositionRanges() {
        return (ArrayList) BodyCompositionData.getRanges(this.bodyCompositionData).clone();
    }

    public float getFoodGoal() {
        return FoodData.getGoal(this.foodData);
    }

    public float getFoodValue() {
        return FoodData.getValue(this.foodData);
    }

    public float getStressValue() {
        return StressData.getValue(this.stressData);
    }

    public float getStressMin() {
        return StressData.getMin(this.stressData);
    }

    public float getStressMax() {
        return StressData.getMax(this.stressData);
    }

    public int getWaterValue() {
        return WaterData.getValue(this.waterData);
    }

    public float getFloorValue() {
        return FloorData.getValue(this.floorData);
    }

    /**
     * Maps null and empty to none, so listeners of HEALTH_ONGOING_VALUE never receive an empty
     * string.
     */
    public String getOngoingValue() {
        if (OngoingData.getValue(this.ongoingData) != null && !OngoingData.getValue(this.ongoingData).isEmpty()) {
            return OngoingData.getValue(this.ongoingData);
        }
        return "none";
    }

    public int getTogetherParticipant() {
        return TogetherData.getParticipant(this.togetherData);
    }

    public int getTogetherRank() {
        return TogetherData.getRank(this.togetherData);
    }

    public int getTogetherGoal() {
        return TogetherData.getGoal(this.togetherData);
    }

    public int getTogetherSteps() {
        return TogetherData.getSteps(this.togetherData);
    }

    public String getTogetherTitle() {
        return TogetherData.getTitle(this.togetherData);
    }

    public String getTogetherStatus() {
        return TogetherData.getStatus(this.togetherData);
    }

    public String getTogetherRivalName() {
        return TogetherData.getRivalName(this.togetherData);
    }

    public int getTogetherRivalSteps() {
        return TogetherData.getRivalSteps(this.togetherData);
    }

    /**
     * Reads the daily activity record's steps_goal, not StepsData's goal, which getStepsGoal
     * returns.
     */
    public float getStepsGoalCurrent() {
        return DailyActivityData.getStepsGoal(this.dailyActivityData);
    }

    /**
     * Reads the daily activity record's steps_current, not StepsData's value, which getStepsValue
     * returns.
     */
    public float getStepsCurrent() {
        return DailyActivityData.getStepsCurrent(this.dailyActivityData);
    }

    /**
     * Divides mins_current by 60000, so a stored 1800000 gives 30.0. The goal getter below returns
     * its field without conversion.
     */
    public float getActiveMinutes() {
        return DailyActivityData.getMinsCurrent(this.dailyActivityData) / 60000.0f;
    }

    public float getActiveMinsGoal() {
        return DailyActivityData.getMinsGoal(this.dailyActivityData);
    }

    public float getCaloriesGoal() {
        return DailyActivityData.getCaloriesGoal(this.dailyActivityData);
    }

    public float getCaloriesCurrent() {
        return DailyActivityData.getCaloriesCurrent(this.dailyActivityData);
    }

    public String getStepsLink() {
        return this.stepsData.link;
    }

    public String getSleepLink() {
        return this.sleepData.link;
    }

    public String getHeartRateLink() {
        return this.heartrateData.link;
    }

    public String getSpO2Label(boolean includeValue) {
        String spO2Label = this.context.getString(StringResIds.health_blood_oxygen);
        String percentageFormat = this.context.getString(StringResIds.health_percentage);
        // Comparing the float with NO_VALUE widens it to -1.0f. The value is truncated
        // for display, so 97.8 gives 97.
        if (!includeValue || ModelHealth.SpO2Data.getValue(this.spO2Data) == NO_VALUE) {
            return spO2Label;
        }
        return spO2Label + ", " + String.format(Locale.getDefault(), percentageFormat, (int) ModelHealth.SpO2Data.getValue(this.spO2Data));
    }

    /**
     * No format resource is used: the truncated int follows a comma, so 72.9 becomes the label, a
     * comma and 72.
     */
    public String getHeartRateLabel(boolean includeValue) {
        String heartRateLabel = this.context.getString(StringResIds.health_heart_rate);
        if (!includeValue || ModelHealth.HeartrateData.getValue(this.heartrateData) == NO_VALUE) {
            return heartRateLabel;
        }
        return heartRateLabel + ", " + ((int) ModelHealth.HeartrateData.getValue(this.heartrateData));
    }

    /**
     * hours and minutes are computed before the NO_VALUE check but used only after it. For a value
     * of 27000000, hours is 7, and the remaining 1800000 gives 30 minutes; both go to the format
     * in that order.
     */
    public String getSleepLabel(boolean includeValue) {
        String sleepLabel = this.context.getString(StringResIds.health_sleep);
        String sleepTimeFormat = this.context.getString(StringResIds.health_sleep_time);
        int hours = (int) (ModelHealth.SleepData.getValue(this.sleepData) / 3600000);
        int minutes = (int) ((ModelHealth.SleepData.getValue(this.sleepData) - (((long) hours) * 3600000)) / 60000);
        if (!includeValue || ModelHealth.SleepData.getValue(this.sleepData) == NO_VALUE) {
            return sleepLabel;
        }
        return sleepLabel + ", " + String.format(Locale.getDefault(), sleepTimeFormat, hours, minutes);
    }

    /**
     * Appends the raw int, so a value of 6 gives the label, a comma and 6.
     */
    public String getWaterLabel(boolean isExpanded) {
        String label = this.context.getString(StringResIds.health_water);
        if (!isExpanded || ModelHealth.WaterData.getValue(this.waterData) == NO_VALUE) {
            return label;
        }
        return label + ", " + ModelHealth.WaterData.getValue(this.waterData);
    }

    /**
     * The float is appended by string concatenation, so a value of 1500 appears as 1500.0,
     * followed by the calories word.
     */
    public String getFoodLabel(boolean isExpanded) {
        String label = this.context.getString(StringResIds.health_consumed);
        if (!isExpanded || ModelHealth.FoodData.getValue(this.foodData) == NO_VALUE) {
            return label;
        }
        return label + ", " + ModelHealth.FoodData.getValue(this.foodData) + ", " + this.context.getString(StringResIds.health_calories);
    }

    /**
     * steps and minutes are truncated to ints, while calories is appended as a float.
     * calories_current starts at 0 rather than NO_VALUE, so for a default record the steps_current
     * test returns the plain label. getQuantityString picks the plural form from steps and also
     * uses steps as the format argument.
     */
    public String getDailyActivityLabel(boolean includeValue) {
        String dailyActivityLabel = this.context.getString(StringResIds.health_daily_activity);
        String minutesFormat = this.context.getString(StringResIds.health_mins);
        int steps = (int) getStepsCurrent();
        int minutes = (int) getActiveMinutes();
        if (!includeValue || ModelHealth.DailyActivityData.getStepsCurrent(this.dailyActivityData) == NO_VALUE || ModelHealth.DailyActivityData.getCaloriesCurrent(this.dailyActivityData) == NO_VALUE) {
            return dailyActivityLabel;
        }
        return this.context.getResources().getQuantityString(StringResIds.health_step_count, steps, steps) + ", " + this.context.getString(StringResIds.health_activity_time) + " " + String.format(Locale.getDefault(), minutesFormat, minutes) + ", " + ModelHealth.DailyActivityData.getCaloriesCurrent(this.dailyActivityData) + " " + this.context.getString(StringResIds.health_activity_calories);
    }

    /**
     * isExpanded wins over isContentDescription whenever a value exists, and Math.round turns
     * 1234.5 into 1235. The content-description form needs both goal and value to differ from
     * NO_VALUE; goal starts at 0, so a default record fails only on value.
     */
    public String getStepsLabel(boolean isExpanded, boolean isContentDescription) {
        String stepsLabel = this.context.getString(StringResIds.health_steps);
        int steps = Math.round(ModelHealth.StepsData.getValue(this.stepsData));
        int target = Math.round(ModelHealth.StepsData.getGoal(this.stepsData));
        if (isExpanded && ModelHealth.StepsData.getValue(this.stepsData) != NO_VALUE) {
            return stepsLabel + ", " + steps;
        }
        if (isContentDescription && ModelHealth.StepsData.getGoal(this.stepsData) != NO_VALUE && ModelHealth.StepsData.getValue(this.stepsData) != NO_VALUE) {
            return this.context.getResources().getQuantityString(StringResIds.health_step_count, steps, steps) + " ," + this.context.getResources().getQuantityString(StringResIds.health_step_target, target, target);
        }
        return stepsLabel;
    }

    /**
     * Truncates the value to an int before formatting, as the SpO2 label does.
     */
    public String getStressLabel(boolean includeValue) {
        String stressLabel = this.context.getString(StringResIds.health_stress);
        String stressFormat = this.context.getString(StringResIds.health_stress_with_value);
        if (!includeValue || ModelHealth.StressData.getValue(this.stressData) == NO_VALUE) {
            return stressLabel;
        }
        return stressLabel + ", " + String.format(Locale.getDefault(), stressFormat, (int) ModelHealth.StressData.getValue(this.stressData));
    }

    /**
     * This and the workout labels that follow are plain resource strings with no stored data
     * behind them.
     */
    public String getRunningCoachLabel() {
        return this.context.getString(StringResIds.health_running_coach);
    }

    public String getRunningLabel() {
        return this.context.getString(StringResIds.health_running);
    }

    public String getCyclingLabel() {
        return this.context.getString(StringResIds.health_cycling);
    }

    public String getWeightMachineLabel() {
        return this.context.getString(StringResIds.health_weight_machine);
    }

    public String getSwimmingPoolLabel() {
        return this.context.getString(StringResIds.health_swimming_pool);
    }

    public String getSwimmingOutdoorLabel() {
        return this.context.getString(StringResIds.health_swimming_outdoor);
    }

    public String getWalkingLabel() {
        return this.context.getString(StringResIds.health_walking);
    }

    public String getWorkOutLabel() {
        return this.context.getString(StringResIds.health_work_out);
    }

    public String getCircuitTrainingLabel() {
        return this.context.getString(StringResIds.health_circuit_training);
    }

    public String getEllipticalTrainerLabel() {
        return this.context.getString(StringResIds.health_elliptical_trainer);
    }

    public String getTreadmillLabel() {
        return this.context.getString(StringResIds.health_treadmill);
    }

    public String getExerciseBikeLabel() {
        return this.context.getString(StringResIds.health_exercise_bike);
    }

    public String getHikingLabel() {
        return this.context.getString(StringResIds.health_hiking);
    }

    public String getOtherWorkoutLabel() {
        return this.context.getString(StringResIds.health_other_workout);
    }

    /**
     * Each per-type pair below reads enabledTypes directly or writes it through setEnabled;
     * isEnabled and setTypeEnabled dispatch to these pairs.
     */
    public boolean isBodyCompositionEnabled() {
        return this.enabledTypes.contains(HealthType.BODY_COMPOSITION);
    }

    public void setBodyCompositionEnabled(boolean enabled) {
        this.setEnabled(HealthType.BODY_COMPOSITION, enabled);
    }

    public boolean isDailyActivityEnabled() {
        return this.enabledTypes.contains(HealthType.DAILY_ACTIVITY);
    }

    public void setDailyActivityEnabled(boolean enabled) {
        this.setEnabled(HealthType.DAILY_ACTIVITY, enabled);
    }

    public boolean isFloorEnabled() {
        return this.enabledTypes.contains(HealthType.FLOOR);
    }

    public void setFloorEnabled(boolean enabled) {
        this.setEnabled(HealthType.FLOOR, enabled);
    }

    public boolean isFoodEnabled() {
        return this.enabledTypes.contains(HealthType.FOOD);
    }

    public void setFoodEnabled(boolean enabled) {
        this.setEnabled(HealthType.FOOD, enabled);
    }

    public boolean isHeartRateEnabled() {
        return this.enabledTypes.contains(HealthType.HEART_RATE);
    }

    public void setHeartRateEnabled(boolean enabled) {
        this.setEnabled(HealthType.HEART_RATE, enabled);
    }

    public boolean isOngoingEnabled() {
        return this.enabledTypes.contains(HealthType.ONGOING);
    }

    public void setOngoingEnabled(boolean enabled) {
        this.setEnabled(HealthType.ONGOING, enabled);
    }

    public boolean isSleepEnabled() {
        return this.enabledTypes.contains(HealthType.SLEEP);
    }

    public void setSleepEnabled(boolean enabled) {
        this.setEnabled(HealthType.SLEEP, enabled);
    }

    public boolean isSpO2Enabled() {
        return this.enabledTypes.contains(HealthType.SPO2);
    }

    public void setSpO2Enabled(boolean enabled) {
        this.setEnabled(HealthType.SPO2, enabled);
    }

    public boolean isStepsEnabled() {
        return this.enabledTypes.contains(HealthType.STEPS);
    }

    public void setStepsEnabled(boolean enabled) {
        this.setEnabled(HealthType.STEPS, enabled);
    }

    public boolean isStressEnabled() {
        return this.enabledTypes.contains(HealthType.STRESS);
    }

    public void setStressEnabled(boolean enabled) {
        this.setEnabled(HealthType.STRESS, enabled);
    }

    public boolean isTogetherEnabled() {
        return this.enabledTypes.contains(HealthType.TOGETHER);
    }

    public void setTogetherEnabled(boolean enabled) {
        this.setEnabled(HealthType.TOGETHER, enabled);
    }

    public boolean isWaterEnabled() {
        return this.enabledTypes.contains(HealthType.WATER);
    }

    public void setWaterEnabled(boolean enabled) {
        this.setEnabled(HealthType.WATER, enabled);
    }

    public String getFoodLink() {
        return this.foodData.link;
    }

    public String getWaterLink() {
        return this.waterData.link;
    }

    /**
     * Returns the stored goal, which updateWaterData announces on HEALTH_WATER_GOAL using this
     * getter's value.
     */
    public int getWaterGoal() {
        return WaterData.getGoal(this.waterData);
    }
}

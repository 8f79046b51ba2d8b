/*
 * Keeps one process-wide registry of data models keyed by type and an optional sub-key, creating
 * each on first request through a single switch over ModelType. setContext must run before the
 * first request for a model not yet made, because models are built with the stored application
 * context; a different application context discards the cache so later requests build new models.
 * Every public method is synchronized on the single instance, so concurrent requests for one id
 * get one model. release unbinds every model before forgetting them.
 */
package app.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One instance: the data models by type, each made on first use with the app's context. */
public final class DataManager {
    /**
     * Made lazily by getInstance, under the class lock.
     */
    private static DataManager instance;

    /**
     * Ids are "TYPE/key"; getModel uses the empty key, so its id is for example "TIME/".
     */
    private final Map<String, DataBinder> models = new HashMap<>();
    private Context context;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** The context models are made with; the face and its layers set it when they are built. */
    public synchronized void setContext(Context context) {
        // Comparing application contexts rather than the given ones lets an activity and a service
        // of the same app share the same models.
        Context application = context.getApplicationContext();
        if (this.context != application) {
            // Another application (a new process's, or a new test's): its models start anew.
            models.clear();
            this.context = application;
        }
    }

    public synchronized DataBinder getModel(ModelType type) {
        return getModelForKey(type, "");
    }

    /** A model of this type kept apart under key (e.g. one world clock per slot). */
    public synchronized DataBinder getModelForKey(ModelType type, String key) {
        // Example: getModelForKey(WORLDCLOCK, "1") gives id "WORLDCLOCK/1", kept apart from
        // "WORLDCLOCK/2".
        String id = type + "/" + key;
        DataBinder model = models.get(id);
        if (model == null) {
            // Only reached when nothing is cached for the id, because creating a model needs the
            // context.
            if (context == null) {
                throw new IllegalStateException("DataManager has no context yet");
            }
            model = create(type, key);
            models.put(id, model);
        }
        return model;
    }

    /** Unbinds every model and forgets them all. */
    public synchronized void release() {
        // Unbinding first runs each bound model's pause, stop and destroy hooks, so models that
        // registered receivers or observers drop them before the models are forgotten.
        for (DataBinder model : models.values()) {
            model.unbindAll();
        }
        models.clear();
    }

    private DataBinder create(ModelType type, String key) {
        // Every constant now has a case, so default throws only for a constant added without one.
        // WORLDCLOCK is the only model given the sub-key, as its morphId, instead of the type's
        // name.
        switch (type) {
            case TIME: return new TimeModel(context, type.name());
            case PREVIEW_TIME: return new PreviewTimeModel(context, type.name());
            case LANGUAGE: return new LanguageModel(context, type.name());
            case ALARM: return new app.analog.data.AlarmModel(context, type.name());
            case PREVIEW_ALARM: return new app.analog.data.PreviewAlarmModel(context, type.name());
            case WORLDCLOCK: return new app.analog.data.WorldClockModel(context, key);
            case TIMER: return new app.res.ids.data.TimerModel(context, type.name());
            case PREVIEW_TIMER: return new app.res.ids.data.PreviewTimerModel(context, type.name());
            case MOONPHASE: return new app.watchface.data.MoonPhaseSensor(context, type.name());
            case PREVIEW_MOONPHASE: return new app.watchface.data.PreviewMoonPhase(context, type.name());
            case WEATHER: return new WeatherProvider(context, type.name());
            case PREVIEW_WEATHER: return new PreviewWeatherProvider(context, type.name());
            case BATTERY: return new BatteryModel(context, type.name());
            case PREVIEW_BATTERY: return new PreviewBatteryModel(context, type.name());
            case MEDIACONTROLLER: return new app.analog.data.MediaControllerModel(context, type.name());
            case REMINDERS: return new ReminderProvider(context, type.name());
            case PREVIEW_REMINDERS: return new PreviewReminderProvider(context, type.name());
            case SENSOR: return new app.watchface.data.BarometerSensor(context, type.name());
            case PREVIEW_SENSOR: return new app.watchface.data.PreviewSensor(context, type.name());
            case ALTIMETER: return new app.watchface.data.AltimeterSensor(context, type.name());
            case PREVIEW_ALTIMETER: return new app.watchface.data.PreviewAltimeter(context, type.name());
            case HEALTH: return new com.samsung.android.watch.watchface.data.ModelHealth(context, type.name());
            case PREVIEW_HEALTH: return new PreviewHealthModel(context, type.name());
            default:
                throw new IllegalArgumentException("no model for " + type);
        }
    }
}

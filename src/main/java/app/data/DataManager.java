package app.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One instance: the data models by type, each made on first use with the app's context. */
public final class DataManager {
    private static DataManager instance;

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
        if (this.context == null || this.context != context.getApplicationContext()) {
            if (this.context != null) {
                release();
            }
            this.context = context.getApplicationContext();
        }
    }

    public synchronized DataBinder getModel(ModelType type) {
        return getModelForKey(type, "");
    }

    /** A model of this type kept apart under key (e.g. one world clock per slot). */
    public synchronized DataBinder getModelForKey(ModelType type, String key) {
        String id = type + "/" + key;
        DataBinder model = models.get(id);
        if (model == null) {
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
        for (DataBinder model : models.values()) {
            model.unbindAll();
        }
        models.clear();
    }

    private DataBinder create(ModelType type, String key) {
        switch (type) {
            default:
                throw new IllegalArgumentException("no model for " + type);
        }
    }
}

/*
 * Loads a list of settings, each with a default and an optional closed set of candidates, from an
 * app asset. It then fills the current choices from a saved Bundle or from an XML result file, and
 * any missing or invalid choice falls back to its default. initialize() must run before the
 * getters, because until then keys, candidates and selections are empty. updateSelection changes a
 * choice, and for a persistent store save() rewrites the result file and calls notifyChanged. That
 * call makes every other live file-backed store of the same package reload and tell its listeners
 * which keys changed.
 */
package app.res.ids.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import app.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The face's settings. The settings file (an asset shipped with the app) lists each setting with
 * its default and, where the choice is closed, its candidates. The user's choices live in the
 * result file in the app's files dir. A store built from a saved state holds that state's
 * choices and keeps them in memory only.
 */
public class SettingsStore {
    private static final String TAG = "SettingsStore";
    /**
     * Weak references, so registering here does not keep a store alive; cleared entries are pruned
     * in notifyChanged, and every access is synchronized on the list itself.
     */
    private static final List<WeakReference<SettingsStore>> liveStores = new ArrayList<>();

    public interface SettingsListener {
        /** The keys whose choice changed outside the store (a restore, the companion). */
        void updateSelections(List<String> selections);
    }

    private final Context context;
    private final String settingsXml;
    private final String resultXml;
    private final Bundle savedState;
    private final List<String> keys = new ArrayList<>();
    /**
     * An empty candidate list marks an open choice, for which isCandidate accepts any value.
     */
    private final Map<String, List<String>> candidates = new LinkedHashMap<>();
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> selections = new LinkedHashMap<>();
    private final List<SettingsListener> listeners = new ArrayList<>();
    /**
     * False until setPersistent(true); while false, updateSelection changes the choice in memory
     * only and save() writes nothing.
     */
    private boolean persistent;

    public SettingsStore(Context context, String settingsXml, String resultXml) {
        this(context, settingsXml, resultXml, null);
    }

    public SettingsStore(Context context, String settingsXml, Bundle savedState) {
        this(context, settingsXml, null, savedState);
    }

    private SettingsStore(Context context, String settingsXml, String resultXml, Bundle savedState) {
        this.context = context;
        this.settingsXml = settingsXml;
        this.resultXml = resultXml;
        this.savedState = savedState;
    }

    /** Reads the settings file, then the choices of the result file or the saved state. */
    public void initialize() throws IOException {
        try (InputStream in = context.getAssets().open(settingsXml)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String key = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // A candidate belongs to the most recent setting tag; one that comes before any
                // setting (key still null) is ignored. A key listed twice appears twice in keys,
                // so getSettingId gives its first place, while its default and candidates come
                // from the last listing.
                if (parser.getName().equals("setting")) {
                    key = parser.getAttributeValue(null, "key");
                    keys.add(key);
                    defaults.put(key, parser.getAttributeValue(null, "default"));
                    candidates.put(key, new ArrayList<>());
                } else if (parser.getName().equals("candidate") && key != null) {
                    candidates.get(key).add(parser.getAttributeValue(null, "value"));
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            // Wrapping the parser error leaves initialize with a single checked exception type for
            // callers.
            throw new IOException("bad settings file " + settingsXml, e);
        }
        // Registration comes after the first reload, so notifyChanged never reaches a store whose
        // selections are not yet filled.
        reload();
        synchronized (liveStores) {
            liveStores.add(new WeakReference<>(this));
        }
    }

    /** Takes the choices again from the result file or the saved state; returns the keys that changed. */
    private List<String> reload() {
        // A saved-state store never reads the file, which is what keeps its choices in memory
        // only.
        Map<String, String> stored = savedState != null ? fromBundle(savedState) : readResult();
        List<String> changed = new ArrayList<>();
        for (String key : keys) {
            String value = stored.get(key);
            // A stored value that is missing, null (Bundle.getString gives null for a non-string
            // entry) or no longer among the candidates is replaced by the default, so each listed
            // key gets a selection.
            if (value == null || !isCandidate(key, value)) {
                value = defaults.get(key);
            }
            // Map.put returns the previous choice, which is null on the first load, so the first
            // reload reports every key as changed; later calls report only keys whose value
            // differs, e.g. "a" to "b" is reported and "b" to "b" is not.
            if (!value.equals(selections.put(key, value))) {
                changed.add(key);
            }
        }
        return changed;
    }

    private static Map<String, String> fromBundle(Bundle bundle) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    /** The choices the result file holds; none when it is missing or malformed. */
    private Map<String, String> readResult() {
        Map<String, String> map = new LinkedHashMap<>();
        File file = new File(context.getFilesDir(), resultXml);
        if (!file.exists()) {
            return map;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only selection tags count; a later selection with the same key overwrites an
                // earlier one, and keys absent from the settings file are dropped by reload, which
                // walks only keys.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("selection")) {
                    map.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "readResult: " + e);
            // Clearing the partly read map means a damaged file gives all defaults rather than a
            // mix of old choices and defaults.
            map.clear();
        }
        return map;
    }

    private boolean isCandidate(String key, String value) {
        // Precondition: key must be known, since candidates.get would give null otherwise; both
        // callers ensure it, as reload walks keys and updateSelection checks keys first.
        List<String> list = candidates.get(key);
        return list.isEmpty() || list.contains(value);
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void addListener(SettingsListener listener) {
        // A listener already added is not added again, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    /** The setting's id (its place in the settings file), -1 for an unknown key. */
    public int getSettingId(String key) {
        return keys.indexOf(key);
    }

    /** The chosen candidate's index in the setting's list, -1 for an unknown id or an open choice. */
    public int getSelectedIndex(int settingId) {
        // Ids are indexes into keys, so valid ids run from 0 to keys.size() - 1.
        if (settingId < 0 || settingId >= keys.size()) {
            return -1;
        }
        String key = keys.get(settingId);
        // For an open choice the candidate list is empty, so indexOf gives -1 even though a value
        // is selected.
        return candidates.get(key).indexOf(selections.get(key));
    }

    public String getSelectedValue(String key) {
        return selections.get(key);
    }

    /**
     * Chooses value for key; true when the choice changed. A persistent store writes the result
     * file at once.
     *
     * @throws IllegalArgumentException for an unknown key or a value that is not a candidate
     */
    public boolean updateSelection(String key, String value) {
        // Checking keys first also keeps isCandidate from being reached with an unknown key.
        if (!keys.contains(key) || value == null || !isCandidate(key, value)) {
            throw new IllegalArgumentException("no candidate " + value + " for " + key);
        }
        // The choice is stored before any write, so a store that is not persistent still keeps it
        // in memory; this store's own listeners are not called, as they hear only changes made
        // outside it.
        if (value.equals(selections.put(key, value))) {
            return false;
        }
        if (persistent) {
            save();
        }
        return true;
    }

    /**
     * Writes the choices to the result file and has the app's other live stores read it; a store
     * that is not persistent writes nothing.
     */
    public void save() {
        // A store built from a saved state has a null resultXml, so it writes nothing even when
        // made persistent.
        if (!persistent || resultXml == null) {
            return;
        }
        // FileOutputStream truncates the file, so the whole result is rewritten from selections
        // each time, in the order the keys were first loaded.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), resultXml))) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "result");
            for (Map.Entry<String, String> entry : selections.entrySet()) {
                serializer.startTag(null, "selection");
                serializer.attribute(null, "key", entry.getKey());
                serializer.attribute(null, "value", entry.getValue());
                serializer.endTag(null, "selection");
            }
            serializer.endTag(null, "result");
            serializer.endDocument();
        } catch (IOException e) {
            Logger.error(TAG, "save: " + e);
            // Returning here skips notifying the other stores, since the file may be incomplete.
            return;
        }
        // The app's other live stores (a running face, the editor's preview) take the new choices.
        notifyChanged(context, this);
    }

    /** Tells every live file-backed store of this app to read its result file again. */
    public static void notifyChanged(Context context) {
        notifyChanged(context, null);
    }

    /**
     * saved is the store that just wrote the file; it is left out because its selections already
     * match, and null (from the public overload) reloads every matching store.
     */
    private static void notifyChanged(Context context, SettingsStore saved) {
        // Stores are collected under the lock but reloaded after it is released, so a listener
        // that initializes another store, which adds to liveStores, does not change the list while
        // it is being walked.
        List<SettingsStore> stores = new ArrayList<>();
        synchronized (liveStores) {
            liveStores.removeIf(ref -> ref.get() == null);
            for (WeakReference<SettingsStore> ref : liveStores) {
                SettingsStore store = ref.get();
                // Saved-state stores are skipped because they never read the file; only stores
                // whose context has the caller's package name take part.
                if (store != saved && store.savedState == null && store.context.getPackageName().equals(context.getPackageName())) {
                    stores.add(store);
                }
            }
        }
        for (SettingsStore store : stores) {
            List<String> changed = store.reload();
            if (!changed.isEmpty()) {
                // The listener list is copied, so a listener may remove itself or add another
                // while being called.
                for (SettingsListener listener : new ArrayList<>(store.listeners)) {
                    listener.updateSelections(changed);
                }
            }
        }
    }
}

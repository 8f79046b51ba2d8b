/*
 * Reads one column of the reminders table into a list of texts, replacing the list only when the
 * new read differs. The count is the list's size and getText formats from the same list, so both
 * reflect the last reload.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.watch.watchface.analogmodular.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders app's reminders: their count and texts, read from its content provider and read
 * again when the provider reports a change. Reports REMINDERS (the count) when they change.
 */
public class ReminderProvider extends ProviderModel {
    /** The reminders app's provider: table "reminders", one row per reminder, its text in "text". */
    public static final String AUTHORITY = "com.samsung.android.app.reminder.provider";
    public static final Uri REMINDERS_URI = Uri.parse("content://" + AUTHORITY + "/reminders");

    /**
     * Replaced whole on each change, never edited in place; starts empty, so the count is 0 until
     * the first reload.
     */
    private List<String> texts = new ArrayList<>();

    public ReminderProvider(Context context, String morphId) {
        super(context, morphId, REMINDERS_URI);
    }

    /** The number of reminders. */
    public int getValue() {
        return texts.size();
    }

    /**
     * The reminders as text: the count ("3 reminders") when withCount, then the reminders' own
     * texts when withTexts, joined by ", " or, when multiLine, by line breaks.
     */
    public String getText(boolean withCount, boolean withTexts, boolean multiLine) {
        List<String> parts = new ArrayList<>();
        if (withCount) {
            // The quantity string picks the plural form for the count and formats the count into
            // it.
            parts.add(context.getResources().getQuantityString(R.plurals.pd_reminders, texts.size(), texts.size()));
        }
        if (withTexts) {
            parts.addAll(texts);
        }
        // Example: texts "A" and "B" with withCount false, withTexts true and multiLine false give
        // "A, B"; with both content flags false the result is an empty string.
        return String.join(multiLine ? "\n" : ", ", parts);
    }

    @Override
    protected void reload() {
        List<String> read = new ArrayList<>();
        // Null when the reminders app is not installed: then there are no reminders.
        try (Cursor cursor = context.getContentResolver().query(REMINDERS_URI, new String[] {"text"}, null, null, null)) {
            // try-with-resources accepts a null cursor and skips closing it, and this guard then
            // reads nothing.
            while (cursor != null && cursor.moveToNext()) {
                read.add(cursor.getString(0));
            }
        }
        // List equality compares order and content, so the same reminders in a new order also
        // notify; the value sent is the new count.
        if (!read.equals(texts)) {
            texts = read;
            notifyDataChanged(DataKey.REMINDERS, new DataSource(texts.size()));
        }
    }
}

/*
 * Rebuilds its children from a list of SelectionItems and keeps a map from selection id to summary
 * row, so setSummary can update the text later. Row taps go through pick to the single
 * OnPickListener. Only the chosen candidate's index is sent, and the listener decides what to
 * store.
 */
package app.config.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.watchface.stylizer.stylize.PrivCandidate;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import app.config.selection.SelectionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's list: for each selection item its title, then one row per selection showing that
 * selection's summary. Touching a row of an item that changes by scroll opens the list of its
 * candidates (tagged "selectionId/candidateId"), and touching one of those picks it; touching a
 * row of an item that changes by touch picks the selection's candidate at once. Rows are tagged
 * with their selection's id.
 */
public class SettingsView extends LinearLayout {
    public interface OnPickListener {
        void onPick(PrivSelection selection, int candidateIndex);
    }

    /**
     * Keys are selection ids, so if two selections share an id, only the last row is reachable by
     * setSummary.
     */
    private final Map<String, TextView> summaries = new HashMap<>();
    private OnPickListener onPickListener;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    public void setSelectionItems(List<SelectionItem> items) {
        // Clearing views and map together makes a second call replace the list instead of
        // appending to it.
        removeAllViews();
        summaries.clear();
        for (SelectionItem item : items) {
            addView(text(item.title, 16));
            for (PrivSelection selection : item.selections) {
                TextView row = text("", 14);
                row.setTag(selection.getId());
                summaries.put(selection.getId(), row);
                addView(row);
                if (item.changeMode == SelectionItem.ChangeMode.CHANGE_CANDIDATE_BY_TOUCH) {
                    // Shows the first candidate's icon, so a selection here needs at least one
                    // candidate, or get(0) throws IndexOutOfBoundsException.
                    row.setCompoundDrawablesRelativeWithIntrinsicBounds(selection.getCandidates().get(0).getIconResId(), 0, 0, 0);
                    // Sends the currently selected candidate id as the index, so the touch repeats
                    // the current choice rather than stepping to another.
                    row.setOnClickListener(v -> pick(selection, selection.getSelectedCandidateId()));
                } else {
                    LinearLayout candidates = candidateList(selection);
                    // Added right after its row and hidden, so tapping the row unfolds the
                    // candidates under it and tapping again folds them.
                    addView(candidates);
                    row.setOnClickListener(v -> candidates.setVisibility(candidates.getVisibility() == VISIBLE ? GONE : VISIBLE));
                }
            }
        }
    }

    public void setSummary(String key, String summary) {
        // The key must be a selection id from the last setSelectionItems call, or get returns null
        // and setText throws.
        summaries.get(key).setText(summary);
    }

    private LinearLayout candidateList(PrivSelection selection) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setVisibility(GONE);
        List<PrivCandidate> candidates = selection.getCandidates();
        for (int i = 0; i < candidates.size(); i++) {
            // Effectively final copy of i for the click lambda.
            int index = i;
            TextView row = text(candidates.get(i).getLabel(), 14);
            row.setTag(selection.getId() + "/" + candidates.get(i).getId());
            row.setPaddingRelative(dp(24), dp(4), 0, dp(4));
            row.setOnClickListener(v -> {
                // Folds the list before reporting the pick.
                list.setVisibility(GONE);
                pick(selection, index);
            });
            list.addView(row);
        }
        return list;
    }

    private void pick(PrivSelection selection, int candidateIndex) {
        // Taps that come before setOnPickListener is called are dropped.
        if (onPickListener != null) {
            onPickListener.onPick(selection, candidateIndex);
        }
    }

    private TextView text(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    private int dp(int dp) {
        // The cast truncates: dp(4) is 8 px at density 2 and 5 px at density 1.33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

/*
 * Holds the editor's parts in public fields filled in onCreate: the preview, the face, the
 * selection items, the settings list, the view model, and an editor session over the face's
 * complicationManager. Picks flow from SettingsView through onPick either to the face and the
 * summary row or to viewModel. The preview is redrawn after each change. Subclasses must create
 * the face in setupWatchface and fill selectionItems in buildSelections.
 */
package app.config.activity;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.watch.watchface.WatchfaceView;
import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.watchface.stylizer.stylize.PrivCandidate;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import app.config.ConfigHost;
import app.config.selection.SelectionItem;
import app.config.view.ConfigViewModel;
import app.config.view.SettingsView;
import app.res.ids.WatchfaceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A watch face editor: a preview of the face above the list of its settings. onCreate runs the
 * steps in order: prepare the screen, set up the watchface, build the selections, show them with
 * their summaries, observe the user's picks, then load the complication slots' data.
 * A pick of a candidate is applied to the face (which saves it) and shown as the summary; a touch
 * on a complication candidate is reported through viewModel instead.
 */
public abstract class ConfigActivityBase extends Activity implements ConfigHost {
    public WatchfaceView watchfaceView;
    public WatchfaceBase watchface;
    public final List<SelectionItem> selectionItems = new ArrayList<>();
    public SettingsView settingsView;
    public ConfigViewModel viewModel;
    public c.a0.g.f0.EditorSession editorSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepare();
        setupWatchface();
        // Needs the face that setupWatchface set, since the session is built from its
        // complicationManager; a face still null here throws NullPointerException.
        editorSession = new c.a0.g.f0.EditorSession(getWatchface().complicationManager);
        buildSelections();
        // Must come before updateSummaries, which writes into the rows this call creates.
        settingsView.setSelectionItems(selectionItems);
        updateSummaries();
        observeSettings();
        refreshComplications();
    }

    /** Lays out the screen and creates the editor's state. */
    public void onPrepare() {
        setContentView(R.layout.activity_config);
        settingsView = findViewById(R.id.settings_view);
        viewModel = new ConfigViewModel();
    }

    /** Finds the preview; the subclass then creates the face and hands it to the preview. */
    public void setupWatchface() {
        watchfaceView = findViewById(R.id.watchface_view);
    }

    /** Adds the face's selection items to selectionItems. */
    public abstract void buildSelections();

    /** Shows each selection's chosen candidate as its summary. */
    public void updateSummaries() {
        for (SelectionItem item : selectionItems) {
            for (PrivSelection selection : item.selections) {
                // The range check skips selections with no valid pick, such as an id of -1 or one
                // past the end of the candidate list, leaving their rows blank.
                int index = selection.getSelectedCandidateId();
                if (index >= 0 && index < selection.getCandidates().size()) {
                    settingsView.setSummary(selection.getId(), selection.getCandidates().get(index).getLabel());
                }
            }
        }
    }

    /** Observes the user's picks in the list. */
    public void observeSettings() {
        settingsView.setOnPickListener(this::onPick);
    }

    /** Loads the data of the complication slots and hands it to onComplicationDataLoaded. */
    public void refreshComplications() {
        // The subclass receives the data before the redraw, so the invalidated preview draws with
        // the new data.
        onComplicationDataLoaded(editorSession.getComplicationsPreviewData());
        getWatchfaceView().invalidate();
    }

    /** The data of each complication slot, by slot id. */
    public abstract void onComplicationDataLoaded(Map<Integer, c.a0.d.i.a> dataMap);

    private void onPick(PrivSelection selection, int candidateIndex) {
        PrivCandidate candidate = selection.getCandidates().get(candidateIndex);
        if (candidate.isComplication()) {
            // A complication candidate is only reported; the selection's chosen id and the face
            // stay unchanged.
            viewModel.onComplicationTouched(candidate.getComplicationKey());
            return;
        }
        selection.setSelectedCandidateId(candidateIndex);
        // The face gets the selection id and the candidate id, not the list index.
        getWatchface().applySelection(selection.getId(), candidate.getId());
        settingsView.setSummary(selection.getId(), candidate.getLabel());
        // Redraws the preview so the applied choice shows at once.
        getWatchfaceView().invalidate();
    }
}

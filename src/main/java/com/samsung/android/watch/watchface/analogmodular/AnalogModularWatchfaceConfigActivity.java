/*
 * Runs the on-watch editor for the analog modular face. setupWatchface builds a customization-mode
 * face and hands it to the preview view. buildSelections adds four items: dial, background color,
 * complication color and a four-slot complication picker, and it seeds the first three from the
 * face's stored indices. When the view model reports a tapped slot name, observeSettings maps it
 * to an id from 201 to 204 and requests a provider through the editor session. It then writes the
 * resulting key into the face and into that slot's summary. The static maps tie those ids to slot
 * keys and localized position labels.
 */
package com.samsung.android.watch.watchface.analogmodular;

import android.os.Bundle;
import android.util.Log;

import c.a0.d.i.p;

import com.google.common.util.concurrent.ListenableFuture;

import com.samsung.android.watch.watchface.WatchfaceView;
import com.samsung.watchface.stylizer.stylize.EffectItem;
import com.samsung.watchface.stylizer.stylize.PrivCandidate;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import app.config.ConfigHost;
import app.config.Result;
import app.config.ResultListener;
import app.config.activity.ConfigActivityBase;
import app.config.selection.SelectionItem;
import app.res.ids.WatchfaceBase;
import app.res.ids.WatchfaceConfig;
import app.res.ids.complication.BundleParser;
import app.res.ids.complication.ValueFormatter;
import app.display.DisplayMode;
import app.analog.modular.AnalogModularWatchface;
import app.analog.modular.ModularComplicationItem;
import app.res.ids.util.ColorNames;
import app.res.ids.util.ColorParser;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class AnalogModularWatchfaceConfigActivity extends ConfigActivityBase implements ConfigHost {
    /**
     * Maps a slot id to its slot key. These keys are the same strings used as selection ids in
     * buildSelections, as the names compared in observeSettings, and as the keys passed to
     * getSelectedValue and applySelection, so all of these places must change together.
     */
    public static final Map<Integer, String> complicationNames = new HashMap<Integer, String>();
    public static final Map<Integer, String> complicationKeyPrefixes = new HashMap<Integer, String>();
    /**
     * Filled with localized text by populatePositionLabels, not by the static block, because
     * getString needs a live activity. Being static, the labels outlive this activity and are
     * overwritten on the next build.
     */
    public static final Map<Integer, String> positionLabels = new HashMap<Integer, String>();


    /**
     * Id of the slot tapped last, 201 to 204, or 0 when the name matched no slot. It is a field,
     * so the provider listener reads whatever value it holds at the moment the listener runs.
     */
    public int selectedComplicationId = 0;

    static {
        // Ids 201 to 204 stand for top, bottom, left and right, in that order, matching
        // positionLabels and the if chain in observeSettings.
        complicationNames.put(201, "complication-top");
        complicationNames.put(202, "complication-bottom");
        complicationNames.put(203, "complication-left");
        complicationNames.put(204, "complication-right");

        complicationKeyPrefixes.put(201, "top_");
        complicationKeyPrefixes.put(202, "bottom_");
        complicationKeyPrefixes.put(203, "left_");
        complicationKeyPrefixes.put(204, "right_");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public WatchfaceView getWatchfaceView() {
        return watchfaceView;
    }

    @Override
    public WatchfaceBase getWatchface() {
        return watchface;
    }


    /**
     * Adds four selection items to selectionItems in a fixed order. Each of the three scroll
     * selections reads its current candidate from the face in two steps: getSettingId turns the
     * selection name into an id, and getSelectedIndex turns that id into the index of the stored
     * choice. That index is set directly as the selected candidate, so the candidate order here
     * must match the order in which the face indexes its options.
     */
    @Override
    public void buildSelections() {
        // Labels are refreshed from the current string resources each time the selections are
        // built.
        populatePositionLabels();
        ArrayList<PrivCandidate> candidateList = new ArrayList<PrivCandidate>();

        // assemble selection items
        // dial selection
        candidateList.add(new PrivCandidate.Builder("dial_1", "dial_1").build());
        candidateList.add(new PrivCandidate.Builder("dial_2", "dial_2").build());
        candidateList.add(new PrivCandidate.Builder("dial_3", "dial_3").build());
        // The name "dial" is also the name passed to getSettingId and the item id, so all three
        // must stay equal.
        PrivSelection privDialSelection = new PrivSelection.Builder("dial", getString(R.string.index), candidateList).build();
        int selectionId = watchface.getSettingId("dial");
        int selectedCandidateId = watchface.getSelectedIndex(selectionId);
        Logger.debug("AnalogModularWatchfaceConfigActivity", "selectionId =  "+selectionId+" selectedCandidateId = "+selectedCandidateId);
        privDialSelection.setSelectedCandidateId(selectedCandidateId);

        SelectionItem.Builder builder = new SelectionItem.Builder(privDialSelection);
        builder.setId("dial");
        builder.setTitle(getString(R.string.index));
        // The focus, normal and dim effects each take -1 and one drawable here; the background
        // color item below reuses the same three drawables.
        builder.setFocusEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE,
                R.drawable.focus_dial_01));
        builder.setNormalEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE, R.drawable.dummy));
        builder.setDimEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_GETTING_DARKER,
                R.drawable.focus_dial_myphoto_edit_dim));
        // Scrolling steps through candidates in place; only the complication item further down
        // changes by touch.
        builder.setChangeMode(SelectionItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);
        SelectionItem dial = builder.build();
        selectionItems.add(dial);

        // background color selection
        candidateList.clear();
        candidateList.add(new PrivCandidate.Builder("Black",
                getString(R.string.color_name_black)).build());
        candidateList.add(new PrivCandidate.Builder("White",
                getString(R.string.color_name_white)).build());
        // As with the dial, "bg_color" serves as the selection name, the setting name and the item
        // id.
        PrivSelection privBgColorSelection = new PrivSelection.Builder("bg_color", getString(R.string.background_color), candidateList).build();
        selectionId = watchface.getSettingId("bg_color");
        selectedCandidateId = watchface.getSelectedIndex(selectionId);
        Logger.debug("AnalogModularWatchfaceConfigActivity", "selectionId =  "+selectionId+" selectedCandidateId = "+selectedCandidateId);

        privBgColorSelection.setSelectedCandidateId(selectedCandidateId);

        builder = new SelectionItem.Builder(privBgColorSelection);
        builder.setId("bg_color");
        builder.setTitle(getString(R.string.background_color));
        builder.setFocusEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE,
                R.drawable.focus_dial_01));
        builder.setNormalEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE, R.drawable.dummy));
        builder.setDimEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_GETTING_DARKER,
                R.drawable.focus_dial_myphoto_edit_dim));
        builder.setChangeMode(SelectionItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);
        SelectionItem bgColor = builder.build();
        selectionItems.add(bgColor);


        // Eighteen palette entries. Entry k-1 supplies the display name of candidate color_k, so
        // this array and the loop bound of 18 must stay the same length.
        int[] colors = new int[]{
                ColorParser.parse("#FF17BA70"),
                ColorParser.parse("#FF009C7A"),
                ColorParser.parse("#FFB5E141"),
                ColorParser.parse("#FFADBF90"),
                ColorParser.parse("#FFD7CA9C"),
                ColorParser.parse("#FFEBBEA7"),
                ColorParser.parse("#FFE1A9A9"),
                ColorParser.parse("#FFD6C6B0"),
                ColorParser.parse("#FF9E9282"),
                ColorParser.parse("#FF8E5E4A"),
                ColorParser.parse("#FFFFA943"),
                ColorParser.parse("#FFF66155"),
                ColorParser.parse("#FF5BCAE4"),
                ColorParser.parse("#FF4A74E0"),
                ColorParser.parse("#FF96B4C8"),
                ColorParser.parse("#FFC1A5F9"),
                ColorParser.parse("#FFDE0082"),
                ColorParser.parse("#FFD3D6D8")
        };

        // complication color selection
        candidateList.clear();
        // add none
        candidateList.add(new PrivCandidate.Builder("none",
                getString(R.string.compl_data_none)).build());
        // add candidates
        for (int i = 1; i <= 18; i++) {
            // With none at position 0, candidate color_i lands at position i. For example, i = 1
            // adds color_1 at position 1, named from colors[0], and i = 18 uses colors[17], the
            // last entry. A stored index of 0 therefore selects none.
            candidateList.add(new PrivCandidate.Builder(
                    "color_" + i,
                    ColorNames.getName(colors[i-1], getApplicationContext())).build());
        }
        PrivSelection privColorSelection = new PrivSelection.Builder("complication_color", getString(R.string.complication_color), candidateList).build();
        selectionId = watchface.getSettingId("complication_color");
        selectedCandidateId = watchface.getSelectedIndex(selectionId);
        Logger.debug("AnalogModularWatchfaceConfigActivity", "selectionId =  "+selectionId+" selectedCandidateId = "+selectedCandidateId);

        // set current data
        privColorSelection.setSelectedCandidateId(selectedCandidateId);

        builder = new SelectionItem.Builder(privColorSelection);
        builder.setId("complication_color");
        builder.setTitle(getString(R.string.complication_color));
        // top, bottom, left, right
        builder.setFocusEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE,
                R.drawable.focus_color_analog_01,
                R.drawable.focus_color_analog_02,
                R.drawable.focus_color_analog_03,
                R.drawable.focus_color_analog_04));
        builder.setNormalEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE,
                R.drawable.watch_customize_analog_all));
        // One dim drawable per slot, in the same top, bottom, left, right order as the focus
        // drawables above.
        builder.setDimEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_GETTING_DARKER,
                R.drawable.watch_customize_analog_top,
                R.drawable.watch_customize_analog_bottom,
                R.drawable.watch_customize_analog_left,
                R.drawable.watch_customize_analog_right));
        builder.setChangeMode(SelectionItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);
        SelectionItem complicationColor = builder.build();
        selectionItems.add(complicationColor);

        // complication selection

        // top
        candidateList.clear();
        // Each slot selection holds a single complication candidate whose id and complication key
        // equal that slot's key in complicationNames, the same names observeSettings compares
        // against.
        PrivCandidate.Builder topCandidate = new PrivCandidate.Builder("complication-top", "Complication Top");
        topCandidate.setIsComplication(true);
        topCandidate.setComplicationKey("complication-top");
        topCandidate.setIconResId(R.drawable.focus_general_dummy);
        candidateList.add(topCandidate.build());

        PrivSelection.Builder privTopComplicationSelectionBuilder = new PrivSelection.Builder("complication-top", "Complication Top", candidateList);
        // Indices 0 to 3 are used for top, bottom, left, right, so positionBounds must keep
        // that order.
        privTopComplicationSelectionBuilder.setBounds(ModularComplicationItem.positionBounds[0]);

        PrivSelection privTopComplicationSelection = privTopComplicationSelectionBuilder.build();
        // set current data
        privTopComplicationSelection.setSelectedCandidateId(0);

        // bottom
        candidateList.clear();
        PrivCandidate.Builder bottomCandidate = new PrivCandidate.Builder("complication-bottom", "Complication Bottom");
        bottomCandidate.setIsComplication(true);
        bottomCandidate.setComplicationKey("complication-bottom");
        bottomCandidate.setIconResId(R.drawable.focus_general_dummy);
        candidateList.add(bottomCandidate.build());

        PrivSelection.Builder privBottomComplicationSelectionBuilder = new PrivSelection.Builder("complication-bottom", "Complication Bottom", candidateList);
        privBottomComplicationSelectionBuilder.setBounds(ModularComplicationItem.positionBounds[1]);

        PrivSelection privBottomComplicationSelection = privBottomComplicationSelectionBuilder.build();
        // set current data
        privBottomComplicationSelection.setSelectedCandidateId(0);

        // left
        candidateList.clear();
        PrivCandidate.Builder leftCandidate = new PrivCandidate.Builder("complication-left", "Complication Left");
        leftCandidate.setIsComplication(true);
        leftCandidate.setComplicationKey("complication-left");
        leftCandidate.setIconResId(R.drawable.focus_general_dummy);
        candidateList.add(leftCandidate.build());

        PrivSelection.Builder privLeftComplicationSelectionBuilder = new PrivSelection.Builder("complication-left", "Complication Left", candidateList);
        privLeftComplicationSelectionBuilder.setBounds(ModularComplicationItem.positionBounds[2]);

        PrivSelection privLeftComplicationSelection = privLeftComplicationSelectionBuilder.build();
        // set current data
        privLeftComplicationSelection.setSelectedCandidateId(0);

        // right
        candidateList.clear();
        PrivCandidate.Builder rightCandidate = new PrivCandidate.Builder("complication-right", "Complication Right");
        rightCandidate.setIsComplication(true);
        rightCandidate.setComplicationKey("complication-right");
        rightCandidate.setIconResId(R.drawable.focus_general_dummy);
        candidateList.add(rightCandidate.build());

        PrivSelection.Builder privRightComplicationSelectionBuilder = new PrivSelection.Builder("complication-right", "Complication Right", candidateList);
        privRightComplicationSelectionBuilder.setBounds(ModularComplicationItem.positionBounds[3]);

        PrivSelection privRightComplicationSelection = privRightComplicationSelectionBuilder.build();
        // set current data
        privRightComplicationSelection.setSelectedCandidateId(0);

        // The four slot selections become one item, passed in top, bottom, left, right order to
        // match the effect drawables and the positionBounds indices.
        builder = new SelectionItem.Builder(
                privTopComplicationSelection,
                privBottomComplicationSelection,
                privLeftComplicationSelection,
                privRightComplicationSelection);
        builder.setId("public-complication");
        builder.setTitle(getString(R.string.complication));
        // top, bottom, left, right
        builder.setFocusEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE,
                R.drawable.focus_color_analog_01,
                R.drawable.focus_color_analog_02,
                R.drawable.focus_color_analog_03,
                R.drawable.focus_color_analog_04));
        builder.setNormalEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_NONE,
                R.drawable.watch_customize_analog_all));
        builder.setDimEffect(new EffectItem(
                -1,
                EffectItem.EffectType.EFFECT_GETTING_DARKER,
                R.drawable.watch_customize_analog_top,
                R.drawable.watch_customize_analog_bottom,
                R.drawable.watch_customize_analog_left,
                R.drawable.watch_customize_analog_right));
        // Unlike the other three items, this one changes by touch rather than by scroll.
        builder.setChangeMode(SelectionItem.ChangeMode.CHANGE_CANDIDATE_BY_TOUCH);
        SelectionItem complications = builder.build();
        selectionItems.add(complications);
    }

    /**
     * Writes the four localized position names into the static map under the same ids as
     * complicationNames; calling it again just overwrites them.
     */
    public final void populatePositionLabels() {
        positionLabels.put(201, getString(R.string.comp_position_top));
        positionLabels.put(202, getString(R.string.comp_position_bottom));
        positionLabels.put(203, getString(R.string.comp_position_left));
        positionLabels.put(204, getString(R.string.comp_position_right));
    }

    /**
     * After the base summaries, each slot's summary is set to its position label, a comma and
     * space, and the formatted value the face holds for that slot key. For id 201, the summary of
     * complication-top becomes the top label, then ", ", then the formatted result of
     * getSelectedValue("complication-top"). If positionLabels is still empty, the label part reads
     * null.
     */
    @Override
    public void updateSummaries() {
        super.updateSummaries();
        settingsView.setSummary(complicationNames.get(201), positionLabels.get(201) + ", " + ValueFormatter.format(getApplicationContext(), watchface.getSelectedValue(complicationNames.get(201))));
        settingsView.setSummary(complicationNames.get(202), positionLabels.get(202) + ", " + ValueFormatter.format(getApplicationContext(), watchface.getSelectedValue(complicationNames.get(202))));
        settingsView.setSummary(complicationNames.get(203), positionLabels.get(203) + ", " + ValueFormatter.format(getApplicationContext(), watchface.getSelectedValue(complicationNames.get(203))));
        settingsView.setSummary(complicationNames.get(204), positionLabels.get(204) + ", " + ValueFormatter.format(getApplicationContext(), watchface.getSelectedValue(complicationNames.get(204))));
    }

    /**
     * Forwards every loaded entry to the face under its slot id and logs each one. Every value
     * must be non-null, because toString is called on it before it reaches the face. Entries of
     * type p are also logged with the results of i() and h().
     */
    @Override
    public void onComplicationDataLoaded(Map<Integer, c.a0.d.i.a> dataMap) {
        for (Map.Entry<Integer, c.a0.d.i.a> entry : dataMap.entrySet()) {
            Integer complicationId = entry.getKey();
            c.a0.d.i.a complicationData = entry.getValue();
            Log.i("AnalogModularWatchfaceConfigActivity", "key:" + complicationId + " data:" + complicationData.toString());
            watchface.setComplicationData(complicationId, complicationData);
            if (complicationData instanceof p) {
                p textData = (p) complicationData;
                Logger.error("AnalogModularWatchfaceConfigActivity", "title:" + textData.i() + " text:" + textData.h());
            }
        }
    }

    /**
     * Runs the base setup first, then replaces watchface with a new customization-mode face. Its
     * update callback invalidates the preview view, so each change the face reports leads to a
     * redraw through WatchfaceView.onDraw. The face is loaded and put in edit mode before the view
     * receives it.
     */
    @Override
    public void setupWatchface() {
        super.setupWatchface();
        // init watchface for configuration
        watchface = new AnalogModularWatchface(
                getApplicationContext(),
                DisplayMode.CUSTOMIZATION,
                new WatchfaceConfig() {
                    @Override
                    public void onNeedToUpdate() {
                        Log.i("AnalogModularWatchfaceConfigActivity", "onNeedToUpdate");
                        watchfaceView.invalidate();
                    }
                });
        watchface.load();
        watchface.setEditMode(true);

        // prepare watch face
        watchfaceView.setWatchface(watchface);
    }

    /**
     * Listens for slot names from the view model. A null value is ignored. A name outside the four
     * slot keys is logged and leaves selectedComplicationId at 0, so no request is made. For a
     * known slot, editorSession.x is called with the slot id, and a listener is queued on the main
     * executor to apply the returned future's result.
     */
    @Override
    public void observeSettings() {
        super.observeSettings();
        viewModel.getLiveData().observe(this, new ResultListener<String>() {
                    @Override
                    public void onResult(Result<String> result) {
                        String slotName = result.getValue();
                        Log.d("AnalogModularWatchfaceConfigActivity", "onChanged");
                        if (slotName != null) {
                            Log.d("AnalogModularWatchfaceConfigActivity", "string:" + slotName);
                            // Reset first, so that an unmatched name never reuses the id from an
                            // earlier tap.
                            selectedComplicationId = 0;
                            if (slotName.equals("complication-top")) {
                                selectedComplicationId = 201;
                            } else if (slotName.equals("complication-bottom")) {
                                selectedComplicationId = 202;
                            } else if (slotName.equals("complication-left")) {
                                selectedComplicationId = 203;
                            } else if (slotName.equals("complication-right")) {
                                selectedComplicationId = 204;
                            } else {
                                Log.e("AnalogModularWatchfaceConfigActivity", "wrong complication candidate");
                            }

                            if (selectedComplicationId != 0) {
                                ListenableFuture<c.a0.g.f0.b_2> future = editorSession.x(selectedComplicationId);
                                future.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs before the result is read, so it happens even when
                                        // the future failed or returned null.
                                        refreshComplications();
                                        try {
                                            // The listener runs only after the future completes,
                                            // so get returns at once. A failed future throws
                                            // ExecutionException, which is caught below and leaves
                                            // the face and the summary unchanged.
                                            c.a0.g.f0.b_2 chosenProvider = future.get();
                                            if (chosenProvider == null) {
                                                Log.i("AnalogModularWatchfaceConfigActivity", "chosenComplicationProvider is null!!");
                                            } else {
                                                Log.i("AnalogModularWatchfaceConfigActivity", "complicationId:" + chosenProvider.a());
                                                if (chosenProvider.b() != null) {
                                                    Log.i("AnalogModularWatchfaceConfigActivity", "providerInfo:" + chosenProvider.b().toString());
                                                } else {
                                                    Log.i("AnalogModularWatchfaceConfigActivity", "providerInfo is null!!");
                                                }
                                                Bundle extras = chosenProvider.c();

                                                // update complication data in watchface
                                                if (selectedComplicationId != 0) {
                                                    String complicationKey = BundleParser.parse(extras);
                                                    // A bundle with no parsable key is applied as "none"
                                                    // rather than leaving the slot unchanged.
                                                    if (complicationKey == null) {
                                                        complicationKey = "none";
                                                    }

                                                    // update complication data in watchface
                                                    String key = complicationNames.get(selectedComplicationId);
                                                    // Example: after a tap on complication-left,
                                                    // selectedComplicationId is 203, key is
                                                    // complication-left, and the summary becomes the
                                                    // left label, a comma, and the formatted
                                                    // complicationKey.
                                                    watchface.applySelection(key, complicationKey);

                                                    settingsView.setSummary(key,
                                                            positionLabels.get(selectedComplicationId) + ", "
                                                                    + ValueFormatter.format(getApplicationContext(), complicationKey));
                                                }

                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, getMainExecutor());
                            }
                        }
                    }
                });
    }
}

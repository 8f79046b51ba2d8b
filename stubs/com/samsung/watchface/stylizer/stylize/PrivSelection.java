/*
 * Stand-in for the Samsung editor (stylizer) library's selection: one setting the editor offers,
 * with its id, title, candidates, the area of the face it covers (bounds, for a complication slot)
 * and the index of the chosen candidate. It holds what its builder is given; build() copies the
 * candidate list, so the caller may reuse its list.
 */
package com.samsung.watchface.stylizer.stylize;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class PrivSelection {
    private final String id;
    private final String title;
    private final List<PrivCandidate> candidates;
    private final Rect bounds;
    private int selectedCandidateId;

    private PrivSelection(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.candidates = new ArrayList<>(builder.candidates);
        this.bounds = builder.bounds;
    }

    public String getId() {
        return id;
    }

    public List<PrivCandidate> getCandidates() {
        return candidates;
    }

    public int getSelectedCandidateId() {
        return selectedCandidateId;
    }

    public void setSelectedCandidateId(int selectedCandidateId) {
        this.selectedCandidateId = selectedCandidateId;
    }

    public static class Builder {
        private final String id;
        private final String title;
        private final List<PrivCandidate> candidates;
        private Rect bounds;

        public Builder(String id, String title, List<PrivCandidate> candidates) {
            this.id = id;
            this.title = title;
            this.candidates = candidates;
        }

        public Builder setBounds(Rect bounds) {
            this.bounds = bounds;
            return this;
        }

        public PrivSelection build() {
            return new PrivSelection(this);
        }
    }
}

/*
 * Stand-in for the Samsung editor (stylizer) library's candidate: one value a selection can take,
 * with its id, the label shown for it, and for a complication candidate its complication key and
 * icon. It holds what its builder is given.
 */
package com.samsung.watchface.stylizer.stylize;

public class PrivCandidate {
    private final String id;
    private final String label;
    private final boolean isComplication;
    private final String complicationKey;
    private final int iconResId;

    private PrivCandidate(Builder builder) {
        this.id = builder.id;
        this.label = builder.label;
        this.isComplication = builder.isComplication;
        this.complicationKey = builder.complicationKey;
        this.iconResId = builder.iconResId;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isComplication() {
        return isComplication;
    }

    public String getComplicationKey() {
        return complicationKey;
    }

    public int getIconResId() {
        return iconResId;
    }

    public static class Builder {
        private final String id;
        private final String label;
        private boolean isComplication;
        private String complicationKey;
        private int iconResId;

        public Builder(String id, String label) {
            this.id = id;
            this.label = label;
        }

        public Builder setIsComplication(boolean isComplication) {
            this.isComplication = isComplication;
            return this;
        }

        public Builder setComplicationKey(String complicationKey) {
            this.complicationKey = complicationKey;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public PrivCandidate build() {
            return new PrivCandidate(this);
        }
    }
}

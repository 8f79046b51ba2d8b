/*
 * Holds a fixed set of descriptive values built through a nested builder: the builder's
 * constructor takes the face and size, chained setters fill the text fields, and build passes the
 * builder to a private constructor that stores every value in final fields.
 */
package app.res.ids;

import android.util.Size;

/**
 * What a face offers the phone companion: its name, its settings and result files, the package
 * and watch face service it belongs to, and a face built for the companion's editor at the size
 * the companion previews it.
 */
public class ValueComplication {
    public final String name;
    public final String settingsPath;
    public final String resultPath;
    public final String packageName;
    public final String serviceClassName;
    public final WatchfaceBase watchface;
    public final Size size;

    /**
     * Private, so instances come only from Builder.build; it stores the builder's current
     * references as they are.
     */
    private ValueComplication(Builder builder) {
        this.name = builder.name;
        this.settingsPath = builder.settingsPath;
        this.resultPath = builder.resultPath;
        this.packageName = builder.packageName;
        this.serviceClassName = builder.serviceClassName;
        this.watchface = builder.watchface;
        this.size = builder.size;
    }

    public static class Builder {
        private final WatchfaceBase watchface;
        private final Size size;
        private String name;
        private String settingsPath;
        private String resultPath;
        private String packageName;
        private String serviceClassName;

        /**
         * Face and size are fixed when the builder is made and are not checked for null.
         */
        public Builder(WatchfaceBase watchface, Size size) {
            this.watchface = watchface;
            this.size = size;
        }

        /**
         * Each setter returns this so calls chain; calling one again overwrites the earlier value.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSettingsPath(String settingsPath) {
            this.settingsPath = settingsPath;
            return this;
        }

        public Builder setResultPath(String resultPath) {
            this.resultPath = resultPath;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setServiceClassName(String serviceClassName) {
            this.serviceClassName = serviceClassName;
            return this;
        }

        /**
         * Each call makes a new object from the builder's state at that moment, and any text field
         * never set stays null.
         */
        public ValueComplication build() {
            return new ValueComplication(this);
        }
    }
}

/*
 * Immutable once built: Builder collects the fields through plain setters, and build copies them
 * into public final fields, the selection list included. SettingsView reads title, selections and
 * changeMode to lay out and wire the rows.
 */
package app.config.selection;

import com.samsung.watchface.stylizer.stylize.EffectItem;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import java.util.Arrays;
import java.util.List;

/**
 * One entry of the editor's list: an id, a title, the selections it groups (one, or one per
 * complication slot), the effects shown over the preview while it is focused, normal or dimmed,
 * and how its candidates change.
 */
public class SelectionItem {
    public enum ChangeMode {
        /** The candidates are offered as a list to pick from. */
        CHANGE_CANDIDATE_BY_SCROLL,
        /** Touching a selection picks its candidate. */
        CHANGE_CANDIDATE_BY_TOUCH
    }

    public final String id;
    public final String title;
    public final List<PrivSelection> selections;
    public final EffectItem focusEffect;
    public final EffectItem normalEffect;
    public final EffectItem dimEffect;
    public final ChangeMode changeMode;

    private SelectionItem(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        // The list is the one Arrays.asList made. It is fixed-size and backed by the builder's
        // varargs array, so add or remove throws UnsupportedOperationException.
        this.selections = builder.selections;
        this.focusEffect = builder.focusEffect;
        this.normalEffect = builder.normalEffect;
        this.dimEffect = builder.dimEffect;
        this.changeMode = builder.changeMode;
    }

    public static class Builder {
        private final List<PrivSelection> selections;
        private String id;
        private String title;
        private EffectItem focusEffect;
        private EffectItem normalEffect;
        private EffectItem dimEffect;
        /**
         * Items default to picking from a list; only CHANGE_CANDIDATE_BY_TOUCH makes a row pick on
         * touch.
         */
        private ChangeMode changeMode = ChangeMode.CHANGE_CANDIDATE_BY_SCROLL;

        /**
         * The argument order is the row order. With no arguments, the item shows only its title.
         */
        public Builder(PrivSelection... selections) {
            this.selections = Arrays.asList(selections);
        }

        /**
         * Setters return void, so they cannot be chained. An unset id, title or effect stays null.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFocusEffect(EffectItem focusEffect) {
            this.focusEffect = focusEffect;
        }

        public void setNormalEffect(EffectItem normalEffect) {
            this.normalEffect = normalEffect;
        }

        public void setDimEffect(EffectItem dimEffect) {
            this.dimEffect = dimEffect;
        }

        public void setChangeMode(ChangeMode changeMode) {
            this.changeMode = changeMode;
        }

        /**
         * Can be called more than once, and every item built this way shares the same selection
         * list.
         */
        public SelectionItem build() {
            return new SelectionItem(this);
        }
    }
}

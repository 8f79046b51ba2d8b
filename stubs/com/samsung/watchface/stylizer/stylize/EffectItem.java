/*
 * Stand-in for the Samsung editor (stylizer) library's effect item: what the editor lays over the
 * preview for a selection in one state (focused, normal, dimmed): an effect type and the drawables,
 * one per area of the selection, in the order given. It holds what it is given.
 */
package com.samsung.watchface.stylizer.stylize;

public class EffectItem {
    public enum EffectType {
        EFFECT_NONE,
        EFFECT_GETTING_DARKER
    }

    public final int id;
    public final EffectType type;
    public final int[] drawableResIds;

    public EffectItem(int id, EffectType type, int... drawableResIds) {
        this.id = id;
        this.type = type;
        this.drawableResIds = drawableResIds;
    }
}

package com.hihonor.camera2.function.effect;

/**
 * Binds an item of the effect scroll bar to the effect it shows, as the adapter binds each option.
 */
public interface EffectItemBinder {
    /**
     * Binds the item to the effect of the given name.
     *
     * @param item the item view
     * @param effectName the name of the option's effect
     */
    void bindItem(EffectViewItem item, String effectName);
}

package com.hihonor.camera2.uiservice.container.effectbar;

/**
 * The function area's level 2 effect bar and its transient bar holder: a transient bar shown when
 * the effect bar opens stays for the full auto-hide delay, and it closes with the effect bar.
 */
public class EffectBarController {
    private EffectBarTransientViewHolder transientViewHolder;

    public void setTransientViewHolder(EffectBarTransientViewHolder holder) {
        transientViewHolder = holder;
    }

    public void show() {
        if (transientViewHolder != null && transientViewHolder.isScrollBarShown()) {
            transientViewHolder.refreshTransientView(true);
        }
    }

    public void hide() {
        if (transientViewHolder != null && transientViewHolder.isScrollBarShown()) {
            transientViewHolder.hideScrollBar(true);
        }
    }
}

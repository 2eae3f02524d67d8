package com.hihonor.camera2.uiservice.container.effectbar;

/**
 * The function area's level 2 effect bar and its transient bar holder: the holder is visible
 * while the effect bar is shown, and a transient bar it still shows closes with the effect bar.
 */
public class EffectBarController {
    private EffectBarTransientViewHolder transientViewHolder;

    private boolean isShown = false;

    public void setTransientViewHolder(EffectBarTransientViewHolder holder) {
        transientViewHolder = holder;
    }

    public boolean isShown() {
        return isShown;
    }

    public void show() {
        isShown = true;
        if (transientViewHolder != null) {
            transientViewHolder.setVisible(true);
        }
    }

    public void hide() {
        isShown = false;
        if (transientViewHolder != null && transientViewHolder.isScrollBarShown()) {
            transientViewHolder.hideScrollBar(true);
        }
    }
}

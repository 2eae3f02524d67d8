package com.hihonor.camera2.function.beautymakeup.view;

/**
 * What the presenter may ask of its list layout: whether it shows.
 */
public final class LayoutHelper {
    private final BaseListLayout layout;

    public LayoutHelper(BaseListLayout layout) {
        this.layout = layout;
    }

    /**
     * Whether the layout and all its parents are visible.
     */
    public boolean isLayoutShown() {
        return layout.isShown();
    }
}

package com.hihonor.camera2.function.fairlight;

/**
 * One effect of the portrait effect bar: the level the camera takes for it, and the title, icon
 * and view id of its item.
 */
final class EffectItem {
    private final String level;

    private final int titleId;

    private final int iconId;

    private final int viewId;

    EffectItem(String level, int titleId, int iconId, int viewId) {
        this.level = level;
        this.titleId = titleId;
        this.iconId = iconId;
        this.viewId = viewId;
    }

    String getLevel() {
        return level;
    }

    int getTitleId() {
        return titleId;
    }

    int getIconId() {
        return iconId;
    }

    int getViewId() {
        return viewId;
    }
}

package com.hihonor.camera2.controller;

import com.hihonor.camera2.processer.ArUserInteractionProvider;
import com.hihonor.camera2.ui.element.materialview.MaterialTabView;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;

import java.util.Arrays;
import java.util.List;

/**
 * The AR engine of the screen: the AR modes it runs (the cosplay and background modes, whose
 * material bar stays on screen), and, for the AR functions, the material tab view, its switch and
 * the listener of the user's material choices.
 */
public final class ArEngineController {
    private static final List<String> AR_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
            "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode",
            "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode",
            "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode",
            "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode");

    private final MaterialTabView materialTabView;

    private final ScrollBarToggle tabViewSwitch;

    private final ArUserInteractionProvider.UserInteractionListener arItemClickedListener;

    public ArEngineController(MaterialTabView materialTabView, ScrollBarToggle tabViewSwitch,
            ArUserInteractionProvider.UserInteractionListener arItemClickedListener) {
        this.materialTabView = materialTabView;
        this.tabViewSwitch = tabViewSwitch;
        this.arItemClickedListener = arItemClickedListener;
    }

    public static boolean isArMode(String modeName) {
        return modeName != null && AR_MODES.contains(modeName);
    }

    public static boolean isModeSupported(String modeName) {
        return isArMode(modeName);
    }

    public static boolean isPersistentBarMode(String modeName) {
        return isArMode(modeName);
    }

    /**
     * Leaving an AR mode ends the shutter's long click it may have started.
     */
    public static boolean needResetLongClick(String modeGroupName) {
        return isArMode(modeGroupName);
    }

    public MaterialTabView getMaterialTabView() {
        return materialTabView;
    }

    public ScrollBarToggle getTabViewSwitch() {
        return tabViewSwitch;
    }

    public ArUserInteractionProvider.UserInteractionListener getArItemClickedListener() {
        return arItemClickedListener;
    }
}

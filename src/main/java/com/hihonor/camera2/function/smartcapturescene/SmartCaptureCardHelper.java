package com.hihonor.camera2.function.smartcapturescene;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon row of the smart capture card. The scene list holds the master scene at index 0 and
 * then the detected scenes; the row shows one icon for each detected scene, in list order, each
 * icon tagged with its scene.
 */
public final class SmartCaptureCardHelper {
    private static final int FIRST_SCENE_INDEX = 1;

    private SmartCaptureCardHelper() {
    }

    /**
     * Shows the card for a new scene list: the row is rebuilt and every icon is fully shown.
     */
    public static void updateCard(List<Integer> scenes, LinearLayout iconLayout) {
        if (scenes == null || iconLayout == null) {
            return;
        }
        updateIcons(scenes, iconLayout);
        for (int i = 0; i < iconLayout.getChildCount(); i++) {
            iconLayout.getChildAt(i).setAlpha(1.0f);
        }
        iconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the row for the scene list. Icons of scenes still listed are kept as they are (so a
     * running animation goes on), icons of scenes no longer listed are dropped, and scenes without
     * an icon get a new one. Scenes without tip resources are skipped.
     */
    public static void updateIcons(List<Integer> scenes, LinearLayout iconLayout) {
        if (scenes == null || iconLayout == null) {
            return;
        }
        List<View> icons = new ArrayList<>();
        for (int i = FIRST_SCENE_INDEX; i < scenes.size(); i++) {
            int scene = scenes.get(i);
            int[] ids = TipResourceUtil.getIconAndPromptIds(scene);
            if (ids == null) {
                continue;
            }
            View icon = findIconView(scene, iconLayout);
            if (icon == null) {
                ImageView imageView = new ImageView(iconLayout.getContext());
                imageView.setImageResource(ids[0]);
                imageView.setContentDescription(iconLayout.getContext().getString(ids[1]));
                imageView.setTag(scene);
                icon = imageView;
            }
            icons.add(icon);
        }
        iconLayout.removeAllViews();
        for (View icon : icons) {
            iconLayout.addView(icon);
        }
    }

    /**
     * The icon of the scene in the row, or null when the row shows none.
     */
    public static View findIconView(int scene, LinearLayout iconLayout) {
        if (iconLayout == null) {
            return null;
        }
        for (int i = 0; i < iconLayout.getChildCount(); i++) {
            View child = iconLayout.getChildAt(i);
            if (Integer.valueOf(scene).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }
}

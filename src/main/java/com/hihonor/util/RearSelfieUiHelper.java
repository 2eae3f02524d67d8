package com.hihonor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The launcher shortcuts and the screen as rear selfie opens and closes: the camera and mode a
 * shortcut launch asks for, the published shortcuts brought up to date, and the screen laid out
 * again.
 */
public final class RearSelfieUiHelper {
    private static final String TAG = "RearSelfieUiHelper";
    private static final String SHORTCUT_PREFIX = "com.hihonor.camera.shortcut.";
    private static final String MODE_PREFIX = "com.hihonor.camera2.mode.";
    private static final String BEAUTY_MODE = "com.hihonor.camera2.mode.beauty.BeautyMode";
    private static final String CAMERA_ACTIVITY = "com.hihonor.camera.controller.CameraActivity";
    private static final Map<String, String> MODES = new LinkedHashMap<>();

    static {
        MODES.put(ConstantValue.SHORTCUT_ACTION_FRONT_BEAUTY, BEAUTY_MODE);
        MODES.put(ConstantValue.SHORTCUT_ACTION_BACK_VIDEO, "com.hihonor.camera2.mode.video.VideoMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_BACK_APERTURE, "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_WBTWINS_VIDEO_FRONT_BACK,
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_BACK_LIVE_PHOTO, "com.hihonor.camera2.mode.livephoto.LivePhotoMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_BACK_WHITE_BLACK, "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_BACK_PANORAMA, "com.hihonor.camera2.mode.panorama.PanoramaMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_BACK_PRO_PHOTO, "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        MODES.put(ConstantValue.SHORTCUT_ACTION_STORY_MODE, "com.hihonor.camera2.mode.story.StoryMode");
    }

    private RearSelfieUiHelper() {
    }

    /**
     * The shortcut's action, or the beauty mode where the simple pattern redirects it.
     */
    private static String getAction(Intent intent) {
        return intent == null ? null : ActivityUtil.adjustActionForShortCut(intent.getAction());
    }

    /**
     * The mode a shortcut launch asks for: the mode its action names, or the mode of a known
     * shortcut; null for any other intent.
     */
    public static String getMode(Intent intent) {
        String action = getAction(intent);
        if (action == null) {
            return null;
        }
        return action.startsWith(MODE_PREFIX) ? action : MODES.get(action);
    }

    /**
     * The camera a shortcut launch asks for: the front camera for the beauty shortcut (and the
     * beauty mode), else the back camera; null for an intent that is no shortcut.
     */
    public static String getCameraId(Intent intent) {
        String action = getAction(intent);
        if (action == null || !(action.startsWith(SHORTCUT_PREFIX) || action.startsWith(MODE_PREFIX))) {
            return null;
        }
        boolean isFront = ConstantValue.SHORTCUT_ACTION_FRONT_BEAUTY.equals(action) || BEAUTY_MODE.equals(action);
        return isFront ? ConstantValue.CAMERA_FRONT_NAME : ConstantValue.CAMERA_BACK_NAME;
    }

    /**
     * Publishes the app's dynamic shortcuts, one for each shortcut mode, labelled from the resources:
     * at start when none are published, and always where asked to (after a locale change, an update
     * or a restore).
     */
    public static void updateShortcuts(Context context, boolean force) {
        if (context == null) {
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null || (!force && !shortcutManager.getDynamicShortcuts().isEmpty())) {
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (String action : MODES.keySet()) {
            String id = action.substring(SHORTCUT_PREFIX.length()).toLowerCase(Locale.ROOT);
            shortcuts.add(new ShortcutInfo.Builder(context, id)
                    .setShortLabel(context.getString(ResourceUtil.getStringId(context, "shortcut_" + id)))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_camera))
                    .setIntent(new Intent(action).setClassName(context, CAMERA_ACTIVITY))
                    .build());
        }
        boolean isUpdated = shortcutManager.setDynamicShortcuts(shortcuts);
        Logger.d(TAG, "updateShortcuts " + isUpdated);
    }

    /**
     * Lays the screen out again as rear selfie opens or closes (on the screen's thread, since the switch runs on
     * the mode switch thread).
     */
    public static void updateRearSelfieUi(Context context, boolean needLayout) {
        if (needLayout && context instanceof Activity && ((Activity) context).getWindow() != null) {
            ((Activity) context).runOnUiThread(() -> ((Activity) context).getWindow().getDecorView().requestLayout());
        }
    }
}

/*
 * Persists mode edits through PreferencesUtil. removeModes clears each mode's stored rank and
 * records a lite rank for it. Modes that are hidden or listed in ModeSelector.REMOVABLE_MODES are
 * also marked gone, any active or persisted use of them is reset, and the plugin manager restores
 * its mode if the removed one is current. saveModeOrder writes each mode's list position as its
 * rank.
 */
package com.hihonor.camera2.ui.container.modeswitch.model;

import mode.CameraMode;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.List;
import java.util.Objects;

public class ModeModifier {
    private static final String TAG = "ModeModifier";

    private final Context mContext;

    private final PluginManagerInterface mPluginManager;

    public ModeModifier(Context context, PluginManagerInterface pluginManager) {
        this.mContext = context;
        this.mPluginManager = pluginManager;
    }

    public void removeModes(List<CameraMode> removeList) {
        // A null list is ignored, but a null element would throw on getConfiguration.
        if (removeList == null) {
            return;
        }
        for (CameraMode removeMode : removeList) {
            Logger.d(TAG, "removeMode " + removeMode.getConfiguration().getName());
            PreferencesUtil.removePersistRank(removeMode.getConfiguration().getName());
            PreferencesUtil.removePersistRank(removeMode.getConfiguration().getName());
            PreferencesUtil.persistLiteModeRank(removeMode.getConfiguration().getName());

            // Only hidden or listed removable modes are persistently marked gone; other modes just
            // lose their stored rank.
            if (removeMode.getConfiguration().isHidden()
                    || ModeSelector.REMOVABLE_MODES.contains(removeMode.getConfiguration().getName())) {
                // If the removed mode is the plugin manager's current mode, restoreMode runs
                // first, so the camera is not left in a mode that is being removed.
                if (Objects.equals(mPluginManager.getCurrentMode(), removeMode)) {
                    mPluginManager.restoreMode();
                }

                PreferencesUtil.setModePersistGone(removeMode.getConfiguration().getName());

                // A context that is not an Activity falls back to entry type 0.
                int cameraEntryType = mContext instanceof Activity ? ActivityUtil.getCameraEntryType((Activity) mContext): 0;
                String currMode = PreferencesUtil.readPersistMode(cameraEntryType, "");
                // If the persisted mode for this entry type is the removed one, it is reset to
                // that entry type's default, so a later launch does not reopen a gone mode.
                if (Objects.equals(currMode, removeMode.getConfiguration().getName())) {
                    PreferencesUtil.writePersistMode(cameraEntryType, PreferencesUtil.getDefaultMode(cameraEntryType), false);
                }
            }
        }
    }

    public void saveModeOrder(@NonNull final List<ModeInfo> modesList) {
        int size = modesList.size();
        for (int index = 0; index < size; ++index) {
            // The rank is the list position as a string: [A, B] stores A as "0" and B as "1".
            PreferencesUtil.writePersistRank(modesList.get(index).getModeGroupName(), String.valueOf(index));
        }
    }
}

/*
 * Provides the click callback for the full-screen display toggle and keeps the toggle in line with
 * stored state. Before a click takes effect, onCheckClick updates the view's content description
 * and rejects the click while group photo is on. onClickCallBack then writes the new state as the
 * SCREEN_DISPLAY_SWITCHING feature value. Both callbacks use the UI service injected by
 * setUiService. onResume reloads the button state from preferences through the shared FlipUiData.
 */
package com.hihonor.camera2.ui.deviceadapter.flip;

import cameramode.CameraModeContext;

import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Locale;

public class FullScreenSwitcher {
    public ImageButtonData.ClickCallBack getClickCallBackFullScreenDisplay() {
        return clickCallBackFullScreenDisplay;
    }

    /**
     * The call re-reads the persisted switch value into the FLIP_FULL_SCREEN button, so the toggle
     * shows the stored state again on resume.
     */
    public void onResume() {
        FlipUiData flipUiData = UiDataModel.getInstance().getFlipUiData();
        flipUiData.readButtonState();
    }

    public void setUiService(UiServiceInterface uiService) {
        this.uiService = uiService;
    }

    /**
     * This field is null until setUiService is called. onClickCallBack then writes nothing, and
     * onCheckClick allows the click.
     */
    private UiServiceInterface uiService;

    private ImageButtonData.ClickCallBack clickCallBackFullScreenDisplay = new ImageButtonData.ClickCallBack() {
        @Override
        public boolean onCheckClick(View view) {
            // Only UiServiceImpl supplies a context, so any other service, including null, skips
            // these checks and lets the click proceed.
            if (uiService instanceof UiServiceImpl) {
                UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
                String str = "on";
                String fullScreenDisplayValue = uiService.getFeatureValue(FeatureId.SCREEN_DISPLAY_SWITCHING, null);
                // When the feature is currently "on", the description is just
                // full_screen_description. Otherwise the dialog_comform_exit text comes first,
                // separated by a space.
                String description = str.equals(fullScreenDisplayValue)
                        ? uiServiceImpl.getContext().getString(R.string.full_screen_description)
                        : String.format(Locale.ROOT, "%s %s",
                                uiServiceImpl.getContext().getString(R.string.dialog_comform_exit),
                                uiServiceImpl.getContext().getString(R.string.full_screen_description));
                view.setContentDescription(description);

                //group photo and full screen are mutually exclusive
                if ("on".equals(
                        uiServiceImpl.getFeatureValue(FeatureId.GROUP_PHOTO, null))) {
                    // The toast text is disable_when_one_condition formatted with the group photo
                    // name. It shows for 3000 ms and is also announced when screen-reader mode is
                    // active, and returning false rejects the click.
                    String groupPhoto = uiServiceImpl.getContext().getString(R.string.group_photo);
                    String tips = String.format(Locale.ROOT, uiServiceImpl.getContext()
                            .getString(R.string.disable_when_one_condition), groupPhoto);
                    ((CameraModeContext) uiServiceImpl.getFunctionEnvironment()).getPlatformService()
                            .getService(TipsPlatformService.class).showToast(tips,
                                    3000);
                    if (AppUtil.isInScreenReadMode()) {
                        view.announceForAccessibility(tips);
                    }
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onClickCallBack(boolean bool) {
            // With no service, the clicked state is not written to the feature, so the stored
            // value stays as it was.
            if (uiService == null) {
                return;
            }
            // The new button state maps to "on" or "off". The two true flags are passed through to
            // setFeatureValue unchanged.
            uiService.setFeatureValue(FeatureId.SCREEN_DISPLAY_SWITCHING,
                    bool ? "on" : "off",
                    true, true);
        }
    };
}

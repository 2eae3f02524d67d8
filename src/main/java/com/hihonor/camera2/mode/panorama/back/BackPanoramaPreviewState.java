/*
 * Back-camera preview state that updates shared UI parameters on entry and exit unless the capture
 * flow reports it is still processing a capture. onStart shows the guide bar on the main thread,
 * clears the display-preview flags and the guide bar image, restores the default hint and notifies
 * listeners. onStop turns off the small preview. Both steps are skipped when the capture flow is
 * not a BackPanoramaCaptureFlowImpl.
 */
package com.hihonor.camera2.mode.panorama.back;

import android.view.View;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.mode.BackPanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.state.PanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;
import com.hihonor.camera2.utils.HandlerThreadUtil;

public class BackPanoramaPreviewState extends PanoramaPreviewState {

    public BackPanoramaPreviewState(PanoramaMode mode, PanoramaModeContextInterface context, PanoramaStateChangerInterface stateChanger) {
        super(mode, context, stateChanger);
    }

    @Override
    public void onStart() {
        super.onStart();
        BackPanoramaParameter param = BackPanoramaParameter.instance();
        Mode.CaptureFlow captureFlow = context.getMode().getCaptureFlow();
        // While a capture is still being processed, the flags, image and hint are left as they
        // are.
        if (captureFlow instanceof BackPanoramaCaptureFlowImpl
                && !((BackPanoramaCaptureFlowImpl) captureFlow).getisInCaptureProcessing()) {
            showGuideBar();
            BackPanoramaParameter.instance().setDisplayPreviewUseFlag(false);
            BackPanoramaParameter.instance().setDisplayPreviewDrawFlag(false);
            param.setGuideBarImage(null);
            param.setHintId(-2029649904);
            param.notifyParameterChanged(BackPanoramaParameter.class, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Mode.CaptureFlow captureFlow = context.getMode().getCaptureFlow();
        if (captureFlow instanceof BackPanoramaCaptureFlowImpl
                && !((BackPanoramaCaptureFlowImpl) captureFlow).getisInCaptureProcessing()) {
            BackPanoramaParameter.instance().setNeedShowSmallPreview(false);
        }
    }

    private void showGuideBar() {
        // View changes are posted to the main thread; the isShown check stops onShow from running
        // again when the bar is already visible.
        HandlerThreadUtil.runOnMainThread(() -> {
            if (context.getBackPanoramaGuideBar() != null && !context.getBackPanoramaGuideBar().isShown()) {
                context.getBackPanoramaGuideBar().setVisibility(View.VISIBLE);
                context.getBackPanoramaGuideBar().onShow();
            }
        });
    }

}

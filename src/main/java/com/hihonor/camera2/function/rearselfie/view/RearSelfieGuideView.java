/*
 * Shows the rear-selfie guide: initGuideLayout looks up the text and image in a supplied layout
 * and picks a message and animation for the fold state, or for entering versus exiting rear
 * selfie. It then starts the animation. The text view is kept so that UI-type callbacks,
 * registered while the view is attached to a window, can adjust its side margins.
 */
package com.hihonor.camera2.function.rearselfie.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;

public class RearSelfieGuideView extends RelativeLayout implements OnUiTypeChangedCallback {
    /**
     * Set by setRearSelfie; while initGuideLayout has not run it is null and onUiType does
     * nothing.
     */
    private TextView guideText;

    public RearSelfieGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initGuideLayout(View collaborationGuideView) {
        Logger.d("RearSelfieGuideView", "initGuideLayout");
        ImageView guideImage = collaborationGuideView.findViewById(
                R.id.collaboration_guide_image);
        int imageResource = setRearSelfie(collaborationGuideView);
        guideImage.setImageResource(imageResource);
        Drawable imageDrawable = guideImage.getDrawable();
        // Only an AnimationDrawable resource is started; other drawables are shown as they are.
        if (imageDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageDrawable;
            animationDrawable.start();
        }
    }

    private int setRearSelfie(final View collaborationGuideView) {
        Log trace =
                Log.begin("RearSelfieGuideView", "setRearSelfie imageResource");
        int resource;
        guideText = collaborationGuideView.findViewById(R.id.collaboration_guide_detail_text);
        // Fold states 2 and 7 take precedence and always show the enter message and animation,
        // whether or not rear selfie is active.
        if (AppUtil.getFoldState() == 2 || AppUtil.getFoldState() == 7) {
            guideText.setText(R.string.rear_cam_selfie_guide_view_enter_fold);
            resource = R.drawable.rear_selfie_main_screen_expand_enter_animation;
        } else if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            guideText.setText(R.string.rear_cam_selfie_guide_view_exit);
            resource = R.drawable.rear_selfie_full_screen_flip_exit_animation;
        } else {
            guideText.setText(R.string.rear_cam_selfie_guide_view_enter);
            resource = R.drawable.rear_selfie_full_screen_flip_enter_animation;
        }
        trace.end();
        return resource;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface != null) {
            uiServiceInterface.addUiTypeCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed before super is called, undoing the registration made in
        // onAttachedToWindow.
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface != null) {
            uiServiceInterface.removeUiTypeCallback(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onUiType(UiType uiType, boolean isOn) {
        if (guideText != null) {
            ViewGroup.LayoutParams layoutParams = guideText.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                // TAH_FULL uses fixed 120 dp margins on both sides; every other UI type uses the
                // large_2 dimension resource for both margins.
                if (uiType == UiType.TAH_FULL) {
                    layoutParams1.setMarginStart(AppUtil.dpToPixel(120));
                    layoutParams1.setMarginEnd(AppUtil.dpToPixel(120));
                } else {
                    layoutParams1.setMarginStart(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2));
                    layoutParams1.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2));
                }
            }
        }
    }
}

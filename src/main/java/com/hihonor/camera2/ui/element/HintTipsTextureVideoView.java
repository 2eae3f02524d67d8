/*
 * Video view for mode hint tips that sizes itself to the video's aspect ratio. When it is not
 * inside a HwViewPager, it also hides its tip layout until the first frame is shown. Each attach
 * runs init, which sets a prepared listener that resizes the view on the main thread. For a single
 * view, init also clears the backgrounds, hides the sibling views and sets a first-frame callback
 * that restores the tip background and shows them again. Both the layout search and the background
 * search walk up the parent chain toward ModeCommonIntroduceView.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.DrawableRes;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.ModeCommonIntroduceView;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * hint tips video view.
 *
 * <p>模式等提示的video view
 */
public class HintTipsTextureVideoView extends TextureVideoView {

    public HintTipsTextureVideoView(Context context) {
        super(context);
    }

    public HintTipsTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintTipsTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HintTipsTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Walks up from the parent and tests each ancestor's own parent. Meeting
     * ModeCommonIntroduceView first gives true, meeting HwViewPager first gives false, and
     * reaching a parent that is not a ViewGroup gives true.
     */
    private boolean checkIfSingleVideoView() {
        ViewParent currentView = getParent();
        while (currentView instanceof ViewGroup) {
            if (currentView.getParent() instanceof ModeCommonIntroduceView) {
                return true;
            } else if (currentView.getParent() instanceof HwViewPager) {
                return false;
            }
            currentView = currentView.getParent();
        }
        return true;
    }

    private void init() {
        // Resizing runs through runOnMainThread, and so do the first-frame steps below.
        setOnPreparedListener(mp -> HandlerThreadUtil
                .runOnMainThread(() -> updateVideoSize(this, mp)));
        if (checkIfSingleVideoView()) {
            updateBgFrameBackground(android.R.color.transparent, android.R.color.transparent);
            setAllViewsVisible(View.INVISIBLE);
            // The video stays on transparent backgrounds with hidden siblings until the first
            // frame arrives. showTipsView then restores both on the main thread.
            setOnFirstFrameCallback(() -> postToMainThread(this));
        }
    }

    public static void updateVideoSize(HintTipsTextureVideoView view, MediaPlayer mp) {
        view.updateVideoViewSize(mp);
    }

    public static void postToMainThread(HintTipsTextureVideoView view) {
        HandlerThreadUtil.runOnMainThread(() -> showTipsView(view));
    }

    public static void showTipsView(HintTipsTextureVideoView view) {
        view.updateBgFrameBackground(R.color.color_tip_cover,
                R.drawable.bg_camera_tip_view_background);
        view.setAllViewsVisible(View.VISIBLE);
    }

    /**
     * Changes the children of the ancestor whose parent is ModeCommonIntroduceView, skipping
     * tip_img_background and any view already in the requested state. The walk stops at the first
     * such ancestor.
     */
    private void setAllViewsVisible(int state) {
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup tipsLayout = (ViewGroup) parent;
            if (parent.getParent() instanceof ModeCommonIntroduceView) {
                for (int i = 0; i < tipsLayout.getChildCount(); i++) {
                    View tipsChild = tipsLayout.getChildAt(i);
                    if (tipsChild.getId() == R.id.tip_img_background) {
                        continue;
                    }
                    if (tipsChild.getVisibility() != state) {
                        tipsChild.setVisibility(state);
                    }
                }
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * viewId goes to any ModeCommonIntroduceView passed on the way up, and videoViewId goes to the
     * first ancestor tagged VIDEO, where the walk stops.
     */
    private void updateBgFrameBackground(@DrawableRes int videoViewId, @DrawableRes int viewId) {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View wantedView = (View) parent;
            if (wantedView instanceof ModeCommonIntroduceView) {
                wantedView.setBackgroundResource(viewId);
            }
            // The tag is compared by reference with the enum constant.
            if (wantedView.getTag() == DevkitUiUtil.ModeIntroduceType.VIDEO) {
                wantedView.setBackgroundResource(videoViewId);
                break;
            }
            parent = parent.getParent();
        }
    }

    private void updateVideoViewSize(MediaPlayer mp) {
        int parentWidth = getMeasuredWidth();
        if (parentWidth > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Keeps the measured width and derives the height from the video's aspect ratio. For
            // example, a width of 1080 with a 1920x1080 video gives 1080 / 1920 * 1080 = 607.5,
            // stored as 607. A width of 0, as before the first measure, leaves the layout
            // unchanged.
            params.width = parentWidth;
            params.height = (int) (parentWidth * 1.0F
                    / mp.getVideoWidth() * mp.getVideoHeight());
            setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init runs on every attach, so the listeners and the initial hiding are applied again
        // after a reattach.
        init();
    }
}

/*
 * Lays out a guide screen, made of an image block and a detail-text block inside a rotating
 * layout, to match the device orientation. bindViews must run first to find the children and the
 * guide view whose margins change. Attaching applies the stored orientation and subscribes to the
 * event bus, and sticky orientation events then update that value and re-apply the layout. Only 0,
 * 90, 180 and 270 are handled.
 */
package com.hihonor.camera2.function.screendisplayswitching.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.RotateLayout;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * ScreenDisplaySwitchingGuideView
 *
 */
public class ScreenDisplaySwitchingGuideView extends RelativeLayout {
    private RelativeLayout mGuideImageLayout;
    private RelativeLayout mGuideDetailTextLayout;
    private RotateLayout mRotateLayout;
    /**
     * Last orientation in degrees taken from the bus event; it stays 0 until an event arrives.
     */
    private int mOrientation;
    /**
     * View whose own layout params receive the per-orientation margins. bindViews sets it, and
     * while it is null onOrientationChanged stores the angle but skips the relayout.
     */
    private ScreenDisplaySwitchingGuideView mGuideView;

    public ScreenDisplaySwitchingGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindViews(View root, ScreenDisplaySwitchingGuideView view) {
        mGuideImageLayout = root.findViewById(R.id.guide_image_layout);
        mGuideDetailTextLayout = root.findViewById(R.id.guide_detail_text_layout);
        TextView mGuideDetailText = root.findViewById(R.id.guide_detail_text);
        mRotateLayout = root.findViewById(R.id.rotate_layout);
        mGuideView = view;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bindViews must have run before attach, because applyOrientationLayout reads mGuideView's
        // layout params.
        applyOrientationLayout(mOrientation);
        // Registering after the first layout means a previously posted sticky OrientationChanged
        // is delivered at once and re-applies the layout with the latest angle.
        ActivityUtil.getBus(getContext()).register(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow, so a detached view stops receiving
        // orientation events.
        ActivityUtil.getBus(getContext()).unregister(this);
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        mOrientation = event.getOrientationChanged();
        if (mGuideView != null) {
            applyOrientationLayout(mOrientation);
        }
    }

    private void applyOrientationLayout(int orientation) {
        LayoutParams guideViewParams;
        // The cast to RelativeLayout.LayoutParams is taken only when the guide view's params are
        // of that type.
        ViewGroup.LayoutParams guideViewLayout = mGuideView.getLayoutParams();
        if (guideViewLayout instanceof LayoutParams) {
            guideViewParams = (LayoutParams) guideViewLayout;
        } else {
            guideViewParams = null;
        }
        // Fresh params are built on every call, so rules from a previous orientation never carry
        // over.
        LayoutParams mGuideImageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams mGuideDetailTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (orientation) {
            // At 0 the guide view's left margin is the left edge of the preview area rect that
            // BaseUiModel returns for 1.3333334. The text block is centered below the image.
            case 0:
                guideViewParams.setMargins(BaseUiModel.from(getContext()).getPreviewAreaRect(1.3333334F).left, 0, 0, 0);
                mGuideView.setLayoutParams(guideViewParams);
                mGuideImageLayoutParams.alignWithParent = true;
                mGuideImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mGuideImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mGuideImageLayoutParams.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge);
                mGuideImageLayout.setLayoutParams(mGuideImageLayoutParams);
                // Each handled case rotates mRotateLayout to the same angle, passing false.
                mRotateLayout.setOrientation(orientation, false);
                mGuideDetailTextLayoutParams.alignWithParent = true;
                mGuideDetailTextLayoutParams.setMargins(AppUtil.getDimensionPixelSize(R.dimen.footer_bar_switch_width_small),
                        0, AppUtil.getDimensionPixelSize(R.dimen.footer_bar_switch_width_small), 0);
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.BELOW, R.id.guide_image_layout);
                // Only orientation 0 centers the text block's gravity; the other cases keep
                // whatever gravity it already had.
                mGuideDetailTextLayout.setGravity(Gravity.CENTER);
                break;
            // At 90 the text sits right of the image, vertically centered, with the image's right
            // margin between them.
            case 90:
                guideViewParams.setMargins(0, 0, 0, 0);
                mGuideView.setLayoutParams(guideViewParams);
                mGuideImageLayoutParams.alignWithParent = true;
                mGuideImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mGuideImageLayoutParams.rightMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge);
                mGuideImageLayout.setLayoutParams(mGuideImageLayoutParams);
                mRotateLayout.setOrientation(orientation, false);
                mGuideDetailTextLayoutParams.alignWithParent = true;
                mGuideDetailTextLayoutParams.setMargins(0,
                        AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_headline3), 0,
                        AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_headline3));
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.guide_image_layout);
                break;
            // At 180 the text sits above the image, horizontally centered, and the image gets a
            // top margin.
            case 180:
                guideViewParams.setMargins(0, 0, 0, 0);
                mGuideView.setLayoutParams(guideViewParams);
                mGuideImageLayoutParams.alignWithParent = true;
                mGuideImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mGuideImageLayoutParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge);
                mGuideImageLayout.setLayoutParams(mGuideImageLayoutParams);
                mRotateLayout.setOrientation(orientation, false);
                mGuideDetailTextLayoutParams.alignWithParent = true;
                mGuideDetailTextLayoutParams.setMargins(AppUtil.getDimensionPixelSize(R.dimen.switcher_view_height_small)
                        , 0, AppUtil.getDimensionPixelSize(R.dimen.switcher_view_height_small), 0);
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.ABOVE, R.id.guide_image_layout);
                break;
            // At 270 the guide view gets a right margin and the image hugs the parent's right
            // edge. The text sits left of the image, vertically centered.
            case 270:
                guideViewParams.setMargins(0, 0, AppUtil.getDimensionPixelSize(R.dimen.full_screen_marginright), 0);
                mGuideView.setLayoutParams(guideViewParams);
                mGuideImageLayoutParams.alignWithParent = true;
                mGuideImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mGuideImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mGuideImageLayoutParams.leftMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge);
                mGuideImageLayout.setLayoutParams(mGuideImageLayoutParams);
                mRotateLayout.setOrientation(orientation, false);
                mGuideDetailTextLayoutParams.alignWithParent = true;
                mGuideDetailTextLayoutParams.setMargins(0,
                        AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_headline3), 0,
                        AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_headline3));
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mGuideDetailTextLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.guide_image_layout);
                break;
            // Any other angle returns before the text params are applied, so both blocks and the
            // guide view keep their previous layout.
            default:
                return;
        }
        // Applied after the switch because each handled case adds its rules first; these rules
        // anchor to the image block by its id.
        mGuideDetailTextLayout.setLayoutParams(mGuideDetailTextLayoutParams);
    }
}

/*
 * Positions the intelligent-composition tip holder inside its parent and hosts the tip views added
 * to it. init() caches the inner content layout and the general bottom margin; until then,
 * addContent and removeContent do nothing. Placement goes through checkLayoutParams, which clears
 * earlier position rules and re-anchors the container. It uses the bottom edge for 0 and 180
 * degrees, the right edge for 90 and the left edge for 270. Inside an IntelligenceSceneLayout, the
 * bottom margin is derived from the positions of the fast function bar, the 1:1 preview rect and
 * the intelligence area.
 */
package com.hihonor.camera2.ui.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.RotateLayout;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.SizeUtil;

public class IntelligenceCompositionTipsContainer extends RotateLayout {
    private static final String TAG = "IntelligenceCompositionTipsContainer";

    /**
     * ZERO, QUARTER, HALF and THREE_QUARTERS are rotation degrees used as switch cases in
     * checkLayoutParams. ZERO also initialises the margin fields.
     */
    private static final int ZERO = 0;

    private static final int HALF = 180;

    private static final int THREE_QUARTERS = 270;

    private static final int QUARTER = 90;

    private RelativeLayout mContentLayout = null;

    /**
     * General margin read in init() and zero until then. It is the bottom margin outside an
     * IntelligenceSceneLayout, and the right or left margin at 90 or 270 degrees.
     */
    private int mMarginBottom = ZERO;

    private int indicatorBarHight = ZERO;

    private int indicatiorBarMarginBottom = ZERO;

    public IntelligenceCompositionTipsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bottom margin for the tips inside an IntelligenceSceneLayout. For a non-1:1 preview it is
     * intelligenceAreaBottom − intelligenceAreaMarginBottom − (fastFunctionBarTop −
     * masterModeHight − 2·tipButtomMargin), e.g. 2000 − 40 − (1900 − 60 − 32) = 152. For 1:1 the
     * rect bottom cancels out, leaving masterModeHight + 2·tipButtomMargin −
     * intelligenceAreaMarginBottom, e.g. 60 + 32 − 40 = 52.
     */
    private int getMarginButtom() {
        int tipButtomMargin;
        int masterModeHight;
        int rect1to1Bottom;
        int fastFunctionBarTop;
        int intelligenceAreaBottom;
        RelativeLayout fastFunctionBar = null;
        if (this.getContext() instanceof Activity) {
            fastFunctionBar = ((Activity) this.getContext()).findViewById(R.id.center_toggle_layout);
        }
        tipButtomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        int intelligenceAreaMarginBottom = getContext().getResources()
            .getDimensionPixelSize(R.dimen.smart_assistant_tip_bottom_margin);
        masterModeHight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.master_mode_indicator_height);
        rect1to1Bottom = BaseUiModel.from(this.getContext()).getRect1to1().get().bottom;
        // The fast function bar top is taken in window coordinates and moved down by one middle
        // vertical spacing.
        fastFunctionBarTop = DevkitUiUtil.getLocationInWindow(fastFunctionBar).top
            + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        intelligenceAreaBottom = BaseUiModel.from(
            this.getContext()).getContainerRect(Location.INTELLIGENCE_AREA).bottom;
        boolean isRatio1To1 = SizeUtil.isRatio1To1(CapturePreviewUtil.getPreviewSize());
        int tipOffsetMargin;
        if (isRatio1To1) {
            tipOffsetMargin = rect1to1Bottom - masterModeHight - 2 * tipButtomMargin;
        } else {
            tipOffsetMargin = fastFunctionBarTop - masterModeHight - 2 * tipButtomMargin;
        }
        Logger.d(TAG, "tipButtomMargin: " + intelligenceAreaMarginBottom +
            " masterModeHeight: " + masterModeHight + " rect1to1ResolutionBottom: " + rect1to1Bottom +
            " fastFunctionBarTop: " + fastFunctionBarTop + " intelligenceAreaBottom: " + intelligenceAreaBottom);
        return ((!isRatio1To1) ? intelligenceAreaBottom : rect1to1Bottom) - intelligenceAreaMarginBottom - tipOffsetMargin;
    }

    /**
     * newLayoutParams
     *
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams newLayoutParams() {
        // Each added tip view is wrap-content and centred in the content layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * removeRule
     *
     * @param params params
     */
    private void removeRule(RelativeLayout.LayoutParams params) {
        // Clears every rule that checkLayoutParams may set, so a new orientation does not keep the
        // previous anchors. Without this, ALIGN_PARENT_BOTTOM from 0 degrees could survive
        // alongside ALIGN_PARENT_RIGHT from 90.
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.CENTER_VERTICAL);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * addContent
     *
     * @param view view
     */
    public void addContent(View view) {
        Logger.d(TAG, "addContent, view=" + view + "; mContentLayout=" + mContentLayout);
        if (mContentLayout == null) {
            return;
        }
        mContentLayout.addView(view, newLayoutParams());
        // After a view is added, the container is laid out again as for 0 degrees with the smart
        // icon shown.
        checkLayoutParams(ZERO, true);
    }

    /**
     * checkLayoutParams
     *
     * @param degree degree
     * @param ifSmartIconShow ifSmartIconShow
     */
    public void checkLayoutParams(int degree, boolean ifSmartIconShow) {
        // The cast assumes the parent is a RelativeLayout, so these params can hold rules.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        removeRule(params);

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Degrees other than 0, 90, 180 and 270 leave the container wrap-content, with no position
        // rule and its previous margins.
        switch (degree) {
            case ZERO:
            case HALF:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Outside an IntelligenceSceneLayout, the fixed general margin is used instead of
                // the computed one.
                if (!(getParent() instanceof IntelligenceSceneLayout)) {
                    params.setMargins(0, 0, 0, mMarginBottom);
                    break;
                }
                // Only offset the tips when the indicator bar or the smart icon is shown
                if (((IntelligenceSceneLayout) getParent()).hasIndicatorBar() || ifSmartIconShow) {
                    // When neither condition holds, the margins from the previous layout pass stay
                    // unchanged.
                    params.setMargins(0, 0, 0, getMarginButtom());
                }
                break;
            case QUARTER:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // In landscape the margin moves to the edge the container is anchored to: the
                // right edge for 90 degrees, the left for 270.
                params.setMargins(0, 0, mMarginBottom, 0);
                break;
            case THREE_QUARTERS:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(mMarginBottom, 0, 0, 0);
                break;
            default:
                break;
        }
        setLayoutParams(params);
    }

    public void init() {
        Logger.d(TAG, "init ");
        mContentLayout = findViewById(R.id.intelligence_composition_tip_rl);
        mMarginBottom = getResources().getDimensionPixelSize(R.dimen.assistant_tips_margin_bottom_genrral);
        indicatorBarHight = getResources().getDimensionPixelSize(R.dimen.smart_indicator_bar_height);
        indicatiorBarMarginBottom = getResources().getDimensionPixelSize(R.dimen.scene_area_icon_margin_bottom);
    }

    /**
     * removeContent
     *
     * @param view view
     */
    public void removeContent(View view) {
        Logger.d(TAG, "removeContent, view=" + view + "; mContentLayout=" + mContentLayout);
        if (mContentLayout == null) {
            return;
        }
        mContentLayout.removeView(view);
    }

    public void updateMargin(int degree) {
        // Rotation is reset, and layout always uses the 0-degree case. The degree only decides
        // ifSmartIconShow: true for 0 and 180, false otherwise. So at 90 degrees, inside a parent
        // without an indicator bar, the margin is left as it was.
        setRotation(0);
        if (degree == 0 || degree == 180) {
            checkLayoutParams(0, true);
        } else {
            checkLayoutParams(0, false);
        }
    }
}

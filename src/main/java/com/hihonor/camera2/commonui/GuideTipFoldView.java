/*
 * Places a guide tip card next to a target view by overriding three hooks of GuideTipView. config
 * widens the card to the full-stents view width less both phone margins, initIndicatorLayout
 * builds no indicator, and setViewLayout measures the card at that width before setting
 * FrameLayout margins and gravity from the current orientation. config has to run before
 * setViewLayout, because the measurement reads introCardWidth.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;

public class GuideTipFoldView extends GuideTipView {

    public GuideTipFoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void config(ViewConfig config) {
        super.config(config);
        // Example: a view width of 1000 with margins that sum to 100 gives a card width of 900.
        this.introCardWidth = (UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth()
                - PHONE_MARGIN_NEAR - PHONE_MARGIN_FAR);
    }

    @Override
    protected void initIndicatorLayout() {
    }

    @Override
    protected void setViewLayout() {
        // Without a target view the card keeps its default place.
        if (targetView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Rect targetRect = getTargetViewLocation(targetView);
        UiData currentUiData = UiDataModel.getInstance().getCurrentUiData();
        int y = 0;
        LinearLayout cardLayout = (LinearLayout) findViewById(R.id.card_content_layout);
        // The card is measured first so realHeight is known before the margins are computed; its
        // width is fixed to introCardWidth and its height may grow up to the spec limit.
        cardLayout.measure(
                View.MeasureSpec.makeMeasureSpec(introCardWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
        int realHeight = cardLayout.getMeasuredHeight();
        switch (orientation) {
            case 90:
                // The card is anchored bottom-left above the target: view height 2000 and target
                // top 1500 give a bottom margin of 500 plus the indicator gap.
                int bottomMargin = currentUiData.getViewHeight() - targetRect.top;
                layoutParams.setMargins(
                        targetRect.left + targetView.getWidth() / 2 - realHeight / 2, 0, 0,
                        bottomMargin + INDICATOR_BOTTOM_MARGIN);
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 180:
                // The card is anchored top-right, and its right margin is the distance from the
                // target's left edge to the view's right edge.
                int leftMargin = currentUiData.getViewWidth() - targetRect.left;
                layoutParams.setMargins(0,
                        targetRect.top + targetView.getHeight() / 2 - realHeight / 2,
                        leftMargin + INDICATOR_BOTTOM_MARGIN, 0);
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case 270:
                layoutParams.setMargins(
                        targetRect.left + targetView.getWidth() / 2 - realHeight / 2,
                        targetRect.bottom + INDICATOR_BOTTOM_MARGIN, 0, 0);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            default:
                // Any other orientation puts the card to the right of the target, centred on it
                // vertically: target top 300, target height 100 and card height 80 give y = 300 +
                // 50 - 40 = 310.
                y = targetRect.top + targetView.getHeight() / 2 - realHeight / 2;
                layoutParams.setMargins(targetRect.right + INDICATOR_BOTTOM_MARGIN,
                        y, 0, 0);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                break;
        }
        setLayoutParams(layoutParams);
    }
}

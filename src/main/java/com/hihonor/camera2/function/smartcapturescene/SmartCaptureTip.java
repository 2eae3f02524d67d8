/*
 * Tip view that shows an icon, a title and a message for a detected scene. onFinishInflate binds
 * the three child views and caps the message width. setActionName then maps a scene icon id
 * through TipResourceUtil to three resource ids and fills the views. setActionName must run after
 * inflation, because the view fields stay null until then.
 */
package com.hihonor.camera2.function.smartcapturescene;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.AntiColorRelativeLayout;
import com.hihonor.camera2.utils.AppUtil;

public class SmartCaptureTip extends AntiColorRelativeLayout {
    private static final String TAG = "SmartCaptureTip";

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    public SmartCaptureTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects exactly three ids in the order icon, title string, message string; a null result or
     * any other length leaves every view unchanged. Text and content description come from the
     * same string, so a screen reader speaks the text that is shown.
     */
    public final void setActionName(int detectedSceneIcon) {
        Logger.d("SmartCaptureTip", "setActionName: " + detectedSceneIcon);
        int[] iconAndPromptId = TipResourceUtil.getIconAndPromptIds(detectedSceneIcon);
        if (iconAndPromptId == null || iconAndPromptId.length != 3) {
            return;
        }
        iconView.setImageResource(iconAndPromptId[0]);
        titleView.setText(getContext().getResources().getString(iconAndPromptId[1]));
        titleView.setContentDescription(getContext().getResources().getString(iconAndPromptId[1]));
        titleView.setClickable(true);
        messageView.setText(getContext().getResources().getString(iconAndPromptId[2]));
        messageView.setContentDescription(getContext().getResources().getString(iconAndPromptId[2]));
        messageView.setClickable(true);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.iv_tip);
        titleView = (TextView) findViewById(R.id.tv_tip_title);
        messageView = (TextView) findViewById(R.id.tv_tip_msg);
        // Width is two thirds of the screen minus this view's horizontal padding and 40 dp. For
        // example, a 1080 px screen with no padding and 40 dp at 3x density (120 px) gives 720 -
        // 120 = 600 px.
        messageView.setMaxWidth(AppUtil.getScreenWidth() * 2 / 3 - getPaddingLeft() - getPaddingRight() - AppUtil.dpToPixel(40));
        Logger.i(TAG, "onFinishInflate over");
    }

}

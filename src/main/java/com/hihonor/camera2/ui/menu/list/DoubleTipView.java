/*
 * A relative layout with a title text and a value text, found after XML inflation and drawn with a
 * shadow; the value also uses the typeface from FontProvider. setTitle and setValue check that the
 * text view was found, then pass the text change to AppUtil.runOnUiThread through the static apply
 * helpers.
 */
package com.hihonor.camera2.ui.menu.list;



import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;

public class DoubleTipView extends RelativeLayout {
    private static final String TAG = DoubleTipView.class.getSimpleName();

    private TextView tvTitle;

    private TextView tvValue;

    public DoubleTipView(Context context) {
        super(context);
    }

    public DoubleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static helpers that take the view explicitly, used by the setters' posted lambdas.
     */
    public static void applyTitle(DoubleTipView view, String title) {
        view.updateTitle(title);
    }

    public static void applyValue(DoubleTipView view, String value) {
        view.updateValue(value);
    }

    private void updateTitle(String title) {
        tvTitle.setText(title);
    }

    private void updateValue(String value) {
        tvValue.setText(value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = findViewById(R.id.double_text_title);
        tvValue = findViewById(R.id.double_text_value);
        if (tvTitle != null) {
            tvTitle.setShadowLayer(2, 0, 0, 0x99000000);
        }
        if (tvValue != null) {
            tvValue.setShadowLayer(2, 0, 0, 0x99000000);
            tvValue.setTypeface(FontProvider.getTypeface());
        }
    }

    /**
     * 根据传入的title设置对应的文本信息
     *
     * @param title 传入的字符串
     */
    public void setTitle(String title) {
        // The null check runs on the caller's thread, before the update is posted.
        if (tvTitle == null) {
            Logger.e(TAG, "inflate text view title failed.");
            return;
        }
        AppUtil.runOnUiThread(() -> applyTitle(this, title));
    }

    /**
     * 根据传入的value设置对应的文本信息
     *
     * @param value 传入的字符串
     */
    public void setValue(String value) {
        if (tvValue == null) {
            Logger.e(TAG, "inflate text view value failed.");
            return;
        }
        AppUtil.runOnUiThread(() -> applyValue(this, value));
    }
}

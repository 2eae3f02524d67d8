/*
 * Tip layout for smart focus whose title view passes clicks on to an optional OperationCallBack.
 * The listener is attached in onFinishInflate and reads the callback only at click time. So
 * setOperationCallBack works before or after inflation, and a click with no callback set does
 * nothing.
 */
package com.hihonor.camera2.function.smartfocus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;

public class SmartFocusTip extends RelativeLayout {
    private OperationCallBack operationCallBack;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (operationCallBack != null) {
                operationCallBack.operationStop();
            }
        }
    };

    public SmartFocusTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        TextView tipTitle = findViewById(R.id.iv_smart_assistant_focus_tip);
        tipTitle.setOnClickListener(clickListener);
        Logger.d("SmartFocusExtension", "onFinishInflate over");
    }

    public final void setOperationCallBack(OperationCallBack callBack) {
        operationCallBack = callBack;
    }

    /**
     * Implemented by the tip's owner; operationStop runs on each title click.
     */
    protected interface OperationCallBack {
        void operationStop();
    }
}

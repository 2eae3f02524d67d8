/*
 * Card-style scene tip that shows a title and a message and also updates an outer content layout.
 * setActionName takes a list whose entry at index 1 is the scene icon id and looks up three
 * resource ids for it. It lets SmartCaptureCardHelper update the card from the whole list and sets
 * the content's description to the title. When screen reading is on, it also announces the title.
 * The title and message views are bound in onFinishInflate, which must run before setActionName.
 */
package com.hihonor.camera2.function.smartcapturescene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

import java.util.List;

public class SmartCaptureTip2 extends LinearLayout {
    private static final String TAG = "SmartCaptureTip2";
    private TextView titleView;
    private TextView messageView;

    public SmartCaptureTip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public final void setActionName(@NonNull List<Integer> list, @NonNull LinearLayout content) {
        Logger.d(TAG, filterDirectory.LogMessageBuilder.newBuilder("setActionName: ").append(list.toString()).toString());
        // The list needs at least two entries, since index 1 is read before any of the checks
        // below.
        int detectedSceneIcon = list.get(1);
        int[] iconAndPromptId = TipResourceUtil.getIconAndPromptIds(detectedSceneIcon);
        // Unlike SmartCaptureTip, this also returns on a null content. Any failed check skips
        // every update, including the card update.
        if (iconAndPromptId == null || iconAndPromptId.length != 3 || content == null) {
            return;
        }
        // The card is updated before the description is set, so the description set next is the
        // one read by the announcement below.
        SmartCaptureCardHelper.updateCard(list, content);
        content.setContentDescription(getContext().getResources().getString(iconAndPromptId[1]));
        boolean isInScreenReadMode = AppUtil.isInScreenReadMode();
        if (isInScreenReadMode) {
            // LocalizeUtil receives the title string and the content description that was just
            // set, and its result is spoken.
            content.announceForAccessibility(LocalizeUtil
                    .getLocalizeString(getContext().getResources().getString(iconAndPromptId[1]),
                            content.getContentDescription()));
        }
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
        titleView = (TextView) findViewById(R.id.tv_card_title);
        messageView = (TextView) findViewById(R.id.tv_card_msg);
        // Same rule as SmartCaptureTip: two thirds of the screen width minus horizontal padding
        // and 40 dp.
        messageView.setMaxWidth(
                AppUtil.getScreenWidth() * 2 / 3 - getPaddingLeft() - getPaddingRight()
                        - AppUtil.dpToPixel(40));
        Logger.i(TAG, "onFinishInflate over");
    }
}

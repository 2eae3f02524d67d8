/*
 * A toggle menu row that adds a remark line under the title. initView inflates a two-line switch
 * layout and binds the icon, title, remark, switch and the remark's parent layout. setRemark sets
 * the remark's text and visibility, then compareAndRequestLayout estimates whether the new text
 * wraps to the same number of lines as the previous one. previousRemarkText holds that previous
 * text between calls. setEnable dims the remark along with the base item.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * This is an implementation of the {@link ToggleButtonMenuItem} class.
 * It displays the icon, title, remark, and switch buttons.
 */

public class DoubleToggleButtonMenuItem extends ToggleButtonMenuItem {
    private static final String TAG = DoubleToggleButtonMenuItem.class.getSimpleName();
    /**
     * Bound in initView and null until then; setRemark dereferences it, so setRemark must not be
     * called before the views are bound.
     */
    protected HwTextView remark;
    /**
     * The last text passed to compareAndRequestLayout, kept so the next call can compare line
     * counts; null before the first call.
     */
    private String previousRemarkText = null;
    /**
     * Its width is used as the available width of one remark line.
     */
    private LinearLayout remarkParentLayout;

    /**
     * constructor
     *
     * @param context
     */
    public DoubleToggleButtonMenuItem(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public DoubleToggleButtonMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public DoubleToggleButtonMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public DoubleToggleButtonMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * compareAndRequestLayout
     * @param remarkText remarkText
     */
    private void compareAndRequestLayout(String remarkText) {
        // If the text is unchanged there is nothing to recompute; a null previous text always
        // falls through.
        if (previousRemarkText != null && previousRemarkText.equals(remarkText)) {
            return;
        }
        // A zero width means the parent has not been laid out yet, and dividing by it would give
        // no usable line count. A blank remark is hidden, so it is skipped too, but it is still
        // recorded below.
        if (remarkParentLayout.getWidth() != 0 && (remarkText != null && remarkText.trim().length() > 0)) {
            float previousRemarkWidth = previousRemarkText == null ? 0 :
                    remark.measureText(remark.getPaint(), previousRemarkText);
            float currentRemarkWidth = remark.measureText(remark.getPaint(), remarkText);
            // Example: with a 300 px parent, a 450 px previous text gives ceil(1.5) = 2 lines and
            // a 500 px new text also gives 2, so the layout is requested. With no previous text
            // the count is 0, so a first non-blank remark never matches.
            int previousLineCount = (int) Math.ceil(previousRemarkWidth /
                    remarkParentLayout.getWidth());
            int currentLineCount = (int) Math.ceil(currentRemarkWidth / remarkParentLayout.getWidth());
            // request layout explicitly when the line count stays the same
            if (previousLineCount == currentLineCount) {
                remark.requestLayout();
            }
        }
        // This is recorded even when the estimate was skipped, so the next call compares against
        // this text.
        previousRemarkText = remarkText;
    }

    @Override
    protected void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns that root. If
        // the root is not a LinearLayout, nothing is bound and every view field stays null.
        View view = inflater.inflate(R.layout.switch_style_double_line_layout, this);
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout layout = (LinearLayout) view;
        UiModelManager.getInstance(getContext()).bindModel(layout.getChildAt(0), HwResourceModel.class);
        icon = layout.findViewById(R.id.menu_switch_style_img);
        tvTitle = layout.findViewById(R.id.menu_switch_style_title);
        remark = layout.findViewById(R.id.menu_switch_style_remark);
        switcher = layout.findViewById(R.id.menu_switch_style_switch);
        remarkParentLayout = layout.findViewById(R.id.menu_switch_style_layout);
    }

    /**
     * This item draws no divider, so the MenuItem call is deliberately ignored.
     */
    @Override
    public void setDividerVisibility(boolean visibility) {
        // do nothing
    }

    @Override
    public void setEnable(boolean enable) {
        // A null remark means initView bound nothing, so the base enable logic is skipped as well.
        if (remark == null) {
            return;
        }
        super.setEnable(enable);
        if (enable) {
            remark.setAlpha(1);
        } else {
            remark.setAlpha(context.getResources().getFloat(R.dimen.magic_disabled_alpha));
        }
    }

    /**
     * Null or whitespace-only text sets the remark to GONE, so it takes no space; any other text
     * makes it visible.
     */
    public void setRemark(String remarkString) {
        remark.setText(remarkString);
        if (remarkString == null || remarkString.trim().length() <= 0) {
            remark.setVisibility(GONE);
        } else {
            remark.setVisibility(VISIBLE);
        }
        compareAndRequestLayout(remarkString);
    }
}

/*
 * Compound toggle holding a FunctionalImageView button and an ImageView dot, both bound in
 * onFinishInflate. The public show, hide and icon methods pass their work to
 * AppUtil.runOnUiThread, so the views are changed only there. reportName and type are plain tags
 * kept for callers.
 */
package com.hihonor.camera2.ui.menu.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.utils.AppUtil;

public class ToggleWithDotView extends LinearLayout{
    private String reportName;

    private ImageView dotView;

    private FunctionalImageView toggleButton;

    private int type;

    public ToggleWithDotView(Context context) {
        super(context);
    }

    public ToggleWithDotView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ToggleWithDotView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void hideDotViewOnUi() {
        ImageView imageView = this.dotView;
        // INVISIBLE keeps the dot's layout space when hidden. The dot is only toggled between
        // VISIBLE and INVISIBLE, so a GONE dot is never shown.
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            this.dotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the icon only when the button is bound, but requests a redraw in either case.
     */
    private void setToggleIconOnUi(Drawable drawable) {
        if (this.toggleButton != null) {
            this.toggleButton.setImageDrawable(drawable);
        }
        postInvalidate();
    }

    private void showDotViewOnUi() {
        ImageView imageView = this.dotView;
        // Showing a dot that is already visible changes nothing.
        if (imageView != null && imageView.getVisibility() == View.INVISIBLE) {
            this.dotView.setVisibility(View.VISIBLE);
        }
    }

    public String getReportName() {
        return this.reportName;
    }

    public int getType() {
        return this.type;
    }

    public void hideDotView() {
        AppUtil.runOnUiThread(this::hideDotViewOnUi);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.dotView = (ImageView) findViewById(R.id.toggle_dot);
        this.toggleButton = (FunctionalImageView) findViewById(R.id.toggle_button);
        // The dot drawable is loaded through AppUtil.getThemeContext rather than getContext(). The
        // dot's starting visibility comes from the layout XML, which decides whether showDotView
        // can later reveal it.
        this.dotView.setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.ic_toggle_dot));
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setToggleIcon(Drawable drawable) {
        AppUtil.runOnUiThread(() -> setToggleIconOnUi(drawable));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showDotView() {
        AppUtil.runOnUiThread(this::showDotViewOnUi);
    }
}

package com.hihonor.camera2.ui.element;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.camera.R;

/**
 * tab title initiation.
 *
 */
public class TabTitleView extends FrameLayout {
    /**
     * The layout is inflated lazily. Each getter inflates on first use, and calling
     * generateLinearLayout directly re-inflates and replaces the stored views and ids.
     */
    private Context cameraContext;
    private FrameLayout linearLayout = null;
    private TextView textView;
    private int titleId;
    private int linearLayoutId;
    private String title;
    private boolean isHasInit = false;

    /**
     * Construction the tab title view.
     * @param context The calling context/application
     * @param title The title name
     */
    public TabTitleView(Context context, String title) {
        super(context);
        this.cameraContext = context;
        this.title = title;
    }

    /**
     * generate LinearLayout.
     * @return LinearLayout
     */
    public FrameLayout generateLinearLayout() {
        // Inflating with a null root drops the XML root's layout params, so WRAP_CONTENT params
        // are set explicitly.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(cameraContext)
                .inflate(R.layout.material_tab_btn, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        View view = frameLayout.getChildAt(0);
        // If the first child is not a TextView, nothing is stored and isHasInit stays false. Every
        // getter then re-inflates and returns null or 0.
        if (view instanceof TextView) {
            this.textView = (TextView) view;
            if (title != null) {
                this.textView.setText(title);
            }
            this.textView.setTypeface(FontProvider.getTypeface());
            // Generated ids are unique within the process, so several tabs can coexist.
            this.titleId = View.generateViewId();
            this.textView.setId(titleId);
            this.linearLayout = frameLayout;
            this.linearLayoutId = View.generateViewId();
            this.linearLayout.setId(linearLayoutId);
            this.isHasInit = true;
        }
        return frameLayout;
    }

    /**
     * Get text view in the layout.
     * @return TextView
     */
    public TextView getTextView() {
        if (!isHasInit) {
            generateLinearLayout();
        }
        return textView;
    }

    /**
     * Get title id.
     * @return title id
     */
    public int getTitleId() {
        if (!isHasInit) {
            generateLinearLayout();
        }
        return titleId;
    }

    /**
     * Get the linear layout in the tab view.
     * @return FrameLayout
     */
    public FrameLayout getmLinearLayout() {
        if (!isHasInit) {
            generateLinearLayout();
        }
        return linearLayout;
    }

    /**
     * Get the id of the linear layout in the tab view.
     * @return The linear layout id.
     */
    public int getmLinearLayoutId() {
        if (!isHasInit) {
            generateLinearLayout();
        }
        return linearLayoutId;
    }

}

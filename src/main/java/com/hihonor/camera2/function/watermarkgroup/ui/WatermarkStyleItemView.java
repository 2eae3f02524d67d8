/*
 * A tappable tile for choosing a watermark style. Once inflated, it looks up its preview image,
 * selection border and title, and sends clicks on the preview and the title to one shared handler.
 * Clicking an unselected tile selects it, which shows the border and sets the highlight title
 * color. The click then passes the tile's value to the registered listener when both the value and
 * the listener are set. onFinishInflate must run before applyEnabled or updateSelected, because
 * both use the child views it looks up.
 */
package com.hihonor.camera2.function.watermarkgroup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.menu.item.ToggleImageMenuItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * The type Watermark style item view.
 */
public class WatermarkStyleItemView extends RelativeLayout {
    private boolean selected;
    private boolean enabled;
    private String value;

    private ToggleImageMenuItem.OnImageSelectedListener selectedListener;

    private HwImageView preview;
    private HwImageView selectedBorder;
    private HwTextView titleView;

    /**
     * Alpha given to the preview and title while the tile is disabled; it is read from resources
     * in onFinishInflate.
     */
    private float disabledAlpha;

    /**
     * Instantiates a new Watermark style item view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public WatermarkStyleItemView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    /**
     * Apply enabled.
     *
     * @param enabled the enabled
     */
    public final void applyEnabled(boolean enabled) {
        this.enabled = enabled;
        preview.setEnabled(enabled);
        selectedBorder.setEnabled(enabled);
        titleView.setEnabled(enabled);
        // Only a selected tile changes its border and title color here, so re-enabling a selected
        // tile brings its border back. An unselected tile keeps its border hidden.
        if (selected) {
            selectedBorder.setVisibility(enabled ? VISIBLE : GONE);
            titleView.setTextColor(getContext()
                    .getColor(enabled
                            ? R.color.magic_color_11_600
                            : R.color.magic_text_primary_inverse));
        }
        float alpha = this.enabled ? 1.0f : disabledAlpha;
        preview.setAlpha(alpha);
        titleView.setAlpha(alpha);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // A tile that is already selected ignores further clicks. Otherwise it tries to select
            // itself and then notifies the listener.
            if (selected) {
                return;
            }
            updateSelected(true);

            if ((selectedListener != null && value != null)) {
                selectedListener.onSelected(value);
            }
        }
    };

    /**
     * Sets on image selected listener.
     *
     * @param l the l
     */
    public final void setOnImageSelectedListener(ToggleImageMenuItem.OnImageSelectedListener l) {
        selectedListener = l;
    }

    /**
     * Update selected.
     *
     * @param value the value
     */
    public final void updateSelected(boolean value) {
        // While the tile is disabled, its selected state cannot change in either direction. For
        // example, updateSelected(false) on a disabled selected tile leaves it selected.
        if (!this.enabled) {
            return;
        }
        // Asking for the current state returns early and leaves the border and title untouched.
        if (this.selected == value) {
            return;
        }

        this.selected = value;

        selectedBorder.setVisibility(this.selected ? VISIBLE : GONE);
        titleView.setTextColor(getContext()
                .getColor(this.selected
                        ? R.color.magic_color_11_600
                        : R.color.magic_text_primary_inverse));
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        preview = findViewById(R.id.wm_style_pre_picture);
        preview.setClipToOutline(true);
        preview.setOnClickListener(clickListener);

        selectedBorder = findViewById(R.id.wm_style_selected_border);
        // The border starts hidden to match the default selected value of false.
        selectedBorder.setVisibility(GONE);

        titleView = findViewById(R.id.wm_style_title);
        titleView.setTextColor(getContext().getColor(R.color.magic_text_primary_inverse));
        titleView.setOnClickListener(clickListener);

        disabledAlpha = getResources().getFloat(R.dimen.magic_disabled_alpha);
    }
}

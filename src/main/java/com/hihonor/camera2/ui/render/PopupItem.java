/*
 * Provides a LinearLayout row for a popup list that shows an icon and a label and can restyle both
 * for a highlighted or normal look. Only the single-argument constructor inflates the row layout
 * and finds the image and text views. The other constructors leave popupImage and popupText null,
 * so the setters and setHighlight rely on rows built with the single-argument constructor.
 * setHighlight changes text colour, icon tint and typeface together.
 */
package com.hihonor.camera2.ui.render;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;

/**
 * Pop item class
 *
 */
public class PopupItem extends LinearLayout {
    private ImageView popupImage;

    private TextView popupText;

    public PopupItem(Context context) {
        super(context);

        // Inflates into this row itself, so the item's image and text become children of this
        // LinearLayout.
        View.inflate(context, R.layout.pop_up_window_item, this);
        this.popupImage = findViewById(R.id.pop_up_window_item_image);
        this.popupText = findViewById(R.id.pop_up_window_item_text);
    }

    public PopupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopupItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set item highlighted
     *
     * @param isHighlighted Whether to highlight
     */
    public void setHighlight(boolean isHighlighted) {
        // The tint is applied to a fresh copy made from the current drawable's ConstantState
        // rather than to the displayed drawable, which can share state with other drawables from
        // the same resource. If there is no drawable or no ConstantState, the image ends up
        // cleared.
        Drawable drawable = null;
        Drawable.ConstantState constantState;
        if (popupImage.getDrawable() != null
            && (constantState = popupImage.getDrawable().getConstantState()) != null) {
            drawable = constantState.newDrawable();
        }
        popupImage.setImageDrawable(null);
        Typeface typeface;
        if (isHighlighted) {
            // Highlighted text takes its colour from the theme context and the icon is tinted with
            // the product theme colour; the normal branch uses this view's own resources and
            // removes the tint.
            popupText.setTextColor(
                AppUtil.getThemeContext()
                    .getColorStateList(R.color.color_selectable_svg_active_alpha));
            if (drawable != null) {
                drawable.setTintList(ColorStateList.valueOf(UiUtil.getProductThemeColor()));
            }
            typeface = FontProvider.getHighlightTypeface();
        } else {
            popupText.setTextColor(getResources().getColorStateList(R.color.color_selectable_svg_alpha));
            if (drawable != null) {
                drawable.setTintList(null);
            }
            typeface = FontProvider.getNormalTypeface();
        }
        popupText.setTypeface(typeface);
        popupImage.setImageDrawable(drawable);
    }

    /**
     * Set item img
     *
     * @param imgResource Img drawable
     */
    public void setPopupImage(Drawable imgResource) {
        popupImage.setImageDrawable(imgResource);
    }

    /**
     * Set item text
     *
     * @param text Text
     */
    public void setPopupText(String text) {
        popupText.setText(text);
    }
}

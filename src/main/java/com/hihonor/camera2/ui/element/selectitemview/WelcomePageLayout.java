/*
 * Fills in the welcome page after it has been inflated. initLayout finds the explanation text and
 * the button bar, lifts the buttons above the navigation bar, and picks the China or the overseas
 * explanation string. It then replaces that string's six positional placeholders with resource
 * strings shown bold and coloured. setTextBoldAndColor edits the shared SpannableStringBuilder in
 * place, so each call sees the text as the earlier calls left it.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class WelcomePageLayout extends LinearLayout {
    private RelativeLayout buttonLayout;

    public WelcomePageLayout(Context context) {
        super(context);
    }

    public WelcomePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initLayout() {
        TextView textView = (HwTextView) findViewById(R.id.welcome_allow_network);
        buttonLayout = findViewById(R.id.button_layout);
        // Runs right after buttonLayout is assigned; before that the margin update does nothing.
        updateButtonBottomMargin();
        String rawText;
        if (CustomConfigurationUtil.isChinaProductLocaleRegion()) {
            rawText = getResources().getString(R.string.welcome_allow_service_explain_new);
        } else {
            rawText = getResources().getString(R.string.welcome_allow_service_explain_overseas_new);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(rawText);
        // Each replacement changes the text's length, so setTextBoldAndColor searches for every
        // label afresh instead of using indexes computed up front.
        setTextBoldAndColor(builder, "%1$s", R.string.welcome_page_title);
        setTextBoldAndColor(builder, "%2$s", R.string.welcome_microphone);
        setTextBoldAndColor(builder, "%3$s", R.string.welcome_photo_and_video);
        setTextBoldAndColor(builder, "%4$s", R.string.welcome_music_and_audio);
        setTextBoldAndColor(builder, "%5$s", R.string.welcome_location);
        setTextBoldAndColor(builder, "%6$s", R.string.plugin_market_network_permission);
        textView.setText(builder);
        // LinkMovementMethod lets clickable spans in the resolved text respond to touches.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTextBoldAndColor(
            SpannableStringBuilder builder, String label, int resourceId) {
        // Does nothing when the label is absent or either argument is null. Only the first
        // occurrence of the label is replaced.
        if (label != null && builder != null && builder.toString().contains(label)) {
            String value = getContext().getResources().getString(resourceId);
            int startIndex = builder.toString().indexOf(label);
            // The span ends where the inserted value ends. For "Use %1$s now" and the value
            // "Camera", start is 4 and end is 10, covering "Camera" exactly.
            int endIndex = startIndex + (value == null ? 0 : value.length());
            builder.replace(startIndex, startIndex + label.length(), value);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the value out of the
            // bold and colour spans.
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getContext().getColor(33882488)),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void updateButtonBottomMargin() {
        // buttonLayout stays null until initLayout has run.
        if (buttonLayout == null) {
            return;
        }
        // Other layout params types carry no margins, so they are left untouched.
        if (buttonLayout.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) buttonLayout.getLayoutParams();
            // The bottom margin is the navigation bar height plus a fixed vertical spacing: a 120
            // px bar and 48 px spacing give 168 px.
            params.bottomMargin = AppUtil.getNavigationBarHeight(getContext())
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
            buttonLayout.setLayoutParams(params);
        }
    }
}

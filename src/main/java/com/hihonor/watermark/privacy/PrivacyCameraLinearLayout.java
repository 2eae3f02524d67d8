/*
 * Builds the text of a watermark privacy notice once the layout is inflated. It reads a template
 * string into a spannable builder and swaps its %1$s and %2$s placeholders for styled, colored
 * strings. It swaps %3$s for a clickable link whose inner span starts an explicit activity. The
 * link only gets clicks because the view is given a link movement method after the spans are set.
 */
package com.hihonor.watermark.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;

import javax.annotation.Nonnull;

import util.PostFrameTask;

public class PrivacyCameraLinearLayout extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;
    private TextView informationView;

    public PrivacyCameraLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final class PrivacyAboutSpan extends ClickableSpan {
        PrivacyAboutSpan() {
        }

        @Override // android.text.style.ClickableSpan
        public final void onClick(View widget) {
            // The intent names the package and activity class directly and carries a true boolean
            // extra. If that activity cannot be resolved, the exception is only logged, so a click
            // does nothing instead of crashing.
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.camera", "com.hihonor.privacy.PrivacyWaterAboutActivity");
            intent.putExtra("camera_water_privacy", true);
            try {
                PrivacyCameraLinearLayout.this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                int i = PrivacyCameraLinearLayout.DEFAULT_VALUE;
                StringBuilder sb = new StringBuilder("no browsers found: ");
                sb.append(PostFrameTask.getExceptionInfo(e));
                Log.e("PrivacyCameraLinearLayout", sb.toString());
            }
        }

        @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
        public final void updateDrawState(@Nonnull TextPaint ds) {
            // The base call applies the default link color and underline; clearing the underline
            // afterwards keeps the color but drops the line.
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setUnderlineText(false);
            }
        }
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup, android.view.View
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain this view, because findViewById returns null otherwise
        // and the next setText call would throw.
        this.informationView = (TextView) findViewById(R.id.water_collect_information);
        TextView textView = this.informationView;
        textView.setText(getContext().getString(R.string.ic_camera_water_dialog_content));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.informationView.getText());
        applyStyledReplacement(spannableStringBuilder, "%1$s", getContext().getString(R.string.ic_camera_water_networked));
        applyStyledReplacement(spannableStringBuilder, "%2$s", getContext().getString(R.string.ic_camera_water_permission));
        PrivacyAboutSpan privacyAboutSpan = new PrivacyAboutSpan();
        String string = getContext().getString(R.string.water_notification_about);
        // Only the first %3$s becomes a link. If it is absent or the string is null, the text is
        // shown without a link.
        if (spannableStringBuilder.toString().contains("%3$s") && string != null) {
            int indexOf = spannableStringBuilder.toString().indexOf("%3$s");
            // Example: for text "See %3$s." with link text "About", indexOf is 4. The
            // four-character range [4,8) becomes "About", and the spans cover [4,9).
            int length = indexOf + string.length();
            spannableStringBuilder.replace(indexOf, indexOf + 4, string);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge
            // does not join the span.
            spannableStringBuilder.setSpan(privacyAboutSpan, indexOf, length, 33);
            spannableStringBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.AboutTextAppearance), indexOf, length, 33);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.watermark_text_color_blue_camera)), indexOf, length, 33);
        }
        this.informationView.setText(spannableStringBuilder);
        // Without a link movement method, the ClickableSpan would be drawn but never receive
        // clicks.
        this.informationView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces only the first occurrence of the placeholder and styles the inserted text with the
     * link's text appearance plus a themed color. It leaves the builder unchanged when the
     * placeholder is absent. Example: "Use %1$s now" with "network" gives indexOf 4, replaces
     * [4,8), and puts the spans over [4,11).
     */
    private void applyStyledReplacement(SpannableStringBuilder spannableStringBuilder, String str, String str2) {
        if (!spannableStringBuilder.toString().contains(str)) {
            return;
        }
        int indexOf = spannableStringBuilder.toString().indexOf(str);
        int length = str2.length() + indexOf;
        spannableStringBuilder.replace(indexOf, str.length() + indexOf, str2);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.AboutTextAppearance), indexOf, length, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(33882500, getContext().getTheme())), indexOf, length, 33);
    }
}

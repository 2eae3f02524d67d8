/*
 * Layout that, once inflated, fills one text view with a permission notice built from a format
 * string. Its four placeholders are swapped in place: the first two become styled permission
 * names, and the last two become unstyled-underline links. Each link starts an activity named by
 * an explicit class. Link taps work because the text view gets a link movement method after the
 * spans are set.
 */
package com.hihonor.pluginmarket.ui.view;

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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE")
public class PrivacyPluginMarketLayout extends LinearLayout {
    private static final String TAG = "PrivacyPluginMarketLayout";
    /**
     * Text view holding the notice; looked up once in initView after inflation.
     */
    private TextView stickerPermissions;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Link span that opens the privacy notice activity named below, passing a boolean extra.
     */
    public class AboutPolicyClickSpan extends ClickableSpan {
        @Override // android.text.style.ClickableSpan
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.camera", "com.hihonor.privacy.PluginMarketPrivacyAboutActivity");
            intent.putExtra("camera_water_privacy", true);
            try {
                PrivacyPluginMarketLayout.this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String str = PrivacyPluginMarketLayout.TAG;
                Logger.e(str, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Link span that opens the user agreement activity named below, with the same extra and
     * failure handling as AboutPolicyClickSpan.
     */
    public class AboutUserAgreementClickSpan extends ClickableSpan {
        @Override // android.text.style.ClickableSpan
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.camera", "com.hihonor.privacy.UserAgreementAboutActivity");
            intent.putExtra("camera_water_privacy", true);
            try {
                PrivacyPluginMarketLayout.this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String str = PrivacyPluginMarketLayout.TAG;
                Logger.e(str, "no browsers found: " + e.getMessage());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    public PrivacyPluginMarketLayout(Context context) {
        super(context);
    }

    public PrivacyPluginMarketLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PrivacyPluginMarketLayout(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private void initView() {
        this.stickerPermissions = (TextView) findViewById(R.id.plugin_market_collect_information);
        // The string is read without format arguments, so the literal placeholders stay in the
        // text to be found and replaced below.
        this.stickerPermissions.setText(getContext().getString(R.string.plugin_market_permission_content));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.stickerPermissions.getText());
        // Each call searches the builder afresh, so the index shifts from earlier replacements are
        // already accounted for when the next placeholder is found.
        setPermissionsBold(spannableStringBuilder, "%1$s", getContext().getString(R.string.plugin_market_network_permission));
        setPermissionsBold(spannableStringBuilder, "%2$s", getContext().getString(R.string.plugin_market_storage_permission));
        setStatementLink(spannableStringBuilder, "%3$s", getContext().getString(R.string.plugin_user_agreement), new AboutUserAgreementClickSpan());
        setStatementLink(spannableStringBuilder, "%4$s", getContext().getString(R.string.plugin_notification_about), new AboutPolicyClickSpan());
        this.stickerPermissions.setText(spannableStringBuilder);
        // Without this movement method the clickable spans would draw but not respond to taps.
        this.stickerPermissions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces only the first occurrence of the placeholder; a missing placeholder leaves the text
     * unchanged. Example: in "Needs %1$s." the placeholder is at index 6, and "network" replaces
     * its 4 characters, so the styles span indices 6 to 13.
     */
    private void setPermissionsBold(SpannableStringBuilder spannableStringBuilder, String str, String str2) {
        if (spannableStringBuilder != null && spannableStringBuilder.toString().contains(str)) {
            int indexOf = spannableStringBuilder.toString().indexOf(str);
            if (indexOf >= 0) {
                // The end index uses the replacement's length, not the placeholder's, because the
                // span must cover the inserted text.
                int length = str2.length() + indexOf;
                spannableStringBuilder.replace(indexOf, str.length() + indexOf, str2);
                spannableStringBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.AboutTextAppearance), indexOf, length, 33);
                // The color is resolved from a numeric resource id against the current theme.
                int color = getContext().getResources().getColor(33882500, getContext().getTheme());
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), indexOf, length, 33);
            }
        }
    }

    /**
     * Unlike setPermissionsBold, this null-checks the placeholder and replacement too. Any null,
     * or a placeholder not in the text, leaves the builder untouched.
     */
    private void setStatementLink(SpannableStringBuilder spannableStringBuilder, String str, String str2, ClickableSpan clickableSpan) {
        if (spannableStringBuilder != null && str != null && spannableStringBuilder.toString().contains(str) && str2 != null) {
            int indexOf = spannableStringBuilder.toString().indexOf(str);
            if (indexOf >= 0) {
                int length = str2.length() + indexOf;
                spannableStringBuilder.replace(indexOf, str.length() + indexOf, str2);
                // The click span and the two style spans cover the same range, so the whole
                // inserted title is both tappable and styled.
                spannableStringBuilder.setSpan(clickableSpan, indexOf, length, 33);
                spannableStringBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.AboutTextAppearance), indexOf, length, 33);
                int linkColor = ContextCompat.getColor(getContext(), R.color.watermark_text_color_blue_camera);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(linkColor), indexOf, length, 33);
            }
        }
    }
}

/*
 * Shows a privacy statement screen whose layout, theme and clickable links depend on two
 * conditions: whether device setup has finished and whether the launching intent set
 * "camera_water_privacy". onCreate reads an optional string map from the intent that can replace
 * the contact text, its clickable phrase and the date line. It then fills numbered section titles
 * through display-locale formatting. When both conditions hold, chosen phrases get styled
 * ClickableSpan instances from the inner classes, which open web pages or an activity in another
 * package and draw in a fixed blue without underline. Otherwise the plain setup layout is used and
 * the guarantee text's last character is replaced with a link string. The activity finishes and
 * removes its task whenever it stops.
 */
package com.hihonor.privacy;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.PrivacyActivityLayoutBinding;
import com.hihonor.camera.databinding.PrivacyActivityLayoutOobeBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Privacy Activity in About page
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = {"UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR"})
public class PluginMarketPrivacyAboutActivity extends Activity {

    public static final int DEFAULT_FLAG = 0;

    // Records which extraStrings keys replaced built-in text during onCreate; it is cleared before
    // filling so keys from an earlier pass do not pile up.
    private ArrayList overriddenKeys = new ArrayList(10);

    /**
     * extra string intent to override xml string
     */
    private HashMap<String, String> extraStrings = null;

    // Bound into the layout through data binding and refreshed on every configuration change so
    // bound resource values follow the new configuration; it stays null until onCreate, hence the
    // null guard in onConfigurationChanged.
    private HwResourceModel resourceModel;

    // Set to this in onCreate; the inner span classes read resources and theme through it, so
    // their drawing relies on onCreate having run first.
    private PluginMarketPrivacyAboutActivity activity;

    // Read from the intent with default false; only when this is true and the device is
    // provisioned does the screen use the rich layout with clickable spans.
    private boolean cameraWaterPrivacy = false;
    /**
     * Handle Option Menu Item Actions
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        // The home button is enabled as up navigation in onCreate, and a tap here is treated as
        // back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // A missing setting falls back to 0, so the device counts as not provisioned and the setup
    // layout is chosen whatever the intent flag says.
    private static boolean isDeviceProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED,
            0) == 1;
    }

    // Every String.format call in onCreate uses this locale, so numbers and formatting follow the
    // display locale rather than the format locale.
    private static Locale getDisplayLocale() {
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    // Copies the view's current text and covers the last occurrence of clickableStr with a medium
    // font style and the given click span. For example, text "Contact us via Help" with
    // clickableStr "Help" gives start 15 and end 19; 15 < 19 and 19 <= 19, so chars 15 to 18
    // become clickable. If the phrase is absent, lastIndexOf returns -1 and no span is added.
    private void setOneClickableSpan(TextView textView, String clickableStr, ClickableSpan clickableSpan) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(textView.getText());

        boolean setSpanLegal;
        if(null != clickableStr) {
            int indexStart = contentBuilder.toString().lastIndexOf(clickableStr);
            int indexEnd = clickableStr.length() + indexStart;

            // start < end rejects an empty phrase, for which lastIndexOf returns the text length
            // and the range would be empty; end must also stay within the text.
            setSpanLegal = indexStart < indexEnd && indexEnd <= textView.length();
            if (indexStart >= 0 && setSpanLegal) {
                TextAppearanceSpan privacyTextAppearanceSpan1 =
                        new TextAppearanceSpan(this, R.style.privacyTextFontFamilyMedium);
                contentBuilder.setSpan(privacyTextAppearanceSpan1, indexStart, indexEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentBuilder.setSpan(clickableSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } else {
            Logger.w("PluginMarketPrivacyAboutActivity", "clickableStr is null in setOneClickableSpan");
        }
        // Text and movement method are always reset, even when no span was added; without
        // LinkMovementMethod a ClickableSpan would not receive taps.
        textView.setText(contentBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (resourceModel != null) {
            resourceModel.update(this);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntent intent = new SafeIntent(getIntent());
        // If either read throws, the catch leaves the fields at their defaults. A failure in the
        // first read also skips the flag read, so cameraWaterPrivacy stays false and the setup
        // layout is used.
        try {
            extraStrings = (HashMap<String, String>) intent.getSerializableExtra("STRING_MAP");
            cameraWaterPrivacy = intent.getBooleanExtra("camera_water_privacy", false);
        } catch (ClassCastException e) {
            Logger.e("PluginMarketPrivacyAboutActivity", "ClassCastException ");
        } catch (BadParcelableException e) {
            Logger.w("PluginMarketPrivacyAboutActivity",
                "An exception occurred: " + CameraUtil.getExceptionMessage(e));
        }
        activity = this;
        // An unprovisioned device or a false flag selects the setup layout and theme. setTheme
        // runs before setContentView so that the inflated views pick up the theme.
        if (!isDeviceProvisioned(this) || !cameraWaterPrivacy) {
            setTheme(R.style.PrivacyActivityTheme);
            PrivacyActivityLayoutOobeBinding pmaBebinding = DataBindingUtil.setContentView(this,
                    R.layout.privacy_activity_layout_oobe);

            resourceModel = new HwResourceModel();
            resourceModel.update(this);
            if (pmaBebinding != null) {
                pmaBebinding.setHwresource(resourceModel);
            }
        } else {
            setTheme(R.style.PluginMarketPrivacyActivityTheme);
            PrivacyActivityLayoutBinding pmaBebinding = DataBindingUtil.setContentView(this,
                    R.layout.privacy_activity_layout);

            resourceModel = new HwResourceModel();
            resourceModel.update(this);
            if (pmaBebinding != null) {
                pmaBebinding.setHwresource(resourceModel);
            }
        }
        Logger.d("PluginMarketPrivacyAboutActivity", "set custom view");
        ActionBar actionBar = this.getActionBar();
        // Enables the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        overriddenKeys.clear();

        TextView maConnectUs = (TextView) findViewById(R.id.text_about_issues);
        String connectStr = "";
        String strWater = AppUtil.getString(R.string.water_accessing_privacy_issues);

        // "text_about_issues" replaces the whole contact sentence, and
        // "text_about_issues_clickStr" replaces only the phrase that is made clickable. With a
        // full override but no phrase override, the default phrase is searched for in the override
        // text.
        if (null != extraStrings && !extraStrings.isEmpty()) {
            if (extraStrings.containsKey("text_about_issues")) {
                connectStr = extraStrings.get("text_about_issues");
                overriddenKeys.add("text_about_issues");
            }
            if (extraStrings.containsKey("text_about_issues_clickStr")) {
                strWater = extraStrings.get("text_about_issues_clickStr");
                overriddenKeys.add("text_about_issues_clickStr");
            }
        }

        // With no override, or an empty or null one, the sentence is built from the resource
        // format with the clickable phrase inserted, so the span search below can find it.
        if (connectStr == null || connectStr.length() == 0) {
            connectStr = String.format(getDisplayLocale(),
                    AppUtil.getString(R.string.privacy_about_contact_us_method), strWater);
        }
        maConnectUs.setText(connectStr);
        // The contact phrase is clickable only in the rich layout; the setup layout keeps plain
        // text.
        if (isDeviceProvisioned(activity) && cameraWaterPrivacy) {
            this.setOneClickableSpan(maConnectUs, strWater, new IssuesClickSpan());
        }
        TextView dateTextView = (TextView) findViewById(R.id.text_date);
        // Calendar.set changes only year, month and day, so the time of day comes from now in the
        // default time zone; formatDateTime shows the date with the year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2019, Calendar.DECEMBER, 24);
        long timeInMillis = calendar.getTimeInMillis();

        final String dateText = DateUtils.formatDateTime(this, timeInMillis,
                DateUtils.FORMAT_SHOW_YEAR);

        String noteMergContent = String.format(getDisplayLocale(),
                        AppUtil.getString(R.string.ic_camera_water_update_time), dateText);

        boolean bOverride = false;
        if (null != extraStrings && !extraStrings.isEmpty()) {
            bOverride = true;
        }
        // bOverride guards against a null map, so a "text_date" entry replaces the whole formatted
        // date line.
        if (bOverride && extraStrings.containsKey("text_date")) {
            noteMergContent = extraStrings.get("text_date");
            overriddenKeys.add("text_date");
        }
        dateTextView.setText(noteMergContent);
        final TextView guaranteeTextView = (TextView) findViewById(R.id.text_about_guarantee);
        // Default bottom padding; it is cleared later in the rich layout, where the "more" line
        // sits below this view.
        guaranteeTextView.setPadding(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.privacy_water_about_default_bottom_fixed));
        guaranteeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence guaranteeSequence = guaranteeTextView.getText();
        // Link rewriting happens only when the layout text is Spannable and holds at least one
        // URLSpan; otherwise the text is left as inflated.
        if (guaranteeSequence instanceof Spannable) {
            int guaranteeEnd = guaranteeSequence.length();
            Spannable sp = (Spannable) guaranteeTextView.getText();
            if (sp != null) {
                URLSpan[] urls = sp.getSpans(0, guaranteeEnd, URLSpan.class);
                if (urls.length != 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(guaranteeSequence);
                    // Clear default click event
                    builder.clearSpans();
                    // In the rich layout each former URL range gets its own styled
                    // ConsumerStatementClickSpan.
                    if (isDeviceProvisioned(activity) && cameraWaterPrivacy) {
                        for (URLSpan span : urls) {
                            ConsumerStatementClickSpan clickableSpan = new ConsumerStatementClickSpan();
                            TextAppearanceSpan privacyTextAppearanceSpan2 =
                                new TextAppearanceSpan(this, R.style.privacyTextFontFamilyMedium);
                            builder.setSpan(privacyTextAppearanceSpan2, sp.getSpanStart(span), sp.getSpanEnd(span),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.setSpan(clickableSpan, sp.getSpanStart(span), sp.getSpanEnd(span),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Replaces only the final character: for text of length 40 the range 39 to
                        // 40 becomes the link string.
                        String userAgreementLink = AppUtil.getString(R.string.user_agreement_link);
                        builder.replace(guaranteeSequence.length() - 1, guaranteeSequence.length(),
                                userAgreementLink);
                    }
                    guaranteeTextView.setText(builder);
                }
            }
        }
        TextView moreView = (TextView) findViewById(R.id.objectrec_about_update_1_id_more);
        String sysmanagerStr = AppUtil.getString(R.string.ic_camera_water_more);
        // The "more" line, its click span and the agreement date are set up only in the rich
        // layout; otherwise moreView keeps the visibility from its layout.
        if (isDeviceProvisioned(activity) && cameraWaterPrivacy) {
            setOneClickableSpan(moreView, sysmanagerStr, new SystemManagerClickSpan());
            guaranteeTextView.setPadding(0, 0, 0, 0);
            moreView.setVisibility(View.VISIBLE);
            if (isDeviceProvisioned(activity) && cameraWaterPrivacy) {
                moreView.setPadding(0, 0, 0, 0);
            } else {
                moreView.setPadding(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed));
            }

            TextView customAgreeTimeView = (TextView) findViewById(R.id.customer_agree_time);
            // Hidden by default and shown only once the stored agreement state is true.
            customAgreeTimeView.setVisibility(View.GONE);
            boolean bAgree = PreferencesUtil.getPluginMarketAgreeState(getApplicationContext());
            String agree_date = "";
            if (bAgree) {
                if (activity != null) {
                    SharedPreferences pluginMarketSharedPreferences = activity.getSharedPreferences("plugin_market_shared_preferences",
                            Context.MODE_PRIVATE);
                    if (pluginMarketSharedPreferences != null) {
                        // The stored value defaults to 0, so a missing entry formats the epoch
                        // start. If the value was stored as another type, the ClassCastException
                        // is logged, agree_date stays empty, and the line is still shown with an
                        // empty date.
                        try {
                            Long agree_date_long = pluginMarketSharedPreferences
                                    .getLong("agree_plugin_market_privacy_statement_date", 0);
                            agree_date = DateUtils.formatDateTime(activity, agree_date_long,
                                    DateUtils.FORMAT_SHOW_YEAR);
                        } catch (ClassCastException e) {
                            Logger.d("PluginMarketPrivacyAboutActivity", e.getLocalizedMessage());
                        }
                    }
                }
                // Combines the formatted agreement date with the notice string into one line that
                // is shown only in this branch.
                String customAgreeStr = String.format(getDisplayLocale(),
                        activity.getString(R.string.privacy_statement_agree_date),
                        agree_date, activity.getString(R.string.plugin_notification_about));
                customAgreeTimeView.setText(customAgreeStr);
                customAgreeTimeView.setVisibility(View.VISIBLE);
            }
        }

        // Each section title gets a fixed number through its format string: 1, 2, 3, 4, 5 and 6 in
        // order. The subtitle gets two arguments and the storage duration text gets one fixed
        // integer.
        TextView agreement_about_us = (TextView) findViewById(R.id.privacy_about_how_to_use_info_title);
        String aboutAgreementString = AppUtil.getString(R.string.privacy_about_how_to_use_info_title);
        if (aboutAgreementString != null) {
            agreement_about_us.setText(String.format(getDisplayLocale(),aboutAgreementString, 1));
        }
        TextView agreement_about_us_context_1 = (TextView) findViewById(R.id.privacy_about_how_to_use_info_sub_title);
        String agreement_about_us_string_1 = AppUtil.getString(R.string.privacy_about_how_to_use_info_sub_title);
        if (agreement_about_us_string_1 != null) {
            agreement_about_us_context_1.setText(String.format(getDisplayLocale(),agreement_about_us_string_1, 1, 1));
        }
        TextView privacy_about_data_storage_duration = (TextView) findViewById(R.id.privacy_about_data_storage_duration);
        String purpose_context_1_string = AppUtil.getString(R.string.privacy_about_data_storage_duration);
        if (purpose_context_1_string != null) {
            privacy_about_data_storage_duration.setText(String.format(getDisplayLocale(),purpose_context_1_string, 12));
        }
        TextView service_title_string = (TextView) findViewById(R.id.device_permission_use_title);
        String service_title_string_des = AppUtil.getString(R.string.device_permission_use_title);
        if (service_title_string_des != null) {
            service_title_string.setText(String.format(getDisplayLocale(),service_title_string_des, 2));
        }
        TextView qualification_title_string = (TextView) findViewById(R.id.privacy_about_protect_child_title);
        String qualification_title_string_des = AppUtil.getString(R.string.privacy_about_protect_child_title);
        if (qualification_title_string_des != null) {
            qualification_title_string.setText(String.format(getDisplayLocale(),qualification_title_string_des, 3));
        }
        TextView use_rule_title_string = (TextView) findViewById(R.id.privacy_about_manage_data_title);
        String use_rule_title_string_des = AppUtil.getString(R.string.privacy_about_manage_data_title);
        if (use_rule_title_string_des != null) {
            use_rule_title_string.setText(String.format(getDisplayLocale(),use_rule_title_string_des, 4));
        }
        TextView use_rule_context_title_string = (TextView) findViewById(R.id.privacy_about_data_storage_title);
        String use_rule_context_title_string_des = AppUtil.getString(R.string.privacy_about_data_storage_title);
        if (use_rule_context_title_string_des != null) {
            use_rule_context_title_string.setText(String.format(getDisplayLocale(),use_rule_context_title_string_des, 5));
        }
        TextView use_rule_context_title_string_1 = (TextView) findViewById(R.id.privacy_about_contact_us_title);
        String use_rule_context_title_string_des_1 = AppUtil.getString(R.string.privacy_about_contact_us_title);
        if (use_rule_context_title_string_des_1 != null) {
            use_rule_context_title_string_1.setText(String.format(getDisplayLocale(),use_rule_context_title_string_des_1, 6));
        }
        // ORs a fixed flag bit into systemUiVisibility and keeps the bits already set; attributes
        // are written back with setAttributes so the change applies.
        Window windowTop = getWindow();
        if (null == windowTop) {
            Logger.e("PluginMarketPrivacyAboutActivity", "window is null");
        } else {
            WindowManager.LayoutParams param = windowTop.getAttributes();
            param.systemUiVisibility = 0x400000 | param.systemUiVisibility;
            windowTop.setAttributes(param);
        }
        Window mWindow = getWindow();
        if (null == mWindow) {
            Logger.e("PluginMarketPrivacyAboutActivity", "window is null");
        } else {
            WindowManager.LayoutParams mParams = mWindow.getAttributes();
            // Immersive sticky with hidden navigation keeps the navigation bar hidden; a swipe
            // shows it only for a moment.
            mParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mWindow.setAttributes(mParams);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Any stop ends the screen and removes its task. That includes a span launching a browser
        // or another activity, so returning later runs onCreate again.
        this.finishAndRemoveTask();
    }

    // Opens the issues URL from a string resource with ACTION_VIEW; when nothing can handle it,
    // the exception is logged and the tap does nothing.
    private final class IssuesClickSpan extends ClickableSpan {
        @Override
        public void onClick(final android.view.View widget) {
            String honorUrl = AppUtil.getContext().getResources().getString(R.string.honor_privacy_accessing_issues_url);
            Uri uri = Uri.parse(honorUrl);
            Intent baseIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(baseIntent);
            } catch (ActivityNotFoundException ex) {
                Logger.e("PluginMarketPrivacyAboutActivity", "HonorClickSpan no browsers found: " + ex.getMessage());
            }

        }

        /**
         * Change color of  link text span
         */
        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            // super applies the default link colour and underline, then both are overridden.
            // Colour lookup goes through the outer activity field, which onCreate sets.
            super.updateDrawState(textPaint);
            textPaint.setColor(PluginMarketPrivacyAboutActivity.this.activity.getResources().getColor(R.color.watermark_text_color_blue, PluginMarketPrivacyAboutActivity.this.activity.getTheme()));
            textPaint.setUnderlineText(false);
        }
    }

    // Launches an explicit activity in another package by class name; if that package or class is
    // absent, the ActivityNotFoundException is logged.
    private final class SystemManagerClickSpan extends ClickableSpan
    {

        @Override
        public void onClick (View widget) {
            Intent baseIntent = new Intent();
            baseIntent.setClassName("com.hihonor.systemmanager", "com.hihonor.dataprivacycenter.MainActivity");
            try {
                startActivity(baseIntent);
            } catch (ActivityNotFoundException ex) {
                Logger.e("PluginMarketPrivacyAboutActivity", ex.getMessage());
            }
        }

        /**
         * Change color of  link text span
         */
        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(PluginMarketPrivacyAboutActivity.this.activity.getResources().getColor(R.color.watermark_text_color_blue, PluginMarketPrivacyAboutActivity.this.activity.getTheme()));
            textPaint.setUnderlineText(false);
        }
    }

    // Used for every former URL range in the guarantee text, so all of those ranges open the same
    // consumer statement URL from a string resource.
    private final class ConsumerStatementClickSpan extends ClickableSpan {
        @Override
        public void onClick(final android.view.View widget) {
            String honorUrl = AppUtil.getContext().getResources().getString(R.string.honor_consumer_privacy_statement_url);
            Uri uri = Uri.parse(honorUrl);
            Intent baseIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(baseIntent);
            } catch (ActivityNotFoundException ex) {
                Logger.e("PluginMarketPrivacyAboutActivity", "ConsumerSpan no browsers found: " + ex.getMessage());
            }

        }

        /**
         * Change color of  link text span
         */
        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(PluginMarketPrivacyAboutActivity.this.activity.getResources().getColor(R.color.watermark_text_color_blue, PluginMarketPrivacyAboutActivity.this.activity.getTheme()));
            textPaint.setUnderlineText(false);
        }
    }
}

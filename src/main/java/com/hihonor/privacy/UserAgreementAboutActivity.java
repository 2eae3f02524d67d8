/*
 * Shows a static user agreement screen. onCreate applies a theme before inflating a data-bound
 * layout and enables up navigation. It then fills eighteen section titles with the numbers "1." to
 * "18." through display-locale formatting, and two body texts with fixed values. It also sets
 * system UI flags on the window. Configuration changes refresh the bound resource model, and the
 * activity finishes and removes its task whenever it stops.
 */
package com.hihonor.privacy;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.UserAgreementActivityLayoutBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.model.HwResourceModel;

import java.util.Locale;

/**
 * User agreement Activity in About page
 */
public class UserAgreementAboutActivity extends Activity {

    /**
     * Bound into the layout and refreshed on configuration change; it stays null until onCreate,
     * so onConfigurationChanged checks it.
     */
    private HwResourceModel resourceModel;

    /**
     * Set to this in onCreate and used only to load format strings there.
     */
    private UserAgreementAboutActivity activity;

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
        // The up arrow enabled in onCreate arrives as android.R.id.home and is treated as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every format call in onCreate uses this locale, so formatting follows the display locale.
     */
    private static Locale getDisplayLocale() {
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads resource values so the bound layout follows the new configuration.
        if (resourceModel != null) {
            resourceModel.update(this);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("UserAgreementAboutActivity", "onCreate");
        activity = this;
        // The theme must be set before setContentView for the inflated views to use it.
        setTheme(R.style.PluginMarketPrivacyActivityTheme);
        UserAgreementActivityLayoutBinding pmaBebinding = DataBindingUtil.setContentView(this,
                R.layout.user_agreement_activity_layout);
        resourceModel = new HwResourceModel();
        resourceModel.update(this);
        // The binding may be null, in which case the layout is shown without the resource model
        // bound.
        if (pmaBebinding != null) {
            pmaBebinding.setHwresource(resourceModel);
        }
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            // Enables the up arrow, handled in onOptionsItemSelected.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        TextView about_us_title_string_des = (TextView) findViewById(R.id.user_agreement_about_us_title);
        // Section numbers are passed as strings with a trailing dot, so each title resource must
        // use a string conversion; a numeric conversion such as %d would make String.format throw
        // IllegalFormatConversionException.
        String about_us_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_about_us_title), "1.");
        about_us_title_string_des.setText(about_us_title);

        TextView purpose_title_string_des = (TextView) findViewById(R.id.user_agreement_purpose_title);
        String purpose_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_purpose_title), "2.");
        purpose_title_string_des.setText(purpose_title);

        TextView qualification_title_string_des = (TextView) findViewById(R.id.user_agreement_qualification_title);
        String qualification_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_qualification_title), "3.");
        qualification_title_string_des.setText(qualification_title);

        TextView qualification_context_string_des = (TextView) findViewById(R.id.user_agreement_qualification_context);
        // This body text receives an int, so its resource needs a conversion that accepts a
        // number, such as %d or %s.
        String qualification_context = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_qualification_context), 18);
        qualification_context_string_des.setText(qualification_context);

        TextView access_service_title_string_des = (TextView) findViewById(R.id.user_agreement_access_service_title);
        String access_service_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_access_service_title), "4.");
        access_service_title_string_des.setText(access_service_title);

        TextView service_title_string_des = (TextView) findViewById(R.id.user_agreement_service_title);
        String service_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_service_title), "5.");
        service_title_string_des.setText(service_title);

        TextView accout_security_title_string_des = (TextView) findViewById(R.id.user_agreement_accout_security_title);
        String accout_security_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_accout_security_title), "6.");
        accout_security_title_string_des.setText(accout_security_title);

        TextView use_rule_title_string_des = (TextView) findViewById(R.id.user_agreement_use_rule_title);
        String use_rule_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_use_rule_title), "7.");
        use_rule_title_string_des.setText(use_rule_title);

        TextView use_honor_title_string_des = (TextView) findViewById(R.id.user_agreement_use_honor_title);
        String use_honor_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_use_honor_title), "8.");
        use_honor_title_string_des.setText(use_honor_title);

        TextView your_content_title_string_des = (TextView) findViewById(R.id.user_agreement_your_content);
        String your_content_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_your_content), "9.");
        your_content_title_string_des.setText(your_content_title);

        TextView manage_service_title_string_des = (TextView) findViewById(R.id.user_agreement_manage_service);
        String manage_service_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_manage_service), "10.");
        manage_service_title_string_des.setText(manage_service_title);

        TextView data_collect_title_string_des = (TextView) findViewById(R.id.user_agreement_data_collect);
        String data_collect_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_data_collect), "11.");
        data_collect_title_string_des.setText(data_collect_title);

        TextView disclaimer_title_string_des = (TextView) findViewById(R.id.user_agreement_disclaimer_title);
        String disclaimer_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_disclaimer_title), "12.");
        disclaimer_title_string_des.setText(disclaimer_title);

        TextView suspend_title_string_des = (TextView) findViewById(R.id.user_agreement_suspend_title);
        String suspend_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_suspend_title), "13.");
        suspend_title_string_des.setText(suspend_title);

        TextView honor_suspend_title_string_des = (TextView) findViewById(R.id.user_agreement_honor_suspend_title);
        String honor_suspend_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_honor_suspend_title), "14.");
        honor_suspend_title_string_des.setText(honor_suspend_title);

        TextView change_this_agreement_title_string_des = (TextView) findViewById(R.id.user_agreement_change_this_agreement_title);
        String change_this_agreement_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_change_this_agreement_title), "15.");
        change_this_agreement_title_string_des.setText(change_this_agreement_title);

        TextView law_title_string_des = (TextView) findViewById(R.id.user_agreement_law_title);
        String law_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_law_title), "16.");
        law_title_string_des.setText(law_title);

        TextView other_title_string_des = (TextView) findViewById(R.id.user_agreement_other_title);
        String other_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_other_title), "17.");
        other_title_string_des.setText(other_title);

        TextView contact_us_title_string_des = (TextView) findViewById(R.id.user_agreement_contact_us_title);
        String contact_us_title = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_contact_us_title), "18.");
        contact_us_title_string_des.setText(contact_us_title);

        TextView contact_us_context_string_des = (TextView) findViewById(R.id.user_agreement_contact_us_context_1);
        // A fixed digit string is inserted into the contact text as a string argument.
        String contact_us_context = String.format(getDisplayLocale(), activity.getString(R.string.user_agreement_contact_us_context_1), "950800");
        contact_us_context_string_des.setText(contact_us_context);

        Window windowTop = getWindow();
        // ORs a fixed flag bit into systemUiVisibility and keeps the existing bits; setAttributes
        // applies the change.
        if (null != windowTop) {
            WindowManager.LayoutParams param = windowTop.getAttributes();
            param.systemUiVisibility = 0x400000 | param.systemUiVisibility;
            windowTop.setAttributes(param);
        }
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // Immersive sticky with hidden navigation keeps the navigation bar hidden, and a swipe
        // shows it only for a moment.
        mParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        mWindow.setAttributes(mParams);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Any stop ends the screen and removes its task, so coming back always runs onCreate
        // again.
        this.finishAndRemoveTask();
    }
}

/*
 * Shows the plugin list, titled as the plugin market or as the "more" page depending on
 * isChinaZone. onCreate opens the shared preferences and restores isChinaZone and isInit from the
 * intent or from saved state. It then builds the toolbar, finds or adds a PluginListFragment and
 * builds a PluginListPresenterImpl on the shared model. When the market is online and privacy
 * consent is missing, it creates a PrivacyDialog that onResume shows and onPause and onDestroy
 * dismiss. Agreeing stores consent and starts data retrieval, while declining stores refusal and
 * closes the page. The preferences must be opened before initPluginListFragment runs, since it
 * writes to them.
 */
package com.hihonor.pluginmarket.ui.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bundle.BundleArgs;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.pluginmarket.model.PluginInfoModelImpl;
import com.hihonor.pluginmarket.model.source.remote.RemotePluginInfoModel;
import com.hihonor.pluginmarket.presenter.impl.PluginListPresenterImpl;
import com.hihonor.pluginmarket.ui.contract.PluginListContract;
import com.hihonor.pluginmarket.ui.view.PrivacyDialog;
import com.hihonor.secure.android.common.intent.SafeIntent;

/**
 * 增强模式列表页
 */
public class PluginListActivity extends FragmentActivity {
    private static final String TAG = "PluginListActivity";

    private static final String KEY_CHINA_ZONE = "isChinaZone";

    /**
     * Set to false in preferences each time the list fragment is initialised.
     */
    private static final String FIRST_ACCESS = "first_access";

    private static final String TAG_PLUGIN_LIST_FRAGMENT = "pluginlist";

    private static final String KEY_INIT = "isInit";

    /**
     * Stays null if no list fragment could be found or added; callers check for null first.
     */
    private PluginListContract.PluginListPresenter presenter = null;

    /**
     * Created only when the market is online and consent is missing; otherwise null, so onResume,
     * onPause and onDestroy skip it.
     */
    private PrivacyDialog privacyDialog;

    private SharedPreferences preferences = null;

    /**
     * Replaced in onCreate from the intent or saved state.
     */
    private boolean isChinaZone = true;

    /**
     * Set true once the fragment is initialised and carried through saved state.
     */
    private boolean isInit = false;

    private PluginListFragment listFragment;

    private HwToolbar toolBar;

    /**
     * Kept as fields so the dialog gets the same callbacks on every onResume; each one goes
     * through a static invoker to a private handler.
     */
    private Runnable positiveRunnable = () -> invokePrivacyAgreed(this);

    private Runnable negativeRunnable = () -> invokePrivacyDeclined(this);

    /**
     * 标题栏返回按钮点击回调
     *
     * @param pluginListActivity pluginListActivity
     * @param view view
     */
    public static void invokeNavigationClick(PluginListActivity pluginListActivity, View view) {
        // Forwards the toolbar navigation click to the private handler.
        pluginListActivity.handleNavigationClick(view);
    }

    /**
     * 同意隐私声明回调
     *
     * @param pluginListActivity pluginListActivity
     */
    public static void invokePrivacyAgreed(PluginListActivity pluginListActivity) {
        pluginListActivity.handlePrivacyAgreed();
    }

    /**
     * 拒绝隐私声明回调
     *
     * @param pluginListActivity pluginListActivity
     */
    public static void invokePrivacyDeclined(PluginListActivity pluginListActivity) {
        pluginListActivity.handlePrivacyDeclined();
    }

    private void initActionBar() {
        // The layout is set here, so initActionBar must run before initPluginListFragment, which
        // needs the list container from this layout.
        setContentView(R.layout.activity_plugin_list);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The system action bar is hidden because the HwToolbar from the layout takes its
            // place.
            actionBar.hide();
        }

        toolBar = findViewById(R.id.activity_plugin_toobar);
        if (toolBar != null) {
            toolBar.setColumnEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.camera_icsvg_public_back);
            if (drawable != null) {
                drawable.setAutoMirrored(true);
                toolBar.setNavigationIcon(drawable);
                toolBar.setNavigationContentDescription(R.string.accessibility_camera_back);
            }
            // For example, isChinaZone true shows plugin_market_title; false shows title_more.
            toolBar.setTitle(isChinaZone ? R.string.plugin_market_title : R.string.title_more);
            toolBar.setNavigationOnClickListener(view -> invokeNavigationClick(this, view));
            // The fold layout margins are applied only when the toolbar is found.
            updateLayout();
        }
    }

    private void initPluginListFragment() {
        Logger.d(TAG, "initPluginListFragment PluginListActivity = " + this);
        Logger.d(TAG, "PluginListActivity ClassLoader = " + getApplicationContext().getClassLoader());
        FragmentManager manager = getSupportFragmentManager();
        // 先从容器中查找已有的fragment
        Fragment fragment = manager.findFragmentById(R.id.plugin_list_container);
        // The instanceof check rejects both an empty container (null) and any other fragment type.
        if (fragment instanceof PluginListFragment) {
            listFragment = (PluginListFragment) fragment;
        }
        // 容器中没有fragment时新建并添加
        if (listFragment == null) {
            listFragment = new PluginListFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.plugin_list_container, listFragment, TAG_PLUGIN_LIST_FRAGMENT);
            transaction.commit();
        } else {
            // 通过TAG找到fragment
            Fragment tagFragment = manager.findFragmentByTag(TAG_PLUGIN_LIST_FRAGMENT);
            if (tagFragment instanceof PluginListFragment) {
                listFragment = (PluginListFragment) tagFragment;
            }
        }
        // The same isChinaZone value goes to both the fragment and the presenter, so they agree on
        // the zone.
        if (listFragment != null) {
            listFragment.setIsChinaZone(isChinaZone);
            PluginInfoModelImpl infoModel = PluginInfoModelImpl.getInstance(getApplicationContext(), RemotePluginInfoModel.getInstance(getApplicationContext()));
            presenter = new PluginListPresenterImpl(getApplicationContext(), listFragment, infoModel, isChinaZone);
        }
        isInit = true;
        // apply() stores the value in the background without blocking onCreate.
        preferences.edit().putBoolean(FIRST_ACCESS, false).apply();
    }

    private void initPrivacyDialog() {
        privacyDialog = new PrivacyDialog(this);
    }

    private boolean isPermissionGranted() {
        // A missing key counts as not agreed.
        return preferences.getBoolean("plugin_market_privacy_statement_agree_status", false);
    }

    private boolean isPluginMarketOnline() {
        // Both conditions must hold: the cosplay preset is on and the zone is China.
        return ArUtil.isCosplayModePreset() && (isChinaZone);
    }

    private void handleNavigationClick(View view) {
        // Closes with a plain finish(), unlike the home menu item, which goes through
        // SecurityUtil.
        finish();
    }

    private void handlePrivacyAgreed() {
        // Stores consent so isPermissionGranted becomes true and onResume stops showing the
        // dialog.
        PreferencesUtil.setPluginMarketAgreeState(preferences, true);
        if (presenter != null) {
            // Data retrieval starts only after consent, and only if a presenter was built.
            presenter.startRetrievingData();
        }
        if (listFragment != null) {
            listFragment.onNetworkPermissionGranted();
        }
    }

    private void handlePrivacyDeclined() {
        // A refusal is stored and the list page closes.
        PreferencesUtil.setPluginMarketAgreeState(preferences, false);
        SecurityUtil.safeFinishActivity(this);
    }

    private boolean showPrivacyDetail() {
        Intent intent = new Intent();
        // Opens the privacy detail page by explicit component with request code 1;
        // onActivityResult handles the result.
        intent.setClassName("com.hihonor.camera", "com.hihonor.privacy.PluginMarketPrivacyAboutActivity");
        intent.putExtra("camera_water_privacy", true);
        try {
            startActivityForResult(intent, 1);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no browsers found");
            return false;
        }
    }

    private void updateLayout() {
        if (toolBar != null) {
            // Called from initActionBar and on each configuration change to refit the toolbar.
            UiUtil.setMarginAndHeightForFoldDisplayTitlebar(toolBar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries extras closes this page, whatever the request or result code.
        SafeIntent safeIntent = new SafeIntent(data);
        if (data != null && safeIntent.getExtras() != null) {
            SecurityUtil.safeFinishActivity(this);
        } else {
            Logger.d(TAG, "no result");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(CustomConfigurationUtil.isFoldProdSquareFullDisp()
            ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The toolbar is refitted after the orientation request, since the display shape may have
        // changed.
        updateLayout();
        FoldCollaborationManager.handleCollaborateStateWhenConfigurationChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.BLACK);

        Logger.d(TAG, "PluginListActivity is Create");
        // Holds both the consent flag and first_access, and must be set before
        // initPluginListFragment runs.
        preferences = getSharedPreferences("plugin_market_shared_preferences", Context.MODE_PRIVATE);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            SafeIntent safeIntent = new SafeIntent(intent);
            isChinaZone = new BundleArgs(safeIntent.getExtras()).getBoolean(KEY_CHINA_ZONE);
            isInit = false;
        } else {
            BundleArgs bundleArgs = new BundleArgs(savedInstanceState);
            isChinaZone = bundleArgs.getBoolean(KEY_CHINA_ZONE);
            isInit = bundleArgs.getBoolean(KEY_INIT);
        }

        initActionBar();
        initPluginListFragment();

        // The dialog is only created here; onResume decides whether to show it.
        if (isPluginMarketOnline() && !isPermissionGranted()) {
            initPrivacyDialog();
        }

        Logger.debug(TAG, "isChinaZone is {}", isChinaZone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (privacyDialog != null) {
            // Dismissed so the dialog does not outlive the activity.
            privacyDialog.dismissDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.e(TAG, "item is null");
            return false;
        }

        if (item.getItemId() == R.id.privacy_about_detail) {
            return showPrivacyDetail();
        }

        if (item.getItemId() == android.R.id.home) {
            // The home button vibrates, closes the page and reports the back action, in that
            // order.
            VibrateUtil.doClickWithCheck();
            SecurityUtil.safeFinishActivity(this);
            ReporterWrap.atMoreModeBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (privacyDialog != null) {
            // Dismissed when the page leaves the foreground; onResume shows it again if consent is
            // still missing.
            privacyDialog.dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume while consent is still missing, for example after returning from
        // the background.
        if (privacyDialog != null && (!isPermissionGranted())) {
            privacyDialog.showPrivacyDialog(this, positiveRunnable, negativeRunnable);
        }
        Logger.d(TAG, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState, isChinaZone is {}", isChinaZone);

        // These keys match the ones onCreate reads when restoring saved state.
        outState.putBoolean(KEY_CHINA_ZONE, isChinaZone);
        outState.putBoolean(KEY_INIT, isInit);
        super.onSaveInstanceState(outState);
    }
}

/*
 * Hosts the plugin detail screen. onCreate reads the isChinaZone flag from the launch intent on a
 * fresh start, or from saved state after recreation. It then sets up the action bar back arrow,
 * finds or adds a PluginDetailFragment in the detail container, and builds a
 * PluginDetailPresenterImpl that links that fragment to the shared PluginInfoModelImpl. A new
 * presenter is built on every onCreate and released in onDestroy, while onSaveInstanceState writes
 * the flag back under the key onCreate reads.
 */
package com.hihonor.pluginmarket.ui.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bundle.BundleArgs;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.pluginmarket.model.PluginInfoModelImpl;
import com.hihonor.pluginmarket.model.source.remote.RemotePluginInfoModel;
import com.hihonor.pluginmarket.presenter.impl.PluginDetailPresenterImpl;
import com.hihonor.pluginmarket.ui.contract.PluginDetailContract;
import com.hihonor.secure.android.common.intent.SafeIntent;

/**
 * 插件详情Activity
 */
public class PluginDetailActivity extends FragmentActivity {
    private static final String TAG = "PluginDetailActivity";
    private static final String KEY_CHINA_ZONE = "isChinaZone";

    private static final String TAG_PLUGIN_DETAIL_FRAGMENT = "plugindetail";
    private PluginDetailContract.PluginDetailPresenter presenter;

    /**
     * Replaced in onCreate from the intent or saved state, then handed to the presenter.
     */
    private boolean isChinaZone = false;

    private PluginDetailFragment detailFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Picked on each configuration change: full-sensor when
        // CustomConfigurationUtil.isFoldProdSquareFullDisp() is true, otherwise plain sensor
        // rotation.
        setRequestedOrientation(CustomConfigurationUtil.isFoldProdSquareFullDisp()
            ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.BLACK);

        setContentView(R.layout.activity_plugin_detail);

        SafeIntent intent = new SafeIntent(getIntent());
        // A null bundle means a fresh launch, so the flag comes from the intent extras; after
        // recreation it comes from the value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            isChinaZone = new BundleArgs(intent.getExtras()).getBoolean(KEY_CHINA_ZONE);
        } else {
            isChinaZone = new BundleArgs(savedInstanceState).getBoolean(KEY_CHINA_ZONE);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getDrawable(R.drawable.ic_camera_back);
            if (drawable != null) {
                // Auto-mirroring flips the back arrow in right-to-left layouts.
                drawable.setAutoMirrored(true);
                actionBar.setHomeAsUpIndicator(drawable);
            }
            actionBar.setTitle(R.string.plugin_detail);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        detailFragment = (PluginDetailFragment) fragmentManager
            .findFragmentById(R.id.plugin_detail_container);
        // After recreation the fragment manager restores the fragment into the container, so a new
        // one is added only when none is found; the launch extras become its arguments.
        if (detailFragment == null) {
            detailFragment = new PluginDetailFragment();
            detailFragment.setArguments(intent.getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.plugin_detail_container,
                detailFragment, TAG_PLUGIN_DETAIL_FRAGMENT);
            transaction.commit();
        } else {
            // Looks up the restored fragment again by the tag it was added with.
            detailFragment = (PluginDetailFragment) fragmentManager
                .findFragmentByTag(TAG_PLUGIN_DETAIL_FRAGMENT);
        }

        PluginInfoModelImpl infoModel = PluginInfoModelImpl.getInstance(
            getApplicationContext(),
            RemotePluginInfoModel.getInstance(getApplicationContext()));
        // The fragment serves as the presenter's view, so the presenter must be built after the
        // fragment is found or added.
        presenter = new PluginDetailPresenterImpl(
            getApplicationContext(),
            detailFragment,
            infoModel,
            isChinaZone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Each onCreate builds a fresh presenter, so the one for this instance is released
            // here.
            presenter.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            SecurityUtil.safeFinishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With no bundle the method returns early, so neither the flag nor the superclass state is
        // saved.
        if (outState == null) {
            Logger.e(TAG, "outState is null");
            return;
        }
        Logger.debug(TAG, "onSaveInstanceState, isChinaZone is {}", isChinaZone);

        // Key must match the one read in onCreate for the flag to survive recreation.
        outState.putBoolean(KEY_CHINA_ZONE, isChinaZone);
        super.onSaveInstanceState(outState);
    }
}

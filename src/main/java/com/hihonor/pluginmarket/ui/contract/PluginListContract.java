/*
 * Declares the presenter and view pair for a plugin list screen: PluginListView is typed by
 * BaseView to its PluginListPresenter, and the presenter's requests to load, install, open or
 * cancel a plugin are answered by the view through list, empty-state, loading, status, description
 * and download-progress callbacks.
 */
package com.hihonor.pluginmarket.ui.contract;

import android.util.ArrayMap;

import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.ui.BasePresenter;
import com.hihonor.pluginmarket.ui.BaseView;

import java.util.List;

public interface PluginListContract {
    interface PluginListPresenter extends BasePresenter {
        void installPluginMode(String str, String str2);

        void loadPluginFile(PluginInfo pluginInfo);

        void loadPluginResFile(PluginInfo pluginInfo);

        void onDestroy();

        void openPluginDetail(PluginInfo pluginInfo, int i);

        void showPluginMode(String str, String str2);

        /**
         * Takes both a key and a url, where the detail contract's cancel takes one string.
         */
        void cancelLoadingPluginFile(String key, String url);
    }

    interface PluginListView extends BaseView<PluginListPresenter> {
        boolean isActive();

        void setLoading(boolean z);

        void showEmptyView(String str);

        void showErrorToast(String str);

        void showPluginDetailView(PluginInfo pluginInfo, int i, boolean z);

        void showPluginList(List<PluginInfo> list);

        void showProgressBar(boolean z);

        void updatePluginDescription(String str, ArrayMap<String, String> arrayMap);

        void updatePluginStatus(String str, int i);

        /**
         * Progress carries a key here, unlike the detail view's form, so one list view can route
         * it to a single entry.
         */
        void updatePluginDownloadProgress(String key, int progress);
    }
}

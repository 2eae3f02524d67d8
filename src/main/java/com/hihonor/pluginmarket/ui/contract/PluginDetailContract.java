/*
 * Declares the two sides of a presenter-view pair for a plugin detail screen: PluginDetailView is
 * typed by BaseView to its PluginDetailPresenter, and the presenter's requests (load a plugin file
 * or its pictures, cancel a load, show a mode) are answered through the view's detail, status,
 * picture-list, progress and error callbacks.
 */
package com.hihonor.pluginmarket.ui.contract;

import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.ui.BasePresenter;
import com.hihonor.pluginmarket.ui.BaseView;

import java.util.List;

public interface PluginDetailContract {
    interface PluginDetailPresenter extends BasePresenter {
        void createDetailListener(String str);

        void loadPluginDrawableList();

        void loadPluginFile(PluginInfo pluginInfo);

        void loadPluginPictureList(List<String> list);

        void onDestroy();

        void showPluginMode(String str, String str2);

        void cancelLoadingPluginFile(String str);
    }

    interface PluginDetailView extends BaseView<PluginDetailPresenter> {
        boolean isActive();

        void showErrorToast(String str);

        void updateDetail(PluginInfo pluginInfo);

        void updatePluginPictureDrawableList();

        void updatePluginPictureUrlList(List<String> list);

        /**
         * Status arrives as a string plus an int state, the same shape PluginListView uses.
         */
        void updatePluginStatus(String str, int i);

        void showDownloadProgressView();

        void hideDownloadProgressView();

        void updatePluginDownloadProgress(int i);
    }
}

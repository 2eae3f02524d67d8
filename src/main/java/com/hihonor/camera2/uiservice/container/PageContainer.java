/*
 * Searches the root group depth-first for the three page classes and links them in a chain: the
 * extension page gets the setting page as its full-screen page and the detail page as its detail,
 * and the detail page gets the extension page as its full-screen page. Found pages are kept, in
 * the order setting, extension, detail, in the list getPages returns. Holder updates and menu
 * refreshes go to the setting page only, and a UI type change makes every found page update its
 * orientation.
 */
package com.hihonor.camera2.uiservice.container;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.page.Page;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.settingmenu.ExtensionSettingMenuDetailPage;
import com.hihonor.camera2.uiservice.container.settingmenu.ExtensionSettingMenuPage;
import com.hihonor.camera2.uiservice.container.settingmenu.SettingMenuPage;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The setting menu container: the setting menu page, the extension page opened from it and the
 * detail page opened from that, found among the inflated views of the root group. Each page
 * slides in from the page it is opened from.
 */
public class PageContainer implements Container {
    private final SettingMenuPage settingMenuPage;
    private final ExtensionSettingMenuPage extensionPage;
    private final ExtensionSettingMenuDetailPage detailPage;
    private final ArrayList<Page> pages = new ArrayList<>();

    public PageContainer(@NonNull ViewGroup rootGroup, @NonNull Bus bus, @NonNull PlatformService platformService,
            PluginManagerInterface pluginManager) {
        this.settingMenuPage = findPage(rootGroup, SettingMenuPage.class);
        this.extensionPage = findPage(rootGroup, ExtensionSettingMenuPage.class);
        this.detailPage = findPage(rootGroup, ExtensionSettingMenuDetailPage.class);
        if (settingMenuPage != null) {
            // Only the setting page receives this container along with the platform service.
            settingMenuPage.attachServices(platformService, this);
            pages.add(settingMenuPage);
        }
        if (extensionPage != null) {
            // Each found page is linked even when its neighbours were not found, in which case it
            // receives null.
            extensionPage.setFullScreenPage(settingMenuPage);
            extensionPage.setDetailPage(detailPage);
            extensionPage.attachService(platformService);
            pages.add(extensionPage);
        }
        if (detailPage != null) {
            detailPage.setFullScreenPage(extensionPage);
            detailPage.attachService(platformService);
            pages.add(detailPage);
        }
    }

    /**
     * The first view of exactly this class under the group.
     */
    private static <T extends View> T findPage(ViewGroup group, Class<T> pageClass) {
        // Children are checked in order and each subtree is searched before the next sibling, so
        // the first match in that depth-first order wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Exact class comparison: a subclass of pageClass does not match.
            if (child.getClass() == pageClass) {
                return pageClass.cast(child);
            }
            if (child instanceof ViewGroup) {
                T page = findPage((ViewGroup) child, pageClass);
                if (page != null) {
                    return page;
                }
            }
        }
        // Null when no view of the class exists in this subtree.
        return null;
    }

    public ArrayList<Page> getPages() {
        // Returns the internal list itself, so callers see the same list the constructor filled.
        return pages;
    }

    public void refreshMenu() {
        if (settingMenuPage != null) {
            settingMenuPage.refreshMenu();
        }
    }

    @Override
    public View getView() {
        // The setting page stands for the whole container and may be null if it was not found.
        return settingMenuPage;
    }

    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList) {
        if (settingMenuPage != null) {
            settingMenuPage.updateElements(currentRenderMenuList);
        }
    }

    @Override
    public void onUiType(UiType uiType, boolean force) {
        // A UI type change is the only trigger for updating the pages' orientation;
        // onOrientationChanged does nothing.
        if (settingMenuPage != null) {
            settingMenuPage.updateOrientation();
        }
        if (extensionPage != null) {
            extensionPage.updateOrientation();
        }
        if (detailPage != null) {
            detailPage.updateOrientation();
        }
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isStable) {
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {
    }
}

/*
 * Shows one setting item's detail view as a separate full-screen page, reusing the list, title and
 * back button built by the parent page. showPage looks the feature up among the parent's items and
 * refills the list with only that item's detail view. It then attaches the menu, which picks the
 * view tag before handing over to the parent.
 */
package com.hihonor.camera2.uiservice.container.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.ui.menu.list.CommonListMenu;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.renderer.SettingItemRenderer;

public class ExtensionSettingMenuDetailPage extends ExtensionSettingMenuPage {
    public ExtensionSettingMenuDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void attachMenu(CommonListMenu menu) {
        // Template watermark features get the tag "DetailSettingsView" here. The parent's showPage
        // gives the same set "PageSettingsView", so the two pages carry different tags.
        viewType = FeatureUiConfig.templateWatermarkFeatures.contains(featureId) ? "DetailSettingsView"
            : "SettingsView";
        super.attachMenu(menu);
    }

    public final void setMenuTitle(String title) {
        listMenu.setTitle(title);
    }

    @Override
    public final void showPage(FeatureId featureId) {
        this.featureId = featureId;
        SettingItemRenderer item = findItem(featureId);

        // If the feature is unknown or has no detail view, the list keeps its old content and
        // nothing is attached. Only the title still takes focus.
        if (item != null && item.getDetailView() != null) {
            backButton.setContentDescription(getContext().getString(R.string.accessibility_simple_pattern_title_back));
            backButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            listMenu.clear();
            BaseMenuPage.insertItem(listMenu, item.getDetailView(), 0, listMenu.getCount());
            listMenu.update();
            attachMenu(listMenu);
        }
        titleView.requestFocus();
    }
}

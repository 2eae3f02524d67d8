package com.hihonor.camera2.uiservice.container.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.ui.element.OrientationRelativeLayout;
import com.hihonor.camera2.ui.menu.list.CommonListMenu;
import com.hihonor.camera2.ui.page.FullScreenPage;

/**
 * A full screen page of the setting menus: the main setting menu and its extension pages, whose
 * rows stand in the order of their display ranks.
 */
public class BaseMenuPage extends FullScreenPage {
    private static final long PAGE_SLIDE_DURATION = 300L;

    /**
     * Set while the user is in the system settings opened from the menu, where the page stays.
     */
    protected boolean isEnteredSystemSettings = false;

    /**
     * Set when the user comes back from the rapid settings; the next element update is dropped.
     */
    protected boolean isEnteredRapidSettingsThenReturn = false;

    protected boolean isPaused = false;

    public BaseMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the row after the rows of lower rank, within the rows the menu has (count); a rank
     * lower than all, or an empty menu, puts it first. A missing view is left out.
     */
    public static void insertItem(CommonListMenu menu, View view, int rank, int count) {
        if (menu == null || view == null) {
            return;
        }
        int index = menu.getAddOrRemoveItemIndex(rank);
        index = Math.min(Math.max(index, 0), count);
        menu.addItem(index, view, rank);
    }

    /**
     * Shows the page turned as the UI is, and tells the listeners the setting page is shown.
     */
    protected final void showPage(OrientationRelativeLayout layout, UserActionService userActionService) {
        if (layout != null) {
            layout.updateOrientationByUiTypeChanged();
        }
        isPaused = false;
        super.show();
        notifyAction(userActionService, UserActionService.UserAction.ACTION_SETTING_PAGE, "show");
    }

    /**
     * Hides the page and tells the listeners the setting page is hidden.
     */
    protected final void hidePage(OrientationRelativeLayout layout, UserActionService userActionService) {
        super.hide();
        notifyAction(userActionService, UserActionService.UserAction.ACTION_SETTING_PAGE, "hide");
    }

    /**
     * As showPage, for a page opened from another setting page.
     */
    protected final void showContent(OrientationRelativeLayout layout, UserActionService userActionService) {
        if (layout != null) {
            layout.updateOrientationByUiTypeChanged();
        }
        isPaused = false;
        super.show();
        notifyAction(userActionService, UserActionService.UserAction.ACTION_SETTING_SECOND_PAGE, "show");
    }

    /**
     * As hidePage, for a page opened from another setting page.
     */
    protected final void hideContent(OrientationRelativeLayout layout, UserActionService userActionService) {
        super.hide();
        notifyAction(userActionService, UserActionService.UserAction.ACTION_SETTING_SECOND_PAGE, "hide");
    }

    /**
     * The page it is opened from slides out to the left while this page's layout slides in from
     * the right.
     */
    protected final void enterFromPage(FullScreenPage fromPage, OrientationRelativeLayout layout) {
        if (fromPage == null || layout == null) {
            return;
        }
        int width = fromPage.getWidth();
        fromPage.animate().translationX(-width).setDuration(PAGE_SLIDE_DURATION).start();
        layout.setTranslationX(width);
        layout.animate().translationX(0).setDuration(PAGE_SLIDE_DURATION).start();
    }

    /**
     * The page it was opened from slides back in from the left while this page's layout slides
     * out to the right.
     */
    protected final void exitToPage(FullScreenPage toPage, OrientationRelativeLayout layout) {
        if (toPage == null || layout == null) {
            return;
        }
        int width = toPage.getWidth();
        toPage.setTranslationX(-width);
        toPage.animate().translationX(0).setDuration(PAGE_SLIDE_DURATION).start();
        layout.animate().translationX(width).setDuration(PAGE_SLIDE_DURATION).start();
    }

    private static void notifyAction(UserActionService userActionService, UserActionService.UserAction action,
            String state) {
        if (userActionService instanceof UserActionService.ActionCallback) {
            ((UserActionService.ActionCallback) userActionService).onAction(action, state);
        }
    }
}

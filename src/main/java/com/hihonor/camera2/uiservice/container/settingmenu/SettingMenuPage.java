/*
 * Builds a settings page that lists setting rows under capture, video and general group titles,
 * with a restore-default footer, and slides a row's own detail view in as a child menu when that
 * row is tapped. updateElements stores the RadioMenuHolder list and rebuilds the list at once if
 * the page is on screen; otherwise the rebuild waits until show. showSettingItem and
 * hideSettingItem start expand or collapse card animations, and cardExpandCallback then adds or
 * removes the row at the stored rank and rebuilds. The animating flag is shared by pushChildMenu,
 * hideChildMenu and onInterceptTouchEvent so that slide transitions do not overlap. attachServices
 * sets orientationLayout and userActionService, which show, hide and the slides use.
 */
package com.hihonor.camera2.uiservice.container.settingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.android.widget.ListView;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.element.OrientationRelativeLayout;
import com.hihonor.camera2.ui.menu.item.GroupTitleItem;
import com.hihonor.camera2.ui.menu.item.MenuItem;
import com.hihonor.camera2.ui.menu.item.SettingPageRestoreDefaultItem;
import com.hihonor.camera2.ui.menu.list.CommonListMenu;
import com.hihonor.camera2.ui.menu.list.SettingMenuItemInterface;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.container.PageContainer;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.ServiceHintUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 设置页面<p>
 * 1、点击列表项时，弹出子列表
 * 2、支持更新列表元素
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
public class SettingMenuPage extends BaseMenuPage {
    public static final int DEFAULT_RANK = 0;

    private static final String TAG = "SettingMenuPage";

    /**
     * 列表布局
     */
    protected CommonListMenu menuList;

    /**
     * 当前需要展示的子列表
     */
    protected View childMenuView;

    /**
     * 重置设置选项
     */
    private SettingPageRestoreDefaultItem restoreDefaultItem;

    /**
     * 是否正在动画中
     */
    boolean animating;

    /**
     * 重置按钮的点击事件监听
     */
    private SettingPageRestoreDefaultItem.OnRestoreDefaultListener restoreDefaultListener;

    /**
     * 控制列表重建的逻辑在何时执行
     * updateElements时检测，如果SettingMenuPage is not shown则为true，否则为false；
     * show时如果检测到true，就会重建列表
     */
    private boolean shouldAssembleWhenShown = false;

    /**
     * Hosts both the list (contentView) and the child menu during slides; its width is the slide
     * distance. It stays null until attachServices looks it up.
     */
    protected OrientationRelativeLayout orientationLayout;
    /**
     * onBackPressed compares this container's current view with this page to decide whether back
     * belongs here.
     */
    private PageContainer parentContainer;

    /**
     * The last list given to updateElements; showSettingItem and hideSettingItem add and remove
     * holders in it so that later rebuilds match the visible rows.
     */
    private List<RadioMenuHolder> rendererResults;

    private UserActionService userActionService;

    private final Context context;

    /**
     * Captured at construction or in refreshDisplayMode; updateElements restores the scroll
     * position only while the current mode still equals it.
     */
    private int displayMode = AppUtil.getDisplayMode();

    /**
     * Set when an item is shown or hidden while the list is off screen; show then re-runs
     * updateElements once and clears it.
     */
    private boolean needsRefresh = false;

    /**
     * Display order of the row being expanded by showSettingItem; addItems treats
     * Integer.MAX_VALUE as invalid.
     */
    private int addItemRank;

    /**
     * Display order of the row being collapsed by hideSettingItem; both remove callbacks remove by
     * this rank.
     */
    private int hiddenItemRank;

    /**
     * itemView
     * key:列表项View，value:itemView本身
     */
    HashMap itemViewMap = new HashMap(16);

    /**
     * Row view waiting to be inserted when the expand animation calls addItems.
     */
    private View expandedItemView;

    /**
     * Registered with the list in show and removed in hideImmediately. The list calls it during
     * expand and collapse animations, and after each add or remove the whole list is rebuilt from
     * rendererResults.
     */
    private ListView.HnCardExpandOperationCallback cardExpandCallback = new ListView.HnCardExpandOperationCallback() {
        @Override
        public void addItems() {
            // Nothing can be added until showSettingItem has stored a view and a rank.
            if (expandedItemView == null || addItemRank == Integer.MAX_VALUE) {
                Logger.e(TAG, "addItems view is null or rank is invalid !");
                return;
            }
            menuList.addItem(expandedItemView, addItemRank);
            updateElements(rendererResults);
        }

        @Override
        public void removeItem(int position) {
            // The position argument is not used; the row is removed by hiddenItemRank, the same as
            // in removeItems.
            if (hiddenItemRank == Integer.MAX_VALUE) {
                Logger.e(TAG, "removeItems by index: rank is invalid !");
                return;
            }
            menuList.removeItem(hiddenItemRank);
            updateElements(rendererResults);
        }

        @Override
        public void removeItems() {
            if (hiddenItemRank == Integer.MAX_VALUE) {
                Logger.e(TAG, "removeItems: rank is invalid !");
                return;
            }
            menuList.removeItem(hiddenItemRank);
            updateElements(rendererResults);
        }
    };

    /**
     * Creates the list menu and the restore-default footer only; the layout and services come
     * later from attachServices.
     */
    public SettingMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        ModeType type = ModeType.SINGLE_CAPTURE;
        this.context = context;
        menuList = new CommonListMenu(context);
        ImageView ivMenuBack = menuList.findViewById(R.id.iv_menu_back);
        // The back arrow in the list header closes the whole page, not just a child menu.
        ivMenuBack.setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View v) {
                VibrateUtil.doClickWithCheck();
                hide();
            }
        });
        restoreDefaultItem = new SettingPageRestoreDefaultItem(context);
        restoreDefaultItem.setOnRestoreDefaultListener(new SettingPageRestoreDefaultItem.OnRestoreDefaultListener() {
            @Override
            public void onRestoreDefault() {
                // The page's back handling runs first and closes a child menu or the page, then
                // the external listener runs. setOnRestoreDefaultListener must have been called
                // before the footer is used.
                SettingMenuPage.this.onBackPressed();
                restoreDefaultListener.onRestoreDefault();
            }

            @Override
            public void onPreRestoreDefault() {
                restoreDefaultListener.onPreRestoreDefault();
            }
        });
        // With splitting off, a second finger goes to the same child view as the first, so two
        // rows cannot be tapped at once.
        menuList.setMotionEventSplittingEnabled(false);
    }

    /**
     * 刷新列表界面，暂时是全部刷新
     *
     * @param renderResults 列表数据
     * @return 列表界面
     */
    private CommonListMenu rebuildMenu(List<RadioMenuHolder> renderResults) {
        //清空所有项
        menuList.removeFooterView(restoreDefaultItem);
        // The footer is removed first so that it can be added back after all rows; the item map is
        // cleared with the rows because its keys are the old row views.
        menuList.clear();
        itemViewMap.clear();
        // A null list leaves the menu empty with no footer and returns null, and show then skips
        // setView.
        if (renderResults == null) {
            return null;
        }
        int groupCaptureId = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.SETTING_GROUP_CAPTURE);
        GroupTitleItem groupTitleItemImage = new GroupTitleItem(getContext());
        groupTitleItemImage.setText(R.string.photo_setting_title);
        groupTitleItemImage.showTopDivideLine(false);
        // The capture title appears only when the context is an Activity that is the main entry or
        // has entry type 4 or 2.
        boolean needGroupCaptureTitle =
                getContext() instanceof Activity
                        && (ActivityUtil.isEntryMain((Activity) getContext())
                        || ActivityUtil.getCameraEntryType((Activity) getContext()) == 4
                        || ActivityUtil.getCameraEntryType((Activity) getContext()) == 2);
        if (needGroupCaptureTitle) {
            // Inserted at index 0 so that it comes before every row.
            menuList.addItem(0, groupTitleItemImage, groupCaptureId);
        }
        // Each holder's menu view is passed to insertItem with its display order for the setting
        // menu and the current row count as its position.
        for (RadioMenuHolder obj : renderResults) {
            int groupElementId = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, obj.getFeatureId());
            int pos = menuList.getCount();
            View menuView = obj.getMenuView();
            insertItem(menuList, menuView, groupElementId, pos);
            //缓存列表项View和具体的item
            View view = obj.getItemView();
            // Detail views that implement SettingMenuItemInterface get hideChildMenu as their exit
            // action, so they can close themselves.
            if (view instanceof SettingMenuItemInterface) {
                ((SettingMenuItemInterface) view)
                        .setExitSettingMenuController(this::hideChildMenu);
            }
            // Maps row view to detail view; the click listener below uses this map to find the
            // child menu to push.
            if (view != null) {
                itemViewMap.put(menuView, view);
            }
        }
        //视频参数设置
        int groupVideoId = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.SETTING_GROUP_VIDEO);
        GroupTitleItem groupTitleItemVideo = new GroupTitleItem(getContext());
        groupTitleItemVideo.setText(R.string.ListviewFirstLine_Setings_VideoSettings);
        // The video title needs the main entry or entry type 4 or 1, a different set from the
        // capture title.
        boolean needGroupVideoTitle =
                (getContext() instanceof Activity
                        && ((ActivityUtil.isEntryMain((Activity) getContext())
                        || ActivityUtil.getCameraEntryType((Activity) getContext()) == 4
                        || ActivityUtil.getCameraEntryType((Activity) getContext()) == 1)));
        if (needGroupVideoTitle) {
            insertItem(menuList, groupTitleItemVideo, groupVideoId, menuList.getCount());
        }
        GroupTitleItem groupTitleItem = new GroupTitleItem(getContext());
        int groupId = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.SETTING_GROUP_GENERAL);
        //通用设置，每次都要
        groupTitleItem.setText(R.string.general);
        // The general title is added every time, whatever the entry type.
        insertItem(menuList, groupTitleItem, groupId, menuList.getCount());

        // Each group runs from its title's index up to the next title's index. For example, with
        // titles at 0, 5 and 9 and 12 rows, rows 4, 8 and 11 lose their divider and the other
        // MenuItem rows keep it.
        int captureStartPos = menuList.getIndex(groupCaptureId);
        int videoStartPos = menuList.getIndex(groupVideoId);
        int generalStartPos = menuList.getIndex(groupId);
        int endPos = menuList.getCount();
        int[] groupPosArray = new int[]{captureStartPos, videoStartPos, generalStartPos, endPos};
        for (int i = 0; i < groupPosArray.length - 1; i++) {
            // The pass stops at the first pair of boundaries that does not increase, so the groups
            // after it keep their current dividers.
            if (groupPosArray[i] >= groupPosArray[i + 1]) {
                break;
            }
            for (int j = groupPosArray[i]; j < groupPosArray[i + 1]; j++) {
                CommonListMenu.MenuView menuView = menuList.get(j);
                if (menuView == null) {
                    continue;
                }
                if (!(menuView.getView() instanceof MenuItem)) {
                    continue;
                }
                int lastPosOfGroup = groupPosArray[i + 1] - 1;
                if (j == lastPosOfGroup) {
                    ((MenuItem) menuView.getView()).setDividerVisibility(false);
                } else {
                    ((MenuItem) menuView.getView()).setDividerVisibility(true);
                }
            }
        }
        // The footer goes back in last, after all rows, and update redraws the list with the new
        // contents.
        menuList.addFooterView(restoreDefaultItem);
        menuList.update();
        // Rows without an entry in itemViewMap, such as the titles, do nothing when clicked.
        menuList.setOnItemClickedListener((view, position) -> {
            // A row with an item view of its own opens that view as the child menu.
            Object itemView = itemViewMap.get(view);
            if (itemView instanceof View) {
                pushChildMenu(this, (View) itemView);
            }
        });
        return menuList;
    }

    /**
     * Ignored while a slide is running. Any previous child view is removed from the layout before
     * the new one replaces it. The list slides left by one layout width over 300 ms.
     */
    static void pushChildMenu(SettingMenuPage page, View popupChildView) {
        if (page.animating) {
            return;
        }
        if (page.childMenuView != null) {
            page.orientationLayout.removeView(page.childMenuView);
        }
        page.childMenuView = popupChildView;
        // Without a contentView, the new child is only recorded and is not added to the layout.
        if (page.contentView != null) {
            page.contentView.animate()
                    .translationX(-page.orientationLayout.getWidth())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The child is placed one width to the right and slides in to 0
                            // while the list slides out to the left.
                            page.animating = true;
                            page.childMenuView.setX(page.orientationLayout.getWidth());
                            page.orientationLayout.addView(page.childMenuView);
                            page.childMenuView.animate().translationX(0).setDuration(300).setListener(null).start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the slide ends, the list is made INVISIBLE so that it does not
                            // draw behind the child. hideChildMenu makes it visible again.
                            page.animating = false;
                            page.contentView.clearAnimation();
                            page.contentView.setVisibility(INVISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * 隐藏设置列表的子列表
     */
    public final void hideChildMenu() {
        // Does nothing while sliding or when no child is open. The child slides right by one
        // width, and at the start the list is moved to minus one width and slides back to 0, both
        // over 300 ms.
        if (animating) {
            return;
        }
        if (childMenuView != null) {
            childMenuView.animate()
                    .translationX(orientationLayout.getWidth())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing childMenuView here is what lets onBackPressed and
                            // pushChildMenu see that no child is open.
                            animating = false;
                            if (childMenuView != null) {
                                childMenuView.clearAnimation();
                            }
                            orientationLayout.removeView(childMenuView);
                            childMenuView = null;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                            if (contentView != null) {
                                contentView.setX(-orientationLayout.getWidth());
                                contentView.setVisibility(VISIBLE);
                                contentView.animate()
                                        .translationX(0)
                                        .setDuration(300)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (contentView != null) {
                                                    contentView.clearAnimation();
                                                }
                                            }
                                        }).start();
                            }
                        }
                    })
                    .start();
        }
    }


    /**
     * 隐藏设置页面中的设置项
     *
     * @param featureId 待隐藏设置项的featureId
     */
    public final void hideSettingItem(FeatureId featureId) {
        // Drops every holder with this featureId from rendererResults, so updateElements must have
        // set that list before this call. The row is removed later, when the collapse animation
        // calls removeItem or removeItems, and the list is then rebuilt.
        if (featureId == null) {
            return;
        }
        Logger.d(TAG, "hideSettingItem featureId:" + featureId);
        rendererResults.removeIf(holder -> holder.getFeatureId() == featureId);
        //计算收起列表项的rank
        hiddenItemRank = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, featureId);
        // The rank is turned into the list position that the collapse animation starts from; one
        // row is collapsed.
        int rank = menuList.getAddOrRemoveItemIndex(hiddenItemRank);
        menuList.collapseSettingCardItems(rank, 1);
        // If the list is off screen, the change is applied again by show through needsRefresh.
        if (!menuList.isShown()) {
            needsRefresh = true;
        }
    }
    /**
     * 加载服务
     *
     * @param platformService 平台服务
     */
    public final void attachServices(@NonNull PlatformService platformService, PageContainer parentContainer) {
        // Must run before show or hide, because both pass orientationLayout and userActionService
        // to the base page methods.
        this.parentContainer = parentContainer;
        userActionService = platformService.getService(UserActionService.class);
        restoreDefaultItem.initialize(userActionService);
        orientationLayout = findViewById(R.id.setting_menu_page_OrientationRelativeLayout);
        orientationLayout.setIsFullscreenRotate(true); //设置为支持全屏旋转

        //设置设置页面到全面屏时的padding
        int paddingTop = CustomConfigurationUtil.isFoldProdSquareFullDisp() ? 0 : FullscreenSizeUtil.getNotchHeightInMainView(getContext());
        UiUtil.setViewTopPadding(this, paddingTop);
        // The service hint text in the footer is attached only for China locale regions.
        if (CustomConfigurationUtil.isChinaProductLocaleRegion()) {
            HwTextView hintTextView = restoreDefaultItem.findViewById(R.id.service_case_number_port);
            ServiceHintUtil.attach(context, hintTextView);
        }
    }

    /**
     * The footer calls onPreRestoreDefault and onRestoreDefault on this listener without checking
     * it for null.
     */
    public final void setOnRestoreDefaultListener(SettingPageRestoreDefaultItem.OnRestoreDefaultListener restoreDefaultListener) {
        this.restoreDefaultListener = restoreDefaultListener;
    }

    /**
     * 显示设置页面中的设置项
     *
     * @param featureId 待显示设置项的featureId
     * @param holder 待显示设置项的渲染结果
     */
    public final void showSettingItem(FeatureId featureId, RadioMenuHolder holder) {
        // A null featureId or a holder without a menu view is ignored, but a null holder is not
        // checked. The holder is appended to rendererResults, and addItems inserts its view at
        // addItemRank after the expand animation.
        if (featureId == null) {
            return;
        }
        if (holder.getMenuView() == null) {
            return;
        }
        Logger.d(TAG, "showSettingItem featureId:" + featureId);
        rendererResults.add(holder);
        expandedItemView = holder.getMenuView();
        //计算展开列表项的rank
        addItemRank = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, featureId);
        int index = menuList.getAddOrRemoveItemIndex(addItemRank);
        menuList.expandSettingCardItems(index, 1, expandedItemView, addItemRank);
        if (!menuList.isShown()) {
            needsRefresh = true;
        }
    }

    /**
     * 刷新显示模式
     */
    public final void refreshDisplayMode() {
        // Call this after a display mode change so that the next updateElements compares against
        // the new mode.
        displayMode = AppUtil.getDisplayMode();
    }

    /**
     * The first call after isEnteredRapidSettingsThenReturn is set is ignored, apart from clearing
     * the flag, so rendererResults keeps its old list. Otherwise the list is stored and either
     * rebuilt now or marked for rebuilding in show.
     */
    public final void updateElements(List<RadioMenuHolder> elements) {
        if (!isEnteredRapidSettingsThenReturn) {
            this.rendererResults = elements;
            if(this.isShown()) {
                rebuildMenu(this.rendererResults);
                View view = this.findViewById(R.id.list_menu_item);
                // After a rebuild, the fling list is told it is shown again; its scroll position
                // is restored only when the display mode has not changed.
                if (view instanceof CustomFlingListView) {
                    CustomFlingListView flingListView = (CustomFlingListView)view;
                    flingListView.onShow();
                    if (displayMode == AppUtil.getDisplayMode()) {
                        flingListView.updatePosition();
                    }
                }
                this.shouldAssembleWhenShown = false;
            } else {
                this.shouldAssembleWhenShown = true;
            }
            return;
        }

        Logger.w(TAG, "updateElements reset isEnteredRapidSettingsThenReturn to false");
        isEnteredRapidSettingsThenReturn = false;
    }

    public final void setMenuAlpha(float menuAlpha) {
        // Before attachServices there is no layout, so the alpha is ignored.
        if (orientationLayout != null) {
            orientationLayout.setAlpha(menuAlpha);
        }
    }

    public final void updateOrientation() {
        // Skipped while isEnteredRapidSettingsThenReturn is set; the layout orientation is
        // refreshed before the list is updated.
        if (!isEnteredRapidSettingsThenReturn) {
            if (orientationLayout != null) {
                orientationLayout.updateOrientationByUiTypeChanged();
            }
            menuList.update();
        }
    }

    public final void refreshMenu() {
        menuList.update();
    }

    @Override
    public final void hide() {
        hidePage(orientationLayout, userActionService);
    }

    @Override
    public final void hideImmediately() {
        // Also closes any child menu, and removes the card callback that show registered, so
        // collapse and expand callbacks stop while hidden.
        super.hideImmediately();
        hideChildMenu();
        // 页面隐藏时，移除卡片展开回调
        menuList.removeHnCardCallback();
    }

    @Override
    public final boolean onBackPressed() {
        Logger.d(TAG, "onBackPressed");
        if (childMenuView != null) {
            Logger.d(TAG, "onBackPressed childMenu");
            hideChildMenu();
            // The list is made visible at once instead of waiting for hideChildMenu's slide to
            // start.
            contentView.setVisibility(VISIBLE);
            return true;
        } else if (parentContainer.getView() != this) {
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are taken from the rows while a slide or the base translate animation runs, or
        // while the page is not shown, so rows cannot be clicked during a transition.
        return super.onInterceptTouchEvent(ev) || animating || getTranslateAnimationState() || !isShown();
    }

    @Override
    public final void onPause() {
        // While the system settings screen is open, the page stays visible; otherwise it is hidden
        // at once along with any child menu.
        isPaused = true;
        Logger.logD(TAG, "onPause isEnteredSystemSettings: " + isEnteredSystemSettings);
        //进入系统设置页面时不立即隐藏
        if (!isEnteredSystemSettings) {
            hideImmediately();
        }
        resetStentsImageButtonVisible();
    }

    @Override
    public final void setVisibility(int visibility) {
        // Reports the page's visibility to ViewConflictFilter for the setting menu location; any
        // state other than VISIBLE also closes the child menu.
        super.setVisibility(visibility);
        Logger.d(TAG, "setVisibility: " + visibility);
        ViewConflictFilter.getInstance().updateLocationStatus(Location.SETTING_MENU, visibility == VISIBLE);

        if (visibility != VISIBLE) {
            hideChildMenu();
        }
    }

    @Override
    public final void show() {
        Logger.logD(TAG, "SettingMenuPage show, rendererResults= " + this.rendererResults + ",isShouldAssembleWhenShown=" + this.shouldAssembleWhenShown);
        // A deferred rebuild wraps the list in a full-screen view tagged "SettingsView" and sets
        // it as the page view in the layout, unless the rebuild returned null.
        if (this.shouldAssembleWhenShown) {
            CommonListMenu menuList = this.rebuildMenu(this.rendererResults);
            OrientationRelativeLayout v = this.orientationLayout;
            SimpleFullScreenView view = new SimpleFullScreenView(menuList, Collections.singletonList(FullScreenView.MainUiAreas.MAIN_UI_AREAS));
            view.setTag("SettingsView");
            if (menuList != null) {
                this.setView(view, v);
            }
            this.invalidate();
            this.shouldAssembleWhenShown = false;
        }

        this.showPage(this.orientationLayout, this.userActionService);
        // Registered on every show and removed again in hideImmediately.
        this.menuList.addHnCardCallback(this.cardExpandCallback);
        // Show or hide item calls made while the list was off screen are replayed by rebuilding
        // from the current rendererResults.
        if (this.needsRefresh) {
            this.updateElements(this.rendererResults);
            this.needsRefresh = false;
        }
    }
}

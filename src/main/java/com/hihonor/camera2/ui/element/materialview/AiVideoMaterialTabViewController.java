/*
 * Builds and drives the AI video material tab strip. The constructor inflates the tab view,
 * creates the scroll-bar toggle, registers a show/hide listener on it and sets a fixed logo.
 * addToMaterialViewList records each category tab in four parallel lists at the same index, then
 * rebuilds the horizontal row of child views. refreshView later hands the material data and the
 * collected title ids to the tab view and redraws it. If the inflated layout is not an
 * AiVideoMaterialTabView, titleTabViews stays null, and refreshView and
 * setOnUserInteractionListener then do nothing.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.processer.ArItemInteraction;
import com.hihonor.camera2.ui.element.TabTitleView;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MaterialTabView controller, bind data to it.
 */
public class AiVideoMaterialTabViewController {
    private static final String TAG = "AiVideoMaterialTabViewController";

    private Bus bus;
    private Context cameraContext;
    private PlatformService platformService;
    private UserActionService.ActionCallback userActionCallback;
    /**
     * These four lists run in parallel: index i in each refers to the same tab, because
     * addToMaterialViewList inserts into all of them at one position. Copy-on-write lists mean a
     * loop over one of them sees a snapshot that later inserts do not change.
     */
    private List<TabTitleView> tabTitleViewList = new CopyOnWriteArrayList<>();
    private List<Integer> tabTitleViewIdList = new CopyOnWriteArrayList<>();
    private List<TextView> tabTitleTextViewList = new CopyOnWriteArrayList<>();
    private List<Integer> tabTitleLinearLayoutIdList = new CopyOnWriteArrayList<>();
    private LinearLayout titleTabViewsLinearLayout;
    private ScrollBarToggle scrollBarToggle;
    /**
     * Keeps the toggle's state and its accessibility description in step with the bar. When the
     * bar is shown, the toggle image is described as "fold"; when it is hidden, as "unfold". The
     * animation flag passed in is ignored, and the toggle always receives true.
     */
    private OnScrollBarChangedListener onScrollBarChangedListener = new OnScrollBarChangedListener() {
        @Override
        public void onScrollBarValueChanged(String name, boolean show) {
        }

        @Override
        public void onScrollBarShown(boolean animation) {
            // This relies on scrollBarToggle being set already. The constructor creates it before
            // it registers this listener.
            scrollBarToggle.onScrollBarShown(true);
            if (scrollBarToggle.getToggleImageView() != null) {
                scrollBarToggle.getToggleImageView().setContentDescription(
                        cameraContext.getString(R.string.aivideo_desc_fold_material));
            }
        }

        @Override
        public void onScrollBarHidden(boolean animation) {
            scrollBarToggle.onScrollBarHidden(true);
            if (scrollBarToggle.getToggleImageView() != null) {
                scrollBarToggle.getToggleImageView().setContentDescription(
                        cameraContext.getString(R.string.aivideo_desc_unfold_material));
            }
        }
    };
    private AiVideoMaterialTabView titleTabViews = null;

    /**
     * Constructor.
     *
     * @param magicModeDrawableResId magic mode drawable resource id.
     * @param themeDrawableResId     theme drawable resource id.
     * @param cameraContext          camera context.
     * @param bus                    bus.
     * @param platformService        platform service.
     */
    public AiVideoMaterialTabViewController(int magicModeDrawableResId, int themeDrawableResId, Context cameraContext, Bus bus,
            @NonNull PlatformService platformService) {
        this.bus = bus;
        this.cameraContext = cameraContext;
        this.platformService = platformService;
        // The service is kept only if it also implements ActionCallback; otherwise
        // userActionCallback stays null.
        Object service = platformService.getService(UserActionService.class);
        if (service instanceof UserActionService.ActionCallback) {
            this.userActionCallback = (UserActionService.ActionCallback) service;
        }
        // AI short video
        View titleTabView = View.inflate(cameraContext, R.layout.aivideo_material_tab_view, null);
        if (titleTabView instanceof AiVideoMaterialTabView) {
            this.titleTabViews = (AiVideoMaterialTabView) titleTabView;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // All of the setup below is skipped when the inflated root has an unexpected type.
        if (titleTabViews != null) {
            this.titleTabViews.setLayoutParams(layoutParams);
            titleTabViewsLinearLayout =
                    this.titleTabViews.findViewById(R.id.aivideo_material_view_list);
            titleTabViewsLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // The toggle has to exist before the listener is registered on the next line, because
            // the listener's callbacks dereference scrollBarToggle.
            generateScrollBarToggle(magicModeDrawableResId, themeDrawableResId);
            this.titleTabViews.setOnScrollBarChangeListener(onScrollBarChangedListener);
            this.titleTabViews.setVisibility(View.VISIBLE);

            // change the logo
            ImageView logo = this.titleTabViews.findViewById(R.id.aivideo_support_company);
            // The logo is always replaced with a fixed drawable resource, whatever IDs the caller
            // passed in.
            logo.setImageDrawable(cameraContext.getDrawable(R.drawable.ic_camera_short_video_douyin));
        }
    }

    /**
     * Rebuilds the row from scratch. It keeps the current first two children (a leading spacer and
     * the magic view), adds a visible or zero-width spacer, then adds each tab layout followed by
     * a spacer. For example, with two tabs and isShowSpace true, the row becomes start, magic,
     * space, tab0, space, tab1, space: seven children. Because the first two children end up back
     * at positions 0 and 1, repeated calls stay consistent.
     */
    private void addOneTabTileViewToViews(boolean isShowSpace) {
        View startSpaceView = titleTabViewsLinearLayout.getChildAt(0);
        View magicView = titleTabViewsLinearLayout.getChildAt(1);
        // Both branches below use the same height, taken from one_tab_height and converted through
        // toBaseDimension.
        int aiLabelHeight = AppUtil.toBaseDimension(
                AppUtil.getDimensionPixelSize(R.dimen.one_tab_height));
        // When the space is hidden, the magic view collapses to zero width but keeps its height.
        if (!isShowSpace) {
            magicView.setLayoutParams(new FrameLayout.LayoutParams(0, aiLabelHeight));
        } else {
            magicView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, aiLabelHeight));
        }
        // Every child must be detached before it is re-added. Android's addView throws if the view
        // still has a parent, and that includes the existing tab layouts.
        titleTabViewsLinearLayout.removeAllViews();
        titleTabViewsLinearLayout.addView(startSpaceView);
        titleTabViewsLinearLayout.addView(magicView);
        if (isShowSpace) {
            titleTabViewsLinearLayout.addView(generateSpaceView());
        } else {
            titleTabViewsLinearLayout.addView(generateHideSpaceView());
        }
        for (TabTitleView tabTitleView : tabTitleViewList) {
            FrameLayout linearLayout = tabTitleView.getmLinearLayout();
            titleTabViewsLinearLayout.addView(linearLayout);
            titleTabViewsLinearLayout.addView(generateSpaceView());
        }
    }

    /**
     * This zero-width spacer replaces the visible one, so the row has the same child order either
     * way and tab positions do not shift.
     */
    private View generateHideSpaceView() {
        View view = new View(cameraContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Generate {@link #scrollBarToggle}.
     *
     * @param magicModeDrawableResId AI mode icon.
     * @param themeDrawableResId     UI inversion icon.
     */
    private void generateScrollBarToggle(int magicModeDrawableResId, int themeDrawableResId) {
        Log log = Log.begin(TAG, "generateScrollbarToggle");
        Drawable magicModeDrawable = AppUtil.getDrawable(magicModeDrawableResId);
        Drawable themeModeDrawable = AppUtil.getThemeContext().getDrawable(themeDrawableResId);
        // When AR is shown on the main page, both toggle drawables are the magic mode icon, and
        // the theme icon goes unused.
        if (CustomConfigurationUtil.needShowArInMainPage()) {
            scrollBarToggle = new ScrollBarToggle(cameraContext, bus, magicModeDrawable,
                    magicModeDrawable, "AiMagicSkyMode");
        } else {
            scrollBarToggle = new ScrollBarToggle(cameraContext, bus, magicModeDrawable,
                    themeModeDrawable, "AiMagicSkyMode");
        }
        log.end();
    }

    /**
     * The spacer width comes from the super_slowmotion_dp_12 dimension, passed through
     * toBaseDimension, so it scales like the tab height.
     */
    private View generateSpaceView() {
        View line = new View(cameraContext);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                AppUtil.toBaseDimension(
                        AppUtil.getDimensionPixelSize(R.dimen.super_slowmotion_dp_12)),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return line;
    }

    /**
     * Add to material view list.
     *
     * @param accordingPosition accordingPosition
     * @param categoryType      categoryType
     * @param isShowSpace       isShowSpace
     */
    public void addToMaterialViewList(int accordingPosition, String categoryType, boolean isShowSpace) {
        Log log = Log.begin(TAG, "addToMaterialViewList");
        TabTitleView linearLayoutTabTitleView = new TabTitleView(cameraContext, categoryType);
        linearLayoutTabTitleView.generateLinearLayout();
        // accordingPosition must lie between 0 and the current size, or List.add throws
        // IndexOutOfBoundsException. Inserting shifts later entries: with tabs [A, B], adding C at
        // 1 gives [A, C, B].
        tabTitleLinearLayoutIdList.add(accordingPosition,
                linearLayoutTabTitleView.getmLinearLayoutId());
        tabTitleViewIdList.add(accordingPosition, linearLayoutTabTitleView.getTitleId());
        tabTitleTextViewList.add(accordingPosition, linearLayoutTabTitleView.getTextView());
        tabTitleViewList.add(accordingPosition, linearLayoutTabTitleView);
        // The lists are updated before this call because the rebuild reads tabTitleViewList, so
        // the new tab appears at its inserted position. The whole row is rebuilt on every add.
        addOneTabTileViewToViews(isShowSpace);
        log.end();
    }

    /**
     * Return the mode scroll bar toggle.
     */
    public ScrollBarToggle getScrollBarToggle() {
        return scrollBarToggle;
    }

    /**
     * Return title tab views.
     */
    public AiVideoMaterialTabView getTitleTabViews() {
        return titleTabViews;
    }

    /**
     * Refresh the association between the data and the AiVideoMaterialTabView.
     *
     * @param usedMaterials  default arItemIdList.
     * @param usedStacking   default arItemStacking.
     * @param lastUsedItem   last selected arItem.
     * @param usedCategories default arItemCategoryType.
     * @param supportInfos   last selected arItemSupportInfo.
     * @return {@link AiVideoMaterialTabView}.
     */
    public AiVideoMaterialTabView refreshView(List<MaterialItem> usedMaterials, List<String> usedStacking,
            MaterialItem lastUsedItem, List<String> usedCategories, List<String> supportInfos) {
        // Callers get null here when the layout did not inflate as the expected type.
        if (titleTabViews == null) {
            return null;
        }
        titleTabViews.setCameraId(cameraContext);
        // The title id list built by addToMaterialViewList goes along with the material data, so
        // its order matches the tab order in the row.
        titleTabViews.setDataLists(usedMaterials, usedStacking, lastUsedItem, usedCategories,
                tabTitleViewIdList);
        titleTabViews.setSupportInfoList(supportInfos);
        // refresh runs only after all data, ids and support info have been set.
        titleTabViews.refresh();
        return titleTabViews;
    }

    /**
     * setOnUserInteractionListener
     *
     * @param arItemClickedListener arItemClickedListener
     */
    public void setOnUserInteractionListener(ArItemInteraction.ArItemClickedListener arItemClickedListener) {
        // Without a tab view the listener is dropped, so a later click has nothing to notify.
        if (titleTabViews == null) {
            return;
        }
        titleTabViews.setArItemOnClickedListener(arItemClickedListener);
    }
}

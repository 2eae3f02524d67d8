/*
 * Builds and maintains the AR material tab strip. The constructor inflates a MaterialTabView,
 * sizes it and its inner LinearLayout, creates the scroll bar toggle and hooks the strip's hide
 * and show events to it. Tabs are added by index through addToMaterialViewList, which keeps four
 * parallel lists aligned and then rebuilds the LinearLayout's children from tabTitleViewList.
 * refreshView then pushes a MaterialRefreshData bundle and the tab title id list into the
 * MaterialTabView and asks it to refresh. If the inflated root is not a MaterialTabView, the
 * strip, its inner layout and the toggle all stay null.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.processer.ArUserInteractionProvider.UserInteractionListener;
import com.hihonor.camera2.ui.element.TabTitleView;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * class handles the material tab views and the ScrollBar Toggle. Used to initialize the
 * ScrollBar Toggle.
 */
public class MaterialTabViewController {
    private static final String TAG = MaterialTabViewController.class.getSimpleName();

    /**
     * Created only in the constructor and only when the inflated view is a MaterialTabView;
     * otherwise getScrollBarToggle returns null.
     */
    private ScrollBarToggle scrollBarToggle;

    private Bus bus;

    private Context cameraContext;

    // each item's base variable
    private List<TabTitleView> tabTitleViewList = new CopyOnWriteArrayList<>();

    /**
     * This list, the two below and tabTitleViewList are always inserted at the same index and
     * cleared together, so position i in each refers to the same tab.
     */
    private List<Integer> tabTitleLinearLayoutIdList = new CopyOnWriteArrayList<>();

    private List<Integer> tabTitleViewIdList = new CopyOnWriteArrayList<>();

    private List<TextView> tabTitleTextViewList = new CopyOnWriteArrayList<>();

    // the whole list variable
    private MaterialTabView titleTabViews = null;
    /**
     * Holds the two leading children from the layout, then the generated tab frames and spacers;
     * addOneTabTileViewToViews relies on the first two children being those leading views.
     */
    private LinearLayout titleTabViewsLinearLayout;

    private PlatformService platformService;
    /**
     * This method intialize context
     *
     * @param context        camera context
     * @param bus            Observer pattern
     * @param platformService platformService
     */
    public MaterialTabViewController(Context context, Bus bus, PlatformService platformService) {
        this.bus = bus;
        this.cameraContext = context;
        this.platformService = platformService;
        // initialize material scrollView
        View view = View.inflate(cameraContext, R.layout.material_tab_view, null);
        // When the layout root is any other view type, titleTabViews stays null and all of the
        // setup below is skipped.
        if (view instanceof MaterialTabView) {
            titleTabViews = (MaterialTabView) view;
        }
        FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (titleTabViews != null) {
            titleTabViews.setLayoutParams(lpParent);
            // The inner row is found by id and given match-parent width and wrap-content height,
            // the same as the strip itself.
            titleTabViewsLinearLayout = titleTabViews.findViewById(R.id.material_view_list);
            titleTabViewsLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            // The toggle is created before the listener is attached. The listener is a field
            // initializer, which has already run by the time this constructor body executes, so it
            // is non-null here.
            generateScrollBarToggle();

            titleTabViews.setOnScrollBarChangeListener(scrollBarChangedListener);
            titleTabViews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the toggle and its accessibility text in step with the strip. When the strip hides,
     * the toggle image is described with the open string; when it shows, with the close string.
     * Both callbacks ignore their animation argument and always pass true to the toggle.
     */
    private OnScrollBarChangedListener scrollBarChangedListener = new OnScrollBarChangedListener() {
        /**
         *  onScrollBarHidden listener
         *
         * @param animation animation flag
         */
        @Override
        public void onScrollBarHidden(boolean animation) {
            if (scrollBarToggle != null) {
                scrollBarToggle.onScrollBarHidden(true);
                if (scrollBarToggle.getToggleImageView() != null) {
                    scrollBarToggle.getToggleImageView().setContentDescription(cameraContext.getString(R.string.open_ar_material));
                }
            }
        }

        /**
         * help the ScrollBar toggle to onScrollBarShown
         *
         * @param animation animation flag
         */
        @Override
        public void onScrollBarShown(boolean animation) {
            if (scrollBarToggle != null) {
                scrollBarToggle.onScrollBarShown(true);
                if (scrollBarToggle.getToggleImageView() != null) {
                    scrollBarToggle.getToggleImageView().setContentDescription(cameraContext.getString(R.string.shrink_bar_close_button_desc));
                }
            }
        }

        // Value changes leave the toggle untouched.
        @Override
        public void onScrollBarValueChanged(String key, boolean animation) {
        }
    };

    /**
     * help the ScrollBar toggle to intialize
     */
    private void generateScrollBarToggle() {
        // The same drawable is passed for both the open and the closed icon, so the toggle image
        // does not change between states. The label is a fixed English string, not a resource.
        Log log = Log.begin(TAG, "generateScrollbarToggle");
        // icon(open/close)
        Drawable drawable = AppUtil.getDrawable(R.drawable.ic_camera_ar_btn);
        // initialize the scroll bar toggle
        scrollBarToggle = new ScrollBarToggle(this.cameraContext, bus, drawable, drawable, "AR lens");
        log.end();
    }

    /**
     * this method help to add one tab view to materials
     *
     * @param isCan whether the second child view wraps its content
     */
    public void addOneTabTileViewToViews(boolean isCan) {
        // The first two children are read before removeAllViews so they can be put back at the
        // front. If the row is empty, both reads return null.
        View firstChildView = titleTabViewsLinearLayout.getChildAt(0);
        View secondChildView = titleTabViewsLinearLayout.getChildAt(1);
        int tabItemHeight = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.one_tab_height));
        // With isCan the second child wraps its content; otherwise it gets zero width and the
        // one-tab height. In both cases it is centred.
        if (secondChildView != null) {
            FrameLayout.LayoutParams layoutParams;
            if (isCan) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(0, tabItemHeight);
            }
            layoutParams.gravity = Gravity.CENTER;
            secondChildView.setLayoutParams(layoutParams);
        }
        // Every call rebuilds the whole row in tabTitleViewList order. For two tabs the result is
        // first, second, spacer, tab0, spacer, tab1, spacer: seven children in all.
        titleTabViewsLinearLayout.removeAllViews();
        titleTabViewsLinearLayout.addView(firstChildView);
        titleTabViewsLinearLayout.addView(secondChildView);
        titleTabViewsLinearLayout.addView(generateHideSpaceView());

        for (TabTitleView mode : tabTitleViewList) {
            FrameLayout mLinearLayout = mode.getmLinearLayout();
            titleTabViewsLinearLayout.addView(mLinearLayout);
            titleTabViewsLinearLayout.addView(generateHideSpaceView());
        }
    }

    /**
     * this method help to add material view to list
     *
     * @param index    index
     * @param lableStr label
     * @param isCan    whether the second child view wraps its content
     */
    public void addToMaterialViewList(int index, String lableStr, boolean isCan) {
        // index must lie between 0 and the current list size, or List.add throws
        // IndexOutOfBoundsException. For example, with tabs A and B, index 1 gives A, new, B in
        // all four lists before the row is rebuilt.
        Log log = Log.begin(TAG, "addToMaterialViewList");
        TabTitleView tabTitleView = new TabTitleView(cameraContext, lableStr);
        tabTitleView.generateLinearLayout();
        tabTitleLinearLayoutIdList.add(index, tabTitleView.getmLinearLayoutId());
        tabTitleViewIdList.add(index, tabTitleView.getTitleId());
        tabTitleTextViewList.add(index, tabTitleView.getTextView());
        tabTitleViewList.add(index, tabTitleView);
        addOneTabTileViewToViews(isCan);
        log.end();
    }

    /**
     * this method help to clear meterial view
     */
    public void clearMaterialViewList() {
        // Only the bookkeeping lists are emptied. Frames already added to
        // titleTabViewsLinearLayout stay until the next rebuild, and refreshView will pass an
        // empty id list.
        tabTitleLinearLayoutIdList.clear();
        tabTitleViewIdList.clear();
        tabTitleTextViewList.clear();
        tabTitleViewList.clear();
    }

    /**
     * this method help to generate space view
     *
     * @return space
     */
    public View generateHideSpaceView() {
        // add one space view to the scrollView
        View singleSpaceView = new View(cameraContext);
        // Zero width with wrap-content height, so this spacer takes no horizontal room between tab
        // frames.
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        singleSpaceView.setLayoutParams(spaceLayoutParams);
        return singleSpaceView;
    }

    /**
     * this method help to generate space view with a fixed width
     *
     * @return space
     */
    public View generateSpaceView() {
        // add one space view to the scrollView
        View singleSpaceView = new View(cameraContext);
        // Width comes from a dimension resource converted by AppUtil.toBaseDimension. Height wraps
        // content.
        LinearLayout.LayoutParams singlespaceLayoutParams = new LinearLayout.LayoutParams(
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.super_slowmotion_dp_16)),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        singleSpaceView.setLayoutParams(singlespaceLayoutParams);
        return singleSpaceView;
    }

    /**
     * this method help get ScrollBar Toggle
     *
     * @return ScrollBar Toggle
     */
    public ScrollBarToggle getScrollBarToggle() {
        return scrollBarToggle;
    }

    public MaterialTabView getTitleTabViews() {
        return titleTabViews;
    }

    /**
     * this method help to refresh view according to MaterialRefreshData
     *
     * @param materialRefreshData data used to refresh the view
     * @return MaterialTabView or null
     */
    public MaterialTabView refreshView(@NonNull MaterialRefreshData materialRefreshData) {
        // Returns null without reading the data when the strip did not inflate as a
        // MaterialTabView, so callers must handle null.
        if (titleTabViews == null) {
            Logger.w(TAG, "mTitleTabViews is null");
            return null;
        }

        titleTabViews.setOnArUserInteractionListener(materialRefreshData.getUserInteractionListener());

        // tabTitleViewIdList is passed along with the data lists, and its order follows the tab
        // order built by addToMaterialViewList.
        titleTabViews.setDataLists(materialRefreshData.getMaterialList(),
                materialRefreshData.getModeNameList(),
                materialRefreshData.getCurrentItem(),
                materialRefreshData.getDisplayNameList(),
                tabTitleViewIdList);

        titleTabViews.setSupportInfoList(materialRefreshData.getSupportInfoList());

        // refresh runs last, after the listener, the data lists and the support info are all set.
        titleTabViews.refresh();

        return titleTabViews;
    }

    /**
     * material refresh data
     */
    public static class MaterialRefreshData {

        /**
         * Each setter stores its argument as given and returns this, so calls can be chained and
         * the result passed to refreshView. Any field that is never set stays null.
         */
        private List<MaterialItem> materialList;
        private List<String> modeNameList;
        private List<String> displayNameList;
        private List<String> supportInfoList;
        private MaterialItem currentItem;
        private UserInteractionListener userInteractionListener;

        public List<MaterialItem> getMaterialList() {
            return materialList;
        }

        public MaterialRefreshData setMaterialList(List<MaterialItem> materialList) {
            this.materialList = materialList;
            return this;
        }

        public List<String> getModeNameList() {
            return modeNameList;
        }

        public MaterialRefreshData setModeNameList(List<String> modeNameList) {
            this.modeNameList = modeNameList;
            return this;
        }

        public List<String> getDisplayNameList() {
            return displayNameList;
        }

        public MaterialRefreshData setDisplayNameList(List<String> displayNameList) {
            this.displayNameList = displayNameList;
            return this;
        }

        public MaterialItem getCurrentItem() {
            return currentItem;
        }

        public MaterialRefreshData setCurrentItem(MaterialItem currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public List<String> getSupportInfoList() {
            return supportInfoList;
        }

        public MaterialRefreshData setSupportInfoList(List<String> supportInfoList) {
            this.supportInfoList = supportInfoList;
            return this;
        }

        public UserInteractionListener getUserInteractionListener() {
            return userInteractionListener;
        }

        public MaterialRefreshData setUserInteractionListener(UserInteractionListener userInteractionListener) {
            this.userInteractionListener = userInteractionListener;
            return this;
        }
    }
}

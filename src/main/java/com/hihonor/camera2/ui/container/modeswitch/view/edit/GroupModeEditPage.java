/*
 * Shows a centred popup in which the user reorders or removes modes in a three-column grid, and
 * saves the new order when the popup is hidden. show() clears the recorded order and asks the
 * presenter for the modes on the main thread. It then inflates a layout chosen by the last UI type
 * and opens the popup over the parent container with the mask view visible. The adapter's
 * listeners write each new list into modifiedModes. hide(), also reached through the full-screen
 * page service callback, hands that list to the presenter, marks the rank as persisted, empties
 * the container and dismisses the popup. setModeSwitchPresenter and setParentContainer must be
 * called before show().
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import plugin.ModePluginRegistry;
import uiinfo.UiInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * GroupModeEditPage is the page for edit group mode.
 *
 */
public class GroupModeEditPage implements ModeSwitchViewInterface, OnUiTypeChangedCallback {
    private static final String TAG = "GroupModeEditPage";

    /**
     * Popup content size as a fraction of the main view: a 1080 by 1920 pixel main view gives 810
     * by 3840 pixels, and the int cast drops any fraction.
     */
    private static final float POP_WINDOW_WIDTH_RATIO = 0.75f;
    private static final float POP_WINDOW_HEIGHT_RATIO = 2.0f;
    /**
     * Top padding applied only to the default layout in initView.
     */
    private static final int MARGIN_TOP = AppUtil.dpToPixel(16);
    private final Context context;
    private final GroupModeEditPageAdapter modeEditPageAdapter;
    private final LinearLayout container;
    private PopupWindow popupWindow;
    private ModeSwitchPresenterInterface modeSwitchPresenter;
    private UiType uiType;
    /**
     * Latest mode order reported by the adapter's move or remove callbacks; show() clears it and
     * hide() saves it. Moves hand over the adapter's own list, so later edits show up here as
     * well.
     */
    private List<ModeInfo> modifiedModes = new ArrayList<>(10);
    private UiController uiController;
    private View parentContainerView;
    private View pareMaskView;
    private PlatformService platformService;
    /**
     * Lets the full-screen page service close this page: its onHide runs hide(), which also saves
     * the order.
     */
    private FullScreenPageService.FullScreenPageCallBack fullScreenPageCallBack =
            new FullScreenPageService.FullScreenPageCallBack() {
        @Override
        public void onHide() {
            hide();
        }

        @Override
        public void onShow(FullScreenView fullScreenView) {
            // empty implementation
        }
    };

    /**
     * constructor for GroupModeEditPage
     *
     * @param context the context
     */
    public GroupModeEditPage(final Context context) {
        this.context = context;
        this.modeEditPageAdapter = new GroupModeEditPageAdapter(this.context);
        // Group-page mode makes every item cell a square a quarter of the screen wide.
        this.modeEditPageAdapter.setGroupPage(true);
        this.container = new ModeEditPageViewHolder(this.context);
        // One popup is reused by every show() and hide().
        popupWindow = new PopupWindow(context);
        Bus bus = ActivityUtil.getBus(this.context);
        // The page is registered only when a bus is found for this context.
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    public ModeSwitchViewInterface.Type getType() {
        return ModeSwitchViewInterface.Type.GROUP_MORE_MENU;
    }

    /**
     * Wires the recycler to the shared adapter and a new drag helper. It runs each time initView
     * inflates a layout, so the adapter's listeners are replaced on every rebuild.
     */
    private void initModeMenuAdapter(final RecyclerView modeMenuRecyclerView) {
        modeMenuRecyclerView.scrollToPosition(0);
        modeMenuRecyclerView.setVerticalScrollBarEnabled(true);
        modeMenuRecyclerView.setMotionEventSplittingEnabled(false);
        modeMenuRecyclerView.setHasFixedSize(true);
        modeMenuRecyclerView.setAdapter(this.modeEditPageAdapter);

        // The touch helper's callback reorders through the adapter, and the gesture listener below
        // starts a drag on it when an item is held.
        ModeItemTouchHelperCallback callback = new ModeItemTouchHelperCallback(this.modeEditPageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(modeMenuRecyclerView);
        this.modeEditPageAdapter.setOnItemClickListener(new GroupModeEditPageAdapter.OnItemGestureListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // do nothing here, so just pass
            }

            // Reached from the item holder's delayed long-press runnable, so holding a cell for
            // about 150 ms starts the drag.
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }
        });
        this.modeEditPageAdapter.setOnItemModifiedListener(new GroupModeEditPageAdapter.OnItemModifiedListener() {
            @Override
            public void onItemsMoved(List<ModeInfo> modeNames, int position) {
                modifiedModes = modeNames;
                if (AppUtil.isInScreenReadMode()) {
                    // Turns the 0-based grid position into a 1-based row, rounding up for three
                    // columns. Position 4 gives 5 / 3 = 1, and the remainder 2 adds one, so row 2;
                    // the column is 4 % 3 + 1 = 2.
                    int line = (position + 1) / 3;
                    if ((position + 1) % 3 > 0) {
                        line += 1;
                    }
                    String talkback = String
                            .format(Locale.ENGLISH, context.getString(R.string.accessibility_more_edit_page),
                                    line, position % 3 + 1);
                    modeMenuRecyclerView.announceForAccessibility(talkback);
                }
            }

            @Override
            public void onItemsRemoved(ModeInfo modeName, List<ModeInfo> modeNames) {
                // A null removal or a build without camera plugin support returns here without
                // recording the list or removing any plugin.
                if (modeName == null) {
                    // do nothing here, so just pass
                    return;
                }
                if (!AppUtil.isCameraPluginSupport()) {
                    // do nothing here, so just pass
                    return;
                }
                modifiedModes = modeNames;
                // Uninstalls the removed mode's cloud plugin, keyed by its plugin name.
                ModePluginRegistry.getInstance(context.getApplicationContext()).removePlugin(modeName.getPluginName());
                ReporterWrap.atEditAction(0);
            }
        });
    }

    /**
     * Returns null when uiType is null. Otherwise it uses the pad layout for LAND_PAD, the fold
     * layout for TAH_FULL, or the default layout with top padding. Every layout must contain
     * group_mode_menu_recycler_view, because it is used without a null check.
     */
    private View initView(Context context, UiType uiType) {
        if (uiType == null) {
            return null;
        }
        View view;
        if (uiType == UiType.LAND_PAD) {
            view = View.inflate(context, R.layout.mode_edit_page_pad, null);
        } else if (uiType == UiType.TAH_FULL) {
            view = View.inflate(context, R.layout.mode_edit_page_fold, null);
        } else {
            view = View.inflate(context, R.layout.group_mode_edit_page, null);
            UiUtil.setViewTopPadding(view, MARGIN_TOP);
        }
        RecyclerView modeMenuRecyclerView = view.findViewById(R.id.group_mode_menu_recycler_view);
        initModeMenuAdapter(modeMenuRecyclerView);
        setLandscapeLayoutParams(view);
        return view;
    }

    /**
     * Sets a vertical three-column grid for every layout, whatever the orientation; the row and
     * column speech in onItemsMoved relies on this column count.
     */
    private void setLandscapeLayoutParams(View view) {
        ((RecyclerView) view.findViewById(R.id.group_mode_menu_recycler_view))
                .setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
    }

    @Override
    public void hide() {
        // Runs whenever a presenter is set; after a show() with no edits, the list passed is
        // empty.
        if (this.modeSwitchPresenter != null && this.modifiedModes != null) {
            this.modeSwitchPresenter.saveModeOrder(this.modifiedModes);
            PreferencesUtil.setModeRankPersist(true);
        }
        if (container != null) {
            container.removeAllViews();
        }
        // Dismissing only when showing lets hide() be called again, for example from the
        // full-screen callback, after the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public void init(UiController uiController, PlatformService platformService) {
        this.uiController = uiController;
        this.platformService = platformService;
        // platformService is used unchecked and must be non-null.
        FullScreenPageService fullscreenPageService = platformService.getService(FullScreenPageService.class);
        if (fullscreenPageService != null) {
            fullscreenPageService
                    .addFullScreenPageCallBack(fullScreenPageCallBack);
        }
    }

    /**
     * Stores the type for the next inflation. If the page is already on screen, it rebuilds the
     * content with the new layout, using the same size rules as show().
     */
    @Override
    public void onUiType(UiType type, boolean needAnimation) {
        uiType = type;
        if (container.isShown()) {
            container.removeAllViews();
            int width = (int) (UiInfoProvider.getUiInfo(context).mainViewWidth * POP_WINDOW_WIDTH_RATIO);
            int height = (int) (UiInfoProvider.getUiInfo(context).mainViewHeight * POP_WINDOW_HEIGHT_RATIO);
            LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(width, height);
            paramsa.gravity = Gravity.CENTER;
            container.addView(initView(context, uiType), paramsa);
            container.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenter) {
        this.modeSwitchPresenter = modeSwitchPresenter;
    }

    public void setParentContainer(View parentContainerView) {
        this.parentContainerView = parentContainerView;
    }

    /**
     * set parent mask view
     *
     * @param pareMaskView parent mask view
     */
    public void setParentMaskView(LinearLayout pareMaskView) {
        this.pareMaskView = pareMaskView;
    }

    @Override
    public void show() {
        if (this.context != null) {
            Logger.d(TAG, "show GroupModeEditPage context ClassLoader" + this.context.getClassLoader());
        }

        // Resets the recorded order, so a hide() without edits does not save a list from an
        // earlier session.
        modifiedModes.clear();
        // Posted to the main thread, so the adapter may be refreshed after the layout below is
        // built; true makes it refresh even before the container is shown.
        updateUi(true);
        // scroll group page to top
        if (this.context instanceof Activity) {
            View modeRecyclerView = ((Activity) this.context).findViewById(R.id.group_mode_menu_recycler_view);
            if (modeRecyclerView instanceof RecyclerView) {
                ((RecyclerView) modeRecyclerView).scrollToPosition(0);
            }
        }
        container.removeAllViews();
        int width = (int) (UiInfoProvider.getUiInfo(this.context).mainViewWidth * POP_WINDOW_WIDTH_RATIO);
        int height = (int) (UiInfoProvider.getUiInfo(this.context).mainViewHeight * POP_WINDOW_HEIGHT_RATIO);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        container.addView(initView(this.context, uiType), params);
        container.setGravity(Gravity.CENTER);
        // PopupWindow ignores setContentView while it is showing, so it is dismissed first.
        popupWindow.dismiss();
        popupWindow.setContentView(container);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(parentContainerView, Gravity.CENTER, 0, 0);

        // Focus and outside-touch changes on a showing popup only take effect after update(),
        // hence the call below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false); // point out other place will not dismiss the page
        popupWindow.update();
        // The mask appears with the popup and is hidden by the dismiss listener, whichever path
        // dismisses it.
        if (pareMaskView != null) {
            pareMaskView.setVisibility(View.VISIBLE);
        }
        popupWindow.setOnDismissListener(() -> {
            if (pareMaskView != null) {
                pareMaskView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void updateUiForModeChanged(String oldModeName, String newModeName) {
        // do nothing here
    }

    /**
     * Refreshes only when the page is on screen, and always reports true.
     */
    @Override
    public boolean updateUiForAvailableModesChanged() {
        updateUi(false);
        return true;
    }

    /**
     * Refreshes even when the page is hidden, and always reports true.
     */
    @Override
    public boolean updateUiForManualOperation() {
        updateUi(true);
        return true;
    }

    /**
     * update mode items base on current UI layout
     *
     * @param sendEvent whether to update even when the page is not shown
     */
    private void updateUi(boolean sendEvent) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With sendEvent false, a page not on screen is skipped; the next show() fetches
                // the list again.
                if (!sendEvent && !container.isShown()) {
                    Logger.d(TAG, "updateUiForAvailableModesChanged ignored, isShown=false");
                    return;
                }
                if (modeEditPageAdapter != null) {
                    // modeSwitchPresenter is used unchecked, so it must be set before any refresh
                    // runs.
                    List<ModeInfo> modes =
                            modeSwitchPresenter.getShowingModes(ModeMenuType.GROUP_MODE_EDIT_PAGE);
                    modeEditPageAdapter.updateShownModes(modes);
                    Logger.d(TAG, "mode size = " + modes.size());
                }
            }
        });
    }
}

/*
 * Full-screen page that lists the modes with their descriptions, opened from the mode menu and
 * closed with its back button. onFinishInflate wires the back button, list, adapter and event bus.
 * setModeSwitchPresenter must have run before show or hide, because both call the presenter
 * directly. show reloads the mode list, scrolls to the top, displays the page through the UI
 * controller, disables the top mode menu's touch listener and subscribes to orientation events;
 * hide reverses each step. Reloads run on the main thread through updateUi, which skips the work
 * while the page is hidden unless it is forced.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.modeinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.element.OrientationLinearLayout;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * ModeMenuInfoPage, implement ModeSwitchViewInterface
 *
 */
public class ModeMenuInfoPage extends LinearLayout implements ModeSwitchViewInterface {
    private static final String TAG = "ModeMenuInfoPage";

    private ListView lstModeInfo = null;

    private ModeMenuInfoAdapter adapter = null;

    private ModeSwitchPresenterInterface modeSwitchPresenter = null;

    /**
     * Starts as the empty controller, so show and hide have a controller to call before init
     * supplies the real one.
     */
    private UiController uiController = EmptyUIController.getInstance();

    private LinearLayout modeMenuInfoTitle;

    /**
     * Last usable orientation received from the bus. Events carrying -1 leave it unchanged.
     */
    private int currentOrientation;

    private OrientationLinearLayout orientationLinearLayout;

    private Bus bus;

    /**
     * A single listener instance, so that register in show and unregister in hide act on the same
     * subscriber.
     */
    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    /**
     * constructor of ModeMenuInfoPage
     *
     * @param context context
     */
    public ModeMenuInfoPage(Context context) {
        super(context);
    }

    /**
     * constructor of ModeMenuInfoPage
     *
     * @param context context
     * @param attrs attrs
     */
    public ModeMenuInfoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor of ModeMenuInfoPage
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyle
     */
    public ModeMenuInfoPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * when AvailableMode Changed or Dynamic screen adaption, prevent listview reuse display error
     *
     * @param forceUpdate Whether Forcibly update
     */
    private void updateUi(boolean forceUpdate) {
        // Posted to the main thread because it touches the adapter and views. The shown check is
        // made when the task runs, not when it is posted.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Automatic refreshes are dropped while the page is off screen, since show forces
                // a reload the next time the page opens.
                if (!forceUpdate && !isShown()) {
                    Logger.d(TAG, "updateUiForAvailableModesChanged ignored, isShown=false");
                    return;
                }

                // Skipped until onFinishInflate has built the adapter and a presenter has been
                // set.
                if (adapter != null && modeSwitchPresenter != null) {
                    List<ModeInfo> modeItems = modeSwitchPresenter.getShowingModes(ModeMenuType.MODE_MENU_INFO);
                    adapter.updateModeItems(modeItems);
                }

                // Adjust the height after folding or unfolding
                UiUtil.setMarginAndHeightForFoldDisplayTitlebar(modeMenuInfoTitle);
            }
        });
    }

    @Override
    public ModeSwitchViewInterface.Type getType() {
        return ModeSwitchViewInterface.Type.MODE_MENU_INFO;
    }

    @Override
    public void hide() {
        uiController.hideFullScreenView();
        // Only the custom list type has show and hide hooks; a plain ListView gets no call.
        if (lstModeInfo instanceof CustomFlingListView) {
            ((CustomFlingListView) lstModeInfo).onHide();
        }
        // enable the touch listener for top mode menu
        modeSwitchPresenter.updateTouchListenerByMoreMenu(true);
        // bus stays null until onFinishInflate has run, or when the activity supplies none.
        if (bus != null) {
            bus.unregister(orientationChangeListener);
        }
    }

    @Override
    public void init(UiController uiController, PlatformService platformService) {
        // Only the controller is kept; the platform service is not stored.
        this.uiController = uiController;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = findViewById(R.id.btn_mode_menu_information_back);
        view.setContentDescription(getContext().getString(R.string.accessibility_inrformation_back));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibrateUtil.doClickWithCheck();
                // hide info menu
                hide();
            }
        });

        lstModeInfo = findViewById(R.id.mode_menu_information_list);
        adapter = new ModeMenuInfoAdapter(getContext());
        // The adapter is created empty here; rows appear only after a presenter is set and
        // updateUi or updateShownModes fills it.
        lstModeInfo.setAdapter(adapter);

        orientationLinearLayout = findViewById(R.id.mode_info_orientation_layout);
        orientationLinearLayout.setIsFullscreenRotate(true);
        modeMenuInfoTitle = findViewById(R.id.mode_info_title);
        // bus used to listen for orientation changes
        bus = ActivityUtil.getBus(getContext());
    }

    @Override
    public void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenter) {
        this.modeSwitchPresenter = modeSwitchPresenter;
    }

    @Override
    public void show() {
        // Forced, because isShown is still false before the page is displayed, and an unforced
        // update would skip the reload.
        updateUi(true);
        // The page always reopens scrolled to the first mode.
        lstModeInfo.setSelection(0);
        uiController.showFullScreenView(new SimpleFullScreenView(ModeMenuInfoPage.this) {
            @Override
            public void onVisibilityChanged(int visibility) {
                super.onVisibilityChanged(visibility);
                // With a screen reader active, the title is made focusable and given focus, so it
                // is the first thing reached when the page appears.
                if (AppUtil.isInScreenReadMode()) {
                    // modeMenuTopIcon needFocus
                    View modeMenuTopIcon = findViewById(R.id.btn_mode_menu_information_title);
                    modeMenuTopIcon.setFocusable(true);
                    modeMenuTopIcon.setFocusableInTouchMode(true);
                    modeMenuTopIcon.requestFocus();
                }
            }
        });
        if (lstModeInfo instanceof CustomFlingListView) {
            ((CustomFlingListView) lstModeInfo).onShow();
        }

        // disable the touch listener for top mode menu
        modeSwitchPresenter.updateTouchListenerByMoreMenu(false);
        if (bus != null) {
            bus.register(orientationChangeListener);
        }
    }

    /**
     * update showing modes
     *
     * @param modeItems new list
     */
    public void updateShownModes(List<ModeInfo> modeItems) {
        // Unlike updateUi, this neither posts to the main thread nor checks visibility. It needs
        // the adapter from onFinishInflate and a main-thread caller.
        adapter.updateModeItems(modeItems);
    }

    @Override
    public boolean updateUiForAvailableModesChanged() {
        // Unforced, so the refresh is ignored while the page is not on screen.
        updateUi(false);

        return true;
    }

    @Override
    public boolean updateUiForManualOperation() {
        updateUi(true);
        return true;
    }

    @Override
    public void updateUiForModeChanged(String currentMode, String modeToBe) {
    }

    /**
     * Listen on the change of orientation
     *
     */
    public class OrientationChangeListener {
        /**
         * Marked sticky, so on registration the subscriber can receive an orientation event that
         * was posted earlier.
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // An orientation of -1 is ignored, leaving the current column layout as it is.
            if (event.getOrientationChanged() == -1) {
                return;
            }
            currentOrientation = event.getOrientationChanged();
            // Reapplies the pad column layout to the list for the new orientation.
            UiUtil.applyColumnSystemForPad(lstModeInfo, getContext(), currentOrientation);
        }
    }
}

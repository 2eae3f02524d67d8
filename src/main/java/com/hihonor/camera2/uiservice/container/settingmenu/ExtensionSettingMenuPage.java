/*
 * Runs a full-screen settings page that lists part of the setting items: the external-application
 * list, smart capture, the watermark group, the rear-camera selfie flip guide, or one single item.
 * setItems receives every renderer and splits it into per-page lists. showPage picks a list by
 * feature id, sets the title and back-button accessibility, rebuilds the shared CommonListMenu
 * through buildMenu and passes it to attachMenu. attachMenu wraps the menu in a full-screen view
 * and shows it, and hide reverses that and releases the guide video. attachService resolves the
 * orientation layout and bubble views that later calls use.
 */
package com.hihonor.camera2.uiservice.container.settingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.OrientationRelativeLayout;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.element.bubbleview.BubbleFrameLayout;
import com.hihonor.camera2.ui.element.bubbleview.BubbleStyle;
import com.hihonor.camera2.ui.menu.item.GroupTitleItem;
import com.hihonor.camera2.ui.menu.list.CommonListMenu;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.SettingItemRenderer;
import com.hihonor.camera2.uiservice.renderer.view.VerticalTextView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.AutoWatermarkUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.magiccust.MetaBallLayout;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
public class ExtensionSettingMenuPage extends BaseMenuPage {
    /**
     * Serves as the zero margin in attachService, the first argument of the three-argument
     * addItem, and the order of the rear selfie title row.
     */
    public static final int DEFAULT_VALUE = 0;
    protected ImageView backButton;
    protected OrientationRelativeLayout orientationLayout;
    protected CommonListMenu listMenu;
    protected TextView titleView;
    /**
     * Becomes the tag of the full-screen view in attachMenu. onBackPressed compares it with
     * "PageSettingsView".
     */
    protected String viewType;
    /**
     * Identifies the page now shown. buildMenu and setItems branch on it, and it stays null until
     * showPage runs.
     */
    protected FeatureId featureId = null;
    protected UserActionService userActionService;
    private final Context context;
    /**
     * Holds the full renderer list from setItems, which findItem searches. It is null until
     * setItems is called.
     */
    private List<SettingItemRenderer> allItems;
    /**
     * These per-page subsets are derived from allItems in setItems and fed to buildMenu by
     * showPage.
     */
    private List<SettingItemRenderer> smartCaptureItems;
    private List<SettingItemRenderer> externalItems;
    private List<SettingItemRenderer> watermarkItems;
    private List<SettingItemRenderer> rearSelfieItems;
    /**
     * onBackPressed dereferences this whenever viewType is "PageSettingsView", so it must be set
     * before such a page is shown.
     */
    private ExtensionSettingMenuDetailPage detailPage;
    private BubbleFrameLayout bubbleLayout;
    private VerticalTextView bubbleText;
    /**
     * Kept so releaseGuideVideo can close the asset opened for the rear selfie guide video.
     */
    private AssetFileDescriptor guideVideoDescriptor;
    private TextureVideoView guideVideoView;
    private FullScreenPage fullScreenPage;
    /**
     * Records the display mode seen at the last shown setItems call. A change means the list
     * position is not restored on the next rebuild.
     */
    private int displayMode = AppUtil.getDisplayMode();
    /**
     * Registered in attachService. When the simple-pattern dialog is cancelled, it reads the
     * external-application title aloud through accessibility.
     */
    private UserActionService.ActionCallback actionCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object value) {
            if (action == UserActionService.UserAction.ACTION_SIMPLE_PATTERN_DIALOG
                    && value == UserActionService.DialogAction.CANCEL) {
                titleView.announceForAccessibility(AppUtil.getString(R.string.external_application));
            }
        }
    };

    /**
     * Creates the single CommonListMenu that every page reuses. The title and back button are
     * looked up inside it, so they exist before attachService runs.
     */
    public ExtensionSettingMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        listMenu = new CommonListMenu(context);
        titleView = listMenu.findViewById(R.id.tv_menu_title);
        backButton = listMenu.findViewById(R.id.iv_menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibrateUtil.doClickWithCheck();
                hide();
            }
        });
    }

    /**
     * hideBubble and showBubble use the bubble views without a null check, so they only work after
     * attachService has inflated them.
     */
    public static void hideBubble(ExtensionSettingMenuPage page) {
        page.bubbleLayout.setVisibility(View.GONE);
        page.bubbleText.setText("");
    }

    public static void showBubble(ExtensionSettingMenuPage page, String text) {
        page.bubbleLayout.setVisibility(View.VISIBLE);
        page.bubbleText.setText(text);
    }

    public static void fadeOutBubble(ExtensionSettingMenuPage page) {
        if (page.bubbleLayout != null) {
            // Fades to transparent over 400 ms. Only when the fade ends is the bubble set to GONE
            // and its text cleared.
            page.bubbleLayout.animate().withLayer().alpha(0.0F)
                .setDuration(400L).withEndAction(() -> hideBubble(page));
        }
    }

    public static void fadeInBubble(ExtensionSettingMenuPage page, String text) {
        if (page.bubbleLayout != null) {
            // The start action makes the bubble visible with its text before the 400 ms fade to
            // full opacity begins.
            page.bubbleLayout.animate().withLayer().alpha(1.0F)
                .setDuration(400L).withStartAction(() -> showBubble(page, text));
        }
    }

    /**
     * Clears the shared list and refills it in this order: simple-pattern or external-application
     * header rows, then the rear selfie guide rows, then each item at its configured display
     * order, then watermark-specific removals or a group title. It returns listMenu itself. A null
     * list leaves the menu cleared and skips every later step.
     */
    private CommonListMenu buildMenu(List<SettingItemRenderer> items, boolean lightTheme) {
        listMenu.clear();
        if (items == null) {
            return listMenu;
        }
        // In simple pattern these header rows are added whatever the feature id is, not only on
        // the external-application page.
        if (CameraUtil.isSimplePattern() || featureId == FeatureId.EXTERNAL_APPLICATION) {
            int orderSecondGroup = FeatureUiConfig
                .getDisplayOrder(Location.SETTING_MENU, FeatureId.SETTING_SECOND_GROUP);
            View secondGroupTitle = LayoutInflater.from(getContext())
                .inflate(R.layout.menu_item_second_group_title, null);
            if (secondGroupTitle instanceof RelativeLayout) {
                RelativeLayout container = (RelativeLayout) secondGroupTitle;
                UiModelManager.getInstance(getContext())
                    .bindModel(container.getChildAt(0),
                        HwResourceModel.class);
                ((TextView) container.findViewById(R.id.menu_item_second_group_title))
                    .setText(R.string.second_page_title);
                // Header rows are kept out of accessibility focus so screen readers move straight
                // to the real settings.
                secondGroupTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            // The second group title and the remark each take the display order configured for
            // their own feature ids.
            listMenu.addItem(DEFAULT_VALUE, secondGroupTitle, orderSecondGroup);
            int orderSecipmleRemark = FeatureUiConfig
                .getDisplayOrder(Location.SETTING_MENU, FeatureId.SIMPLE_PATTERN_REMARK);
            View simpleRemark = LayoutInflater.from(getContext())
                .inflate(R.layout.menu_item_second_group_expand_remark, null);
            if (simpleRemark instanceof RelativeLayout) {
                RelativeLayout container = (RelativeLayout) simpleRemark;
                UiModelManager.getInstance(getContext())
                    .bindModel(container.getChildAt(0),
                        HwResourceModel.class);
                ((TextView) container.findViewById(R.id.menu_item_second_group_expand_remark))
                    .setText(R.string.all_camera_services);
                simpleRemark.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            listMenu.addItem(simpleRemark, orderSecipmleRemark);
        }

        if (featureId == FeatureId.REAR_CAM_SELFIE_FLIP_PAGE) {
            int orderRearSelfieContent = FeatureUiConfig
                .getDisplayOrder(Location.SETTING_MENU, FeatureId.REAR_CAM_SELFIE_FLIP_GUIDE);
            View rearSelfieTitle = LayoutInflater.from(getContext())
                .inflate(R.layout.extension_setting_rear_selfie_title, null);
            if (rearSelfieTitle instanceof RelativeLayout) {
                RelativeLayout container = (RelativeLayout) rearSelfieTitle;
                for (int i = 0; i < container.getChildCount(); i++) {
                    UiModelManager.getInstance(getContext()).
                            bindModel(container.getChildAt(i), HwResourceModel.class);
                }
                // A rebuild of this page replaces the guide video view, so the earlier player and
                // descriptor are released first rather than left open.
                releaseGuideVideo();
                guideVideoView = container.findViewById(R.id.rear_selfie_flip_guide_video);
                AssetManager assetManager = getContext().getAssets();
                Optional<AssetFileDescriptor> assetFileDescriptorOptional;
                try {
                    // The descriptor is stored in the field so hide or a later rebuild can close
                    // it. If opening fails, the video is not started but the header still shows
                    // its titles.
                    AssetFileDescriptor assetFileDescriptor =
                        assetManager.openFd("user_guide_rear_selfie_flip.mp4");
                    guideVideoDescriptor = assetFileDescriptor;
                    assetFileDescriptorOptional = Optional.of(assetFileDescriptor);
                } catch (IOException e) {
                    Logger.e("ExtensionSettingMenuPage", "getAssetFileDescriptor is null");
                    assetFileDescriptorOptional = Optional.empty();
                }
                if (assetFileDescriptorOptional.isPresent()) {
                    guideVideoView.setVideoDescriptor(assetFileDescriptorOptional);
                    guideVideoView.start(true, true);
                }
                ((TextView) container.findViewById(R.id.rear_selfie_flip_guide_title_1))
                    .setText(R.string.rear_cam_selfie_flip_animation_title_1);
                ((TextView) container.findViewById(R.id.rear_selfie_flip_guide_title_2))
                    .setText(R.string.rear_cam_selfie_flip_animation_title_2);
                rearSelfieTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            // The title row uses order DEFAULT_VALUE (0). The description row goes at the order
            // configured for REAR_CAM_SELFIE_FLIP_GUIDE.
            listMenu.addItem(rearSelfieTitle, DEFAULT_VALUE);
            View rearSelfieContent = LayoutInflater.from(getContext())
                .inflate(R.layout.extension_setting_rear_selfie_description, null);
            if (rearSelfieContent instanceof RelativeLayout) {
                RelativeLayout container = (RelativeLayout) rearSelfieContent;
                for (int i = 0; i < container.getChildCount(); i++) {
                    UiModelManager.getInstance(getContext()).
                            bindModel(container.getChildAt(i), HwResourceModel.class);
                }
                ((TextView) container.findViewById(R.id.rear_selfie_flip_guide_detail_title))
                    .setText(context.getString(R.string.rear_cam_selfie_flip_animation_description_title));
                ((TextView) container.findViewById(R.id.rear_selfie_flip_guide_detail_text_1))
                    .setText(context.getString(R.string.rear_cam_selfie_flip_animation_description_1,
                        Integer.valueOf(1)));
                ((TextView) container.findViewById(R.id.rear_selfie_flip_guide_detail_text_2))
                    .setText(context.getString(R.string.rear_cam_selfie_flip_animation_description_2,
                        Integer.valueOf(2)));
            }
            // The description strings receive the integers 1 and 2 as format arguments for their
            // placeholders.
            listMenu.addItem(rearSelfieContent, orderRearSelfieContent);
        }
        // Each item is placed by its SETTING_MENU display order, and the current row count is
        // passed to insertItem along with it.
        for (SettingItemRenderer item : items) {
            int order = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, item.getFeatureId());
            BaseMenuPage.insertItem(listMenu, item.getView(),
                order, listMenu.getCount());
        }

        // Watermark rows are pruned only after every item is inserted, because removeItem finds
        // rows by the same display-order keys used to insert them.
        if (featureId == FeatureId.WATERMARK_GROUP) {
            // The camera id comes from persisted preferences, with the back camera name as the
            // default. The mode name defaults to the photo mode class name.
            boolean isFrontCamera = CameraUtil.isFrontCamera(PreferencesUtil.readPersistCameraId(
                ActivityUtil.getEntryType(), ConstantValue.CAMERA_BACK_NAME));
            String currentModeName = PreferencesUtil.
                    readPersistMode(ActivityUtil.getCameraEntryType((Activity) context),
                        "com.hihonor.camera2.mode.photo.PhotoMode");

            // A front camera without frame-watermark support loses the switch, frame, auto and
            // logo watermark rows.
            if (isFrontCamera && !CameraUtil.isFrontFrameWaterMarkSupported()) {
                int orderWatermark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.WATERMARK_SWITCH);
                listMenu.removeItem(orderWatermark);
                orderWatermark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.FRAME_WATERMARK);
                listMenu.removeItem(orderWatermark);
                orderWatermark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.AUTO_WATERMARK);
                listMenu.removeItem(orderWatermark);
                orderWatermark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.LOGO_WATERMARK);
                listMenu.removeItem(orderWatermark);
            } else if (ConstantValue.VIDEO_SUPPORT_WATERMARK_LIST.contains(currentModeName)) {
                int orderWaterMark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.WATERMARK_SWITCH);
                listMenu.removeItem(orderWaterMark);
                orderWaterMark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.FRAME_WATERMARK);
                listMenu.removeItem(orderWaterMark);
                orderWaterMark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.TIME_WATERMARK);
                listMenu.removeItem(orderWaterMark);
                orderWaterMark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.LOCATION_WATERMARK);
                listMenu.removeItem(orderWaterMark);
                orderWaterMark = FeatureUiConfig.getDisplayOrder(Location.SETTING_MENU, FeatureId.LOGO_WATERMARK);
                listMenu.removeItem(orderWaterMark);
            } else if (AutoWatermarkUtil.isFrameWaterMarkSupported(
                CameraUtil.getBackCameraCharacteristics())
                || AutoWatermarkUtil.isFrameWaterMarkSupported(
                    CameraUtil.getFrontCameraCharacteristics())) {
                // If either camera supports frame watermarks and the activity was entered from
                // main, a style group title row is inserted at the SETTING_GROUP_FRAME order.
                Activity activity = (Activity) getContext();
                if (ActivityUtil.isEntryMain(activity)) {
                    int orderFrameGroupTitle = FeatureUiConfig
                        .getDisplayOrder(Location.SETTING_MENU, FeatureId.SETTING_GROUP_FRAME);
                    GroupTitleItem item = new GroupTitleItem(getContext());
                    item.setText(R.string.water_mark_style_title);
                    BaseMenuPage.insertItem(listMenu, item,
                        orderFrameGroupTitle, listMenu.getCount());
                }
            }
        }
        // Refreshes the list once after all inserts and removals. Only the watermark page passes
        // lightTheme true, which resets the start padding.
        listMenu.update();
        if (lightTheme) {
            listMenu.resetDefaultStartPadding();
        }
        return listMenu;
    }

    /**
     * Wraps the menu in a SimpleFullScreenView tagged with viewType and places it in
     * orientationLayout. It then animates in from fullScreenPage or simply shows the content. A
     * null menu skips the wrapping but still runs the show step. setFullScreenPage must have been
     * called first, since fullScreenPage is used without a null check.
     */
    protected void attachMenu(CommonListMenu commonListMenu) {
        if (commonListMenu != null) {
            SimpleFullScreenView fullScreenView = new SimpleFullScreenView(commonListMenu,
                Collections.singletonList(FullScreenView.MainUiAreas.MAIN_UI_AREAS));
            fullScreenView.setTag(viewType);
            setView(fullScreenView, orientationLayout);
            invalidate();
        }

        // Horizontal means a Tah full-stent device at orientation 0 or 180. For example, 90 % 180
        // gives 90, so the device is not horizontal. The enter animation runs only when the device
        // is not horizontal, not in simple pattern, and fullScreenPage is showing.
        boolean isHorizontal = UiUtil.isTahFullStents(getContext()) &&
            UiDataModel.getInstance().getOrientation() % 180 == 0;
        if (!isHorizontal && !CameraUtil.isSimplePattern() && fullScreenPage.isShown()) {
            enterFromPage(fullScreenPage, orientationLayout);
        }
        showContent(orientationLayout, userActionService);
    }

    /**
     * Releases the player, then closes the descriptor, nulling each so repeat calls do nothing. If
     * close fails, the error is logged and the field is still cleared.
     */
    private void releaseGuideVideo() {
        if (guideVideoView != null) {
            guideVideoView.release();
            guideVideoView = null;
        }
        if (guideVideoDescriptor != null) {
            try {
                guideVideoDescriptor.close();
            } catch (IOException e) {
                Logger.e("ExtensionSettingMenuPage", "assetFileDescriptor.close() error");
            }
            guideVideoDescriptor = null;
        }
    }

    /**
     * Uses the same horizontal, simple-pattern and shown check as attachMenu, so the exit
     * animation matches the entry. After hiding, it refreshes the capture button when the UI
     * service is a UiServiceImpl holding a MetaBallLayout.
     */
    @Override
    public final void hide() {
        boolean isHorizontal = UiUtil.isTahFullStents(getContext()) &&
            UiDataModel.getInstance().getOrientation() % 180 == 0;
        if (!isHorizontal && !CameraUtil.isSimplePattern() && fullScreenPage.isShown()) {
            exitToPage(fullScreenPage, orientationLayout);
        }
        // On leaving the rear selfie page, the guide video and its descriptor are released.
        if (featureId == FeatureId.REAR_CAM_SELFIE_FLIP_PAGE && guideVideoView != null) {
            releaseGuideVideo();
        }

        hideContent(orientationLayout, userActionService);

        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface instanceof UiServiceImpl) {
            ViewGroup buttonContainer = uiServiceInterface.getMoveCaptureButton();
            if (buttonContainer instanceof MetaBallLayout) {
                ((MetaBallLayout) buttonContainer).refresh();
            }
        }
    }

    @Override
    public final void hideImmediately() {
        super.hideImmediately();
    }

    /**
     * When a template-watermark page is up and the detail page reports its full-screen page
     * showing, returns false and skips the base back handling.
     */
    @Override
    public final boolean onBackPressed() {
        if ("PageSettingsView".equals(viewType) && detailPage.isFullScreenPageShowing()) {
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Swallows touches during a translate animation or while the page is not shown, so child rows
     * never react mid-transition or when hidden.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev)
            || getTranslateAnimationState()
            || !isShown();
    }

    /**
     * Searches allItems in order and returns the first renderer with a matching feature id. It
     * returns null if items are unset, the id is null, or nothing matches.
     */
    @Nullable
    protected final SettingItemRenderer findItem(FeatureId featureId) {
        if (allItems == null || featureId == null) {
            return null;
        }
        for (SettingItemRenderer item : allItems) {
            if (item.getFeatureId() == featureId) {
                return item;
            }
        }
        return null;
    }

    public final ExtensionSettingMenuDetailPage getDetailPage() {
        return detailPage;
    }

    public final void setFullScreenPage(BaseMenuPage fullScreenPage) {
        this.fullScreenPage = fullScreenPage;
    }

    /**
     * Registers the dialog callback and resolves orientationLayout. It sets the top padding to 0
     * on fold square full displays and to the notch height otherwise. It then builds a dark,
     * arrowless, horizontal-text bubble inside the orientation layout.
     */
    public final void attachService(@NonNull PlatformService platform) {
        userActionService = platform.getService(UserActionService.class);
        if (userActionService != null) {
            userActionService.addActionCallback(actionCallback);
        }
        orientationLayout = findViewById(R.id.extension_setting_menu_page_OrientationRelativeLayout);
        orientationLayout.setIsFullscreenRotate(true);
        UiUtil.setViewTopPadding(this,
            CustomConfigurationUtil.isFoldProdSquareFullDisp() ? 0
                : FullscreenSizeUtil.getNotchHeightInMainView(getContext()));

        // Because a non-null root is given, the bubble is attached to orientationLayout and the
        // root is returned, so the following lookups search the whole layout.
        View bubble = LayoutInflater.from(context).inflate(R.layout.lyt_simple_bubble_text, orientationLayout);
        bubbleLayout = bubble.findViewById(R.id.lyt_bubble_frame_layout);
        bubbleText = bubble.findViewById(R.id.tv_bubble_text);
        bubbleLayout.setArrowDirection(BubbleStyle.ArrowDirection.None);
        bubbleText.setTextColor(context.getColor(R.color.magic_color_text_primary_dark));
        bubbleText.setVertical(false);
        bubbleLayout.setFillColor(context.getColor(R.color.magic_listcard_bg_dark));

        // Child 0 of the orientation layout is centred at the bottom with wrap-content size and a
        // bottom margin of custom_group_title_height. The bubble starts GONE only when these are
        // RelativeLayout params.
        View paddingChild = orientationLayout.getChildAt(0);
        ViewGroup.LayoutParams params = paddingChild.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = params instanceof RelativeLayout.LayoutParams
            ? (RelativeLayout.LayoutParams) params : null;
        if (layoutParams != null) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE,
                AppUtil.getDimensionPixelSize(R.dimen.custom_group_title_height));
            bubbleLayout.setVisibility(View.GONE);
            paddingChild.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reports SETTING_MENU as visible exactly when visibility is VISIBLE. It reports only while
     * fullScreenPage is set and not shown.
     */
    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Report the menu location status only while the full screen page is not shown
        if (fullScreenPage != null && !fullScreenPage.isShown()) {
            Logger.d("ExtensionSettingMenuPage", "setVisibility: " + visibility);
            ViewConflictFilter.getInstance().updateLocationStatus(
                    Location.SETTING_MENU, visibility == View.VISIBLE);
        }
    }

    public final void setDetailPage(ExtensionSettingMenuDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    public final void setScrollEnabled(boolean canScroll) {
        listMenu.setEnableScroll(canScroll);
    }

    /**
     * Picks the item list and title by feature id and builds and attaches the menu. Any other id
     * shows a one-item page for that renderer. If it is unknown or has no view, the previous menu
     * stays and nothing is attached.
     */
    public void showPage(FeatureId featureId) {
        Logger.d("ExtensionSettingMenuPage", "show setting menu page, include featureId = " + featureId);
        this.featureId = featureId;

        // "PageSettingsView" marks template watermark pages, which onBackPressed checks against
        // the detail page.
        viewType = FeatureUiConfig.templateWatermarkFeatures.contains(featureId) ? "PageSettingsView" : "SettingsView";

        CommonListMenu menuView;
        if (featureId == FeatureId.EXTERNAL_APPLICATION) {
            menuView = buildMenu(externalItems, false);
            listMenu.setTitle(AppUtil.getString(R.string.external_application));
            // In simple pattern the external-application back button is described as quit,
            // otherwise as back.
            backButton.setContentDescription(getContext()
                .getString(CameraUtil.isSimplePattern() ? R.string.portrait3d_quit
                    : R.string.accessibility_simple_pattern_title_back));
            backButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            attachMenu(menuView);
        } else if (featureId == FeatureId.SMART_CAPTURE) {
            listMenu.setTitle(AppUtil.getString(R.string.setting_menu_smart_capture));
            backButton.setContentDescription(getContext()
                .getString(R.string.accessibility_simple_pattern_title_back));
            backButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            menuView = buildMenu(smartCaptureItems, false);
            attachMenu(menuView);
        } else if (featureId == FeatureId.WATERMARK_GROUP) {
            listMenu.setTitle(AppUtil.getString(R.string.water_mark_attention_dialog_title));
            backButton.setContentDescription(getContext()
                .getString(R.string.accessibility_simple_pattern_title_back));
            backButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            menuView = buildMenu(watermarkItems, true);
            attachMenu(menuView);
        } else if (featureId == FeatureId.REAR_CAM_SELFIE_FLIP_PAGE) {
            listMenu.setTitle(AppUtil.getString(R.string.rear_cam_selfie_flip));
            backButton.setContentDescription(getContext()
                .getString(R.string.accessibility_simple_pattern_title_back));
            backButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            menuView = buildMenu(rearSelfieItems, false);
            attachMenu(menuView);
        } else {
            SettingItemRenderer item = findItem(featureId);
            if (item != null && item.getView() != null) {
                listMenu.setTitle(item.getTitle());
                backButton.setContentDescription(getContext()
                    .getString(R.string.accessibility_simple_pattern_title_back));
                backButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                menuView = buildMenu(Arrays.asList(item), false);
                attachMenu(menuView);
            }
        }
        titleView.requestFocus();
    }

    /**
     * Stores the list and filters it into per-page subsets, keeping the original order. The list
     * must be non-null. While shown, it rebuilds the current page into the already attached
     * listMenu, so no attachMenu call is needed. The single-item page is not rebuilt.
     */
    public final void setItems(List<SettingItemRenderer> items) {
        allItems = items;
        smartCaptureItems = allItems
            .stream().filter(item -> item.getFeatureId() == FeatureId.SMART_CAPTURE)
            .collect(Collectors.toList());
        externalItems = allItems
            .stream().filter(item -> item.getFeatureId() == FeatureId.EXTERNAL_APPLICATION)
            .collect(Collectors.toList());
        watermarkItems = allItems
            .stream().filter(item -> FeatureUiConfig.getGroupedFeatures(FeatureId.WATERMARK_GROUP)
                .contains(item.getFeatureId())).collect(Collectors.toList());
        rearSelfieItems = allItems
            .stream().filter(item -> FeatureUiConfig.getGroupedFeatures(FeatureId.REAR_CAM_SELFIE_FLIP_PAGE)
                .contains(item.getFeatureId())).collect(Collectors.toList());
        if (isShown()) {
            List<SettingItemRenderer> menuItems;
            if (featureId == FeatureId.WATERMARK_GROUP) {
                menuItems = watermarkItems;
                buildMenu(menuItems, true);
            } else if (CameraUtil.isSimplePattern()) {
                menuItems = externalItems;
                buildMenu(menuItems, false);
            } else if (featureId == FeatureId.EXTERNAL_APPLICATION) {
                menuItems = externalItems;
                buildMenu(menuItems, false);
            } else if (featureId == FeatureId.SMART_CAPTURE) {
                menuItems = smartCaptureItems;
                buildMenu(menuItems, false);
            } else if (featureId == FeatureId.REAR_CAM_SELFIE_FLIP_PAGE) {
                menuItems = rearSelfieItems;
                buildMenu(menuItems, false);
            } else {
                Logger.i("ExtensionSettingMenuPage", "no other page !");
            }

            View listView = findViewById(R.id.list_menu_item);
            if (listView instanceof CustomFlingListView) {
                CustomFlingListView customFlingListView = (CustomFlingListView) listView;
                customFlingListView.onShow();
                // The scroll position is restored only if the display mode is unchanged since the
                // last shown call. After a mode switch it is skipped, and the new mode is stored.
                if (displayMode == AppUtil.getDisplayMode()) {
                    customFlingListView.updatePosition();
                }
                displayMode = AppUtil.getDisplayMode();
            }
        }
    }

    /**
     * Recomputes the orientation layout for a UI type change, then refreshes the list. The layout
     * step is skipped before attachService.
     */
    public final void updateOrientation() {
        if (orientationLayout != null) {
            orientationLayout.updateOrientationByUiTypeChanged();
        }
        listMenu.update();
    }

    /**
     * Does nothing before attachService, because orientationLayout is still null then.
     */
    public final void setMenuAlpha(float alpha) {
        if (orientationLayout != null) {
            orientationLayout.setAlpha(alpha);
        }
    }

    public final void refresh() {
        listMenu.update();
    }
}

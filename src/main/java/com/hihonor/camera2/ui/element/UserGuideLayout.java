/*
 * A first-run guide view that shows an ordered list of pages, each with a looping video from the
 * app assets, a title, detail text and up to two buttons. setGuideStartFromConfig fills pageList
 * from a comma-separated config string, and initLayout binds the child views, stores the exit
 * listener and calls updateLayoutAndContent, which sets the orientation and draws the page at
 * pageIndex through switchPage. Button clicks move pageIndex and redraw; Next on the last page
 * goes through handleExitUserGuide, which applies the location settings and calls exitUserGuide.
 * The pages share one open AssetFileDescriptor, replaced on each video load, and a main-looper
 * handler that turns the buttons back on 500 ms after each page render. initLayout must run before
 * any page is drawn, because the view fields are only set there.
 */
package com.hihonor.camera2.ui.element;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.LocationUtil;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class UserGuideLayout extends LinearLayout {

    /**
     * Delay in milliseconds after each page render before both buttons accept clicks again;
     * refreshPageView disables them and posts MSG_BUTTON_ENABLE with this delay.
     */
    private static final int BUTTON_DISABLE_TIME = 500;
    private static final int MSG_BUTTON_ENABLE = 7;
    /**
     * Divisor for the video size: outside fold square displays the video side is at most half the
     * main view height.
     */
    private static final int HALF_HIGHT_DIVIDE = 2;

    private static final String TAG = "UserGuideLayout";
    /**
     * Page tags that may appear in the config string and in pageList; switchPage chooses the page
     * to draw by matching these exact strings.
     */
    private static final String USR_GUIDE_PAGE_INDEX_ASSISTANT = "AI";
    private static final String USR_GUIDE_PAGE_INDEX_MOVIE = "movie";
    private static final String USR_GUIDE_PAGE_INDEX_SMART_ASSISTANT = "masterAI";

    private static final String USR_GUIDE_PAGE_INDEX_GPS = "location";

    private static final String USR_GUIDE_PAGE_INDEX_VLOG = "multiVideo";

    /**
     * Asset names passed to AssetManager.openFd: the pad variants are used on landscape products
     * and the tah variants on fold square full displays.
     */
    private static final String USER_GUIDE_ASSISTANT_PHONE_VIDEO = "user_guide_smart_assistant_phone.mp4";

    private static final String USER_GUIDE_ASSISTANT_TATE_VIDEO = "user_guide_smart_assistant_tah.mp4";

    private static final String USER_GUIDE_ASSISTANT_PAD_VIDEO = "user_guide_smart_assistant_pad.mp4";

    private static final String USER_GUIDE_GPS_VIDEO = "user_guide_location.mp4";

    private static final String USER_GUIDE_MOVIE_PHONE_VIDEO = "user_guide_movie_mode_phone.mp4";

    private static final String USER_GUIDE_VLOG_PHONE_VIDEO = "user_guide_vlog_mode.mp4";

    private static final String USER_GUIDE_MOVIE_TATE_VIDEO = "user_guide_movie_mode_tah.mp4";

    /**
     * Ordered tags of the pages to show, each at most once because of addToPageList; pageIndex
     * indexes into it. setGuideStartFromConfig rebuilds it and setGuideStartFrom3rd empties it.
     */
    private final List<String> pageList = new ArrayList<>(10);

    private View guideMarginTopHolder;

    private TextureVideoView mVideoView;

    private HwButton leftButton;
    private HwButton rightButton;

    /**
     * Set by exitUserGuide; once true, updateLayoutAndContent returns at once, so a finished guide
     * is not laid out or drawn again.
     */
    private boolean isUserGuideDone;

    private UserGuideStateChangedListener userGuideStateChangedListener;

    /**
     * The one descriptor currently open: getAssetFileDescriptor closes the previous one before
     * opening the next, and the exit paths release it through closeFd.
     */
    private AssetFileDescriptor assetFileDescriptor;

    /**
     * Index into pageList of the page on screen; onPreviousClick keeps it at 0 or above, and
     * onNextClick raises it only while the current page is not the last.
     */
    private int pageIndex;

    private TextView guideTitleView;

    private TextView guideDetailTextView;

    private LinearLayout guideBtnsLayout;

    /**
     * When true, storeGuidePrefences writes the done flag under "user_gps_guidance" instead of
     * "user_guidance".
     */
    private boolean isFrom3rd;

    private View.OnClickListener rightButtonClickListener = this::onNextClick;

    /**
     * Main-looper handler whose only message turns the buttons back on; refreshPageView and
     * clearMessage drop pending messages, so only the timer from the latest render fires.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BUTTON_ENABLE) {
                setButtonClickable(true);
            }
        }
    };

    private View.OnClickListener leftButtonClickListener = this::onPreviousClick;

    /**
     * Before each draw, copies the right button's text size in pixels onto the left button when
     * they differ, so both labels show at one size; returning true lets the draw go ahead.
     */
    private final ViewTreeObserver.OnPreDrawListener textSizeSyncListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (rightButton.getTextSize() != leftButton.getTextSize()) {
                leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightButton.getTextSize());
            }
            return true;
        }
    };

    public UserGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGuideLayout(Context context) {
        super(context);
    }

    /**
     * Appends only when the tag is not already present, so the order of the first additions is
     * kept and no page repeats.
     */
    private void addToPageList(String usrGuidePageIndexAssistant) {
        if (!pageList.contains(usrGuidePageIndexAssistant)) {
            pageList.add(usrGuidePageIndexAssistant);
        }
    }

    /**
     * A close error is only logged; the field is set to null either way, so a later call does not
     * close the same descriptor again.
     */
    private void closeFd() {
        if (assetFileDescriptor != null) {
            try {
                assetFileDescriptor.close();
            } catch (IOException e) {
                Logger.e(TAG, "assetFileDescriptor.close() error");
            }
            assetFileDescriptor = null;
        }
    }

    private void configDefaultPage() {
        addToPageList(USR_GUIDE_PAGE_INDEX_ASSISTANT);
    }

    /**
     * Uses the "AI" page when the config lists "AI" or does not list "masterAI", and uses the
     * "masterAI" page only when "masterAI" is listed without "AI". For example, "masterAI,movie"
     * gives masterAI, "AI,masterAI" gives AI and "movie" gives AI.
     */
    private void configFirstPage(List<String> guidePageList) {
        if (guidePageList.contains(USR_GUIDE_PAGE_INDEX_ASSISTANT)
                || !guidePageList.contains(USR_GUIDE_PAGE_INDEX_SMART_ASSISTANT)) {
            addToPageList(USR_GUIDE_PAGE_INDEX_ASSISTANT);
        } else {
            addToPageList(USR_GUIDE_PAGE_INDEX_SMART_ASSISTANT);
        }
    }

    /**
     * Adds at most one second page. Movie is chosen when it is listed and supported, and vlog is
     * considered only otherwise; for example, "AI,movie,multiVideo" on a device without movie mode
     * but with vlog support adds multiVideo.
     */
    private void configSecondPage(List<String> guidePageList) {
        if (guidePageList.contains(USR_GUIDE_PAGE_INDEX_MOVIE) && isSupportMovieMode()) {
            addToPageList(USR_GUIDE_PAGE_INDEX_MOVIE);
        } else if (guidePageList.contains(USR_GUIDE_PAGE_INDEX_VLOG) && isSupportVLogMode()) {
            addToPageList(USR_GUIDE_PAGE_INDEX_VLOG);
        } else {
            Logger.d(TAG, "no need second page");
        }
    }

    /**
     * closeFd runs first, so at most one descriptor is open; if openFd throws, the field stays
     * null and an empty Optional is returned.
     */
    private Optional<AssetFileDescriptor> getAssetFileDescriptor(String assetName) {
        closeFd();
        AssetManager assetsManagement = getContext().getAssets();
        try {
            assetFileDescriptor = assetsManagement.openFd(assetName);
        } catch (IOException e) {
            Logger.e(TAG, "getAssetFileDescriptor is null");
            return Optional.empty();
        }
        return Optional.of(assetFileDescriptor);
    }

    /**
     * Permission granted: the location extension is set from the run mode and the camera starts.
     * Permission missing: the guide exits without notifying the listener, then location permission
     * is requested with LOCATION_PERMISSION_REQUEST_CODE and the request is recorded.
     */
    private void handleCamera() {
        if (CameraUtil.hasLocationPermission(getContext())) {
            if ("normal".equals(CustomConfigurationUtil.getRunmode())) {
                PreferencesUtil.writeString("persist_forever", "location_extension", "on");
                Logger.d(TAG, "open location in UserGuideLayout");
                LocationUtil.openLocationAccess(getContext());
            } else {
                PreferencesUtil.writeString("persist_forever", "location_extension", "off");
            }
            exitUserGuide(true);
        } else {
            exitUserGuide(false);
            if (getContext() instanceof Activity) {
                PermissionUtil.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionUtil.LOCATION_PERMISSION_REQUEST_CODE);
            }
            // The request is recorded even when the context is not an Activity and no permission
            // dialog was requested.
            PreferencesUtil.writeString("persist_forever", "has_request_location_permission", "true");
        }
    }

    /**
     * Also true when pageIndex is past the end or pageList is empty, because lastIndex is then -1
     * and 0 >= -1, so Next on an empty list exits the guide.
     */
    private boolean isLastPage() {
        int lastIndex = pageList.size() - 1;
        return pageIndex >= lastIndex;
    }

    /**
     * Only a CameraActivity context can report a secure camera intent; any other context counts as
     * not secure.
     */
    private boolean isSecureCamera() {
        if (!(getContext() instanceof CameraActivity)) {
            return false;
        }
        return ((CameraActivity) getContext()).isSecureCameraIntent();
    }

    private boolean isSupportMovieMode() {
        return CustomConfigurationUtil.isMovieModeSupported();
    }

    private boolean isSupportSmartAssistant() {
        return CustomConfigurationUtil.isSupportedSmartAssistant();
    }

    private boolean isSupportVLogMode() {
        return CustomConfigurationUtil.isSupportVlogMode();
    }

    /**
     * On the last page Next exits the guide; otherwise it advances one page and draws it, and
     * refreshPageView disables the buttons for the pause.
     */
    private void onNextClick(View view) {
        Logger.d(TAG, "switch to next page");
        if (isLastPage()) {
            handleExitUserGuide();
        } else {
            pageIndex++;
            switchPage(pageIndex);
            Logger.pass();
        }
    }

    /**
     * Buttons are disabled before moving back; the clamp means Previous on the first page draws
     * page 0 again.
     */
    private void onPreviousClick(View view) {
        Logger.d(TAG, "switch to pre page");
        setButtonClickable(false);
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        switchPage(pageIndex);
        Logger.pass();
    }

    /**
     * Recycles the bitmap of every BitmapDrawable frame and detaches all callbacks, so the frames
     * and the animation can no longer be drawn afterwards.
     */
    private void recycleAnimDrawable(AnimationDrawable anim) {
        int frameCount = anim.getNumberOfFrames();
        for (int i = 0; i < frameCount; i++) {
            Drawable frame = anim.getFrame(i);
            if (frame instanceof BitmapDrawable) {
                ((BitmapDrawable) frame).getBitmap().recycle();
            }
            frame.setCallback(null);
        }
        anim.setCallback(null);
    }

    /**
     * A button resource id of -1 hides that button with INVISIBLE, so it keeps its space in the
     * layout. After the texts are set, both buttons are disabled and the enable timer is
     * restarted, and the video view is then sized as a square.
     */
    private void refreshPageView(PageViewDetails pageViewDetails) {
        guideDetailTextView.setText(pageViewDetails.detailResId);
        guideTitleView.setText(pageViewDetails.titleResId);
        if (pageViewDetails.leftButtonResId != -1) {
            leftButton.setVisibility(VISIBLE);
            // On the location page the left button loses its compound drawables, so only its text
            // shows.
            if (USR_GUIDE_PAGE_INDEX_GPS.equals(pageViewDetails.pageTag)) {
                leftButton.setCompoundDrawablesRelative(null, null, null, null);
            }
            setUpperCaseText(leftButton, pageViewDetails.leftButtonResId);
        } else {
            leftButton.setVisibility(INVISIBLE);
        }

        if (pageViewDetails.rightButtonResId != -1) {
            rightButton.setVisibility(VISIBLE);
            setUpperCaseText(rightButton, pageViewDetails.rightButtonResId);
            // The listener is removed before it is added, so repeated renders attach it only once.
            rightButton.getViewTreeObserver().removeOnPreDrawListener(textSizeSyncListener);
            rightButton.getViewTreeObserver().addOnPreDrawListener(textSizeSyncListener);
        } else {
            rightButton.setVisibility(INVISIBLE);
        }
        setButtonClickable(false);
        // Drops any earlier pending enable message, so the 500 ms pause counts from this render.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_BUTTON_ENABLE, BUTTON_DISABLE_TIME);

        // The layout params object is changed in place; landscape products keep the size given by
        // the layout.
        ViewGroup.LayoutParams videoViewParam = mVideoView.getLayoutParams();
        UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            Logger.i(TAG, "refreshPageView land no need changelayout");
        } else {
            int videoViewHeight;
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                // Fold square full display: the side is half the main view width; for example, a
                // width of 2000 gives a 1000 x 1000 video.
                videoViewHeight = uiInfo.mainViewWidth / 2;
                videoViewParam.width = videoViewHeight;
                videoViewParam.height = videoViewHeight;
            } else {
                // Otherwise the side is the smaller of half the height and the full width; for
                // example, a 1080 x 2400 main view gives min(1200, 1080) = 1080.
                videoViewHeight = uiInfo.mainViewHeight / HALF_HIGHT_DIVIDE;
                int videoViewWidth = uiInfo.mainViewWidth;
                videoViewParam.width = Math.min(videoViewHeight, videoViewWidth);
                videoViewParam.height = Math.min(videoViewHeight, videoViewWidth);
            }
        }

    }

    private void setButtonClickable(boolean flag) {
        rightButton.setClickable(flag);
        leftButton.setClickable(flag);
    }

    /**
     * Text padding is the column-system margin plus one column width (column type 0), and the
     * button row gets only the margin. These apply on fold square full displays; elsewhere all
     * three paddings are reset to zero.
     */
    private void setPadding() {
        HwColumnSystem columnSystem = new HwColumnSystem(getContext());
        columnSystem.setColumnType(0);
        int colMarginSize = columnSystem.getMargin();
        int colPaddingSize = (int) (colMarginSize + columnSystem.getSingleColumnWidth());
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            if (guideTitleView != null) {
                guideTitleView.setPadding(colPaddingSize, 0, colPaddingSize, 0);
            }
            if (guideDetailTextView != null) {
                guideDetailTextView.setPadding(colPaddingSize, 0, colPaddingSize, 0);
            }
            if (guideBtnsLayout != null) {
                guideBtnsLayout.setPadding(colMarginSize, 0, colMarginSize, 0);
            }
        } else {
            if (guideTitleView != null) {
                guideTitleView.setPadding(0, 0, 0, 0);
            }
            if (guideDetailTextView != null) {
                guideDetailTextView.setPadding(0, 0, 0, 0);
            }
            if (guideBtnsLayout != null) {
                guideBtnsLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Skips a null button and the ids 0 and -1, where -1 is the no-button marker of
     * PageViewDetails; the text goes through Util.toUpperCase with the context.
     */
    private void setUpperCaseText(TextView guideBtn, int stringId) {
        if (guideBtn == null || stringId == 0 || stringId == -1) {
            return;
        }
        String str = getResources().getString(stringId);
        guideBtn.setText(Util.toUpperCase(str, getContext()));
    }

    /**
     * Starts playback only when the asset opened and the video view is bound; when opening fails,
     * nothing is handed to the video view.
     */
    private void setVideoInfo(String videoPath) {
        Optional<AssetFileDescriptor> assetFileDes = getAssetFileDescriptor(videoPath);
        if (assetFileDes.isPresent() && assetFileDescriptor != null && mVideoView != null) {
            mVideoView.setVideoDescriptor(assetFileDes);
            mVideoView.start(true);
        }
    }

    /**
     * Written to the "persist_never_restore" store, under a key chosen by isFrom3rd.
     */
    private void storeGuidePrefences() {
        PreferencesUtil.writeString("persist_never_restore", isFrom3rd ? "user_gps_guidance" : "user_guidance",
                "done");
    }

    /**
     * An index outside pageList returns without changing the screen. recache is true only for the
     * last entry, and the movie and vlog pages then label the right button as the last page
     * instead of next. Tags without a case here, including "location", are only logged.
     */
    private void switchPage(int page) {
        if (page < 0 || page >= pageList.size()) {
            return;
        }
        String pageStr = pageList.get(page);
        boolean recache = pageList.size() - 1 == page;
        switch (pageStr) {
            case USR_GUIDE_PAGE_INDEX_ASSISTANT:
                switchToAssistantPage();
                break;
            case USR_GUIDE_PAGE_INDEX_MOVIE:
                switchToMoviePage(recache);
                break;
            case USR_GUIDE_PAGE_INDEX_SMART_ASSISTANT:
                switchToSmartAssistantPage();
                break;
            case USR_GUIDE_PAGE_INDEX_VLOG:
                switchToVLogPage(recache);
                break;
            default:
                Logger.i(TAG, "switch page to none");
                break;
        }
    }

    /**
     * Video choice: landscape product uses the pad clip, fold square full display uses the tah
     * clip, and anything else uses the phone clip; the page has no left button.
     */
    private void switchToAssistantPage() {
        Logger.d(TAG, "switchToAssistantPage");
        // Setting the default settings video
        String usrVideoPath = USER_GUIDE_ASSISTANT_PHONE_VIDEO;
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            usrVideoPath = USER_GUIDE_ASSISTANT_PAD_VIDEO;
        } else if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            usrVideoPath = USER_GUIDE_ASSISTANT_TATE_VIDEO;
        }
        setVideoInfo(usrVideoPath);

        refreshPageView(new PageViewDetails(R.string.smartassistant_user_guide_title,
                R.string.smartassistant_no_optimization_algorithm_user_guide_detail, -1, R.string.user_guide_next,
                USR_GUIDE_PAGE_INDEX_ASSISTANT));
    }

    private void switchToGpsPage() {
        Logger.d(TAG, "switchToGpsPage");
        setVideoInfo(USER_GUIDE_GPS_VIDEO);
        // SMS-capable devices get one detail text and Wi-Fi-only devices another; isOptaOptbBoth
        // replaces both.
        int resId = AppUtil.isSmsCapable(getContext()) ? R.string.location_guide_detail : R.string.location_guide_detail_wifi_only;
        if (CustomConfigurationUtil.isOptaOptbBoth()) {
            resId = R.string.location_guide_detail_new;
        }
        refreshPageView(new PageViewDetails(R.string.pref_camera_gps_title, resId, R.string.gps_attention_dialog_enable_later,
                R.string.gps_attention_dialog_enable,
                USR_GUIDE_PAGE_INDEX_GPS));
        // Runs after refreshPageView so that, for a secure camera, it overrides the buttons that
        // method set up: only the right button shows, labelled start.
        if (isSecureCamera()) {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            setUpperCaseText(rightButton, R.string.user_guide_start);
        }
    }

    private void switchToMoviePage(boolean recache) {
        Logger.d(TAG, "switchToMoviePage");
        // Setting the default settings video
        String usrVideoPath = USER_GUIDE_MOVIE_PHONE_VIDEO;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            usrVideoPath = USER_GUIDE_MOVIE_TATE_VIDEO;
        }
        setVideoInfo(usrVideoPath);
        int nextPageId = recache ? R.string.user_guide_last_page : R.string.user_guide_next;

        refreshPageView(new PageViewDetails(R.string.movie_user_guide_title, R.string.movie_user_guide_detail,
                R.string.user_guide_previous, nextPageId,
                USR_GUIDE_PAGE_INDEX_MOVIE));
    }

    private void switchToSmartAssistantPage() {
        Logger.d(TAG, "switchToSmartAssistantPage");
        // Setting the default settings video
        String usrVideoPath = USER_GUIDE_ASSISTANT_PHONE_VIDEO;
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            usrVideoPath = USER_GUIDE_ASSISTANT_PAD_VIDEO;
        } else if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            usrVideoPath = USER_GUIDE_ASSISTANT_TATE_VIDEO;
        }
        setVideoInfo(usrVideoPath);
        refreshPageView(
                new PageViewDetails(R.string.smartassistant_user_guide_title, R.string.smartassistant_user_guide_detail, -1,
                        R.string.user_guide_next, USR_GUIDE_PAGE_INDEX_SMART_ASSISTANT));
    }

    private void switchToVLogPage(boolean recache) {
        Logger.d(TAG, "switchToVLogPage");
        // Setting the default settings video
        String usrVideoPath = USER_GUIDE_VLOG_PHONE_VIDEO;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            usrVideoPath = USER_GUIDE_MOVIE_TATE_VIDEO;
        }
        setVideoInfo(usrVideoPath);
        int nextPageId = recache ? R.string.user_guide_last_page : R.string.user_guide_next;

        refreshPageView(
                new PageViewDetails(R.string.vlog_user_guide_title, R.string.vlog_user_guide_detail,
                        R.string.user_guide_previous,
                        nextPageId,
                        USR_GUIDE_PAGE_INDEX_VLOG));
    }

    /**
     * Removes the pending enable message, so the buttons keep whatever clickable state they have
     * now.
     */
    public void clearMessage() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Marks the guide done and saves the done flag before anything else. The listener is called
     * only when isStartCamera is true, and is cleared afterwards so later calls cannot notify it
     * again.
     */
    public void exitUserGuide(boolean isStartCamera) {
        Logger.d(TAG, "exitUserGuide");
        isUserGuideDone = true;
        storeGuidePrefences();
        if (isStartCamera && userGuideStateChangedListener != null) {
            userGuideStateChangedListener.onUserGuideExit();
        }
        setVisibility(GONE);
        userGuideStateChangedListener = null;
    }

    /**
     * Outside a secure camera, handleCamera sets up location from the permission state; a secure
     * camera turns the location extension off and exits with the camera start. The descriptor is
     * closed after either path.
     */
    public void handleExitUserGuide() {
        if (!isSecureCamera()) {
            handleCamera();
        } else {
            PreferencesUtil.writeString("persist_forever", "location_extension", "off");
            exitUserGuide(true);
        }
        closeFd();
    }

    /**
     * Must run after the layout is inflated, since it looks up the children by id. In PC desk mode
     * the button row's bottom margin is set to the navigation bar height. The listener is stored
     * before the first page is drawn, and the click listeners are attached last.
     */
    public void initLayout(UserGuideStateChangedListener userGuideStateChangedListener) {
        Logger.d(TAG, "initCoreLayout");
        setVisibility(VISIBLE);
        guideDetailTextView = findViewById(R.id.user_guide_detail_text);
        guideDetailTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        guideMarginTopHolder = findViewById(R.id.user_guide_title_margin_top_holder);
        mVideoView = findViewById(R.id.user_guide_video);
        guideTitleView = findViewById(R.id.user_guide_title);
        leftButton = findViewById(R.id.user_guide_left_button);
        leftButton.setBackground(null);
        rightButton = findViewById(R.id.user_guide_right_button);
        rightButton.setBackground(null);
        guideBtnsLayout = findViewById(R.id.user_guide_buttons_layout);
        if (HnPcModeUtil.isInPcDeskCurrent()) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) guideBtnsLayout.getLayoutParams();
            param.bottomMargin = AppUtil.getNavigationBarHeight(getContext());
        }

        this.userGuideStateChangedListener = userGuideStateChangedListener;
        updateLayoutAndContent();
        rightButton.setOnClickListener(rightButtonClickListener);
        leftButton.setOnClickListener(leftButtonClickListener);
    }

    /**
     * Clears the pages, marks the guide as started from a third party so the done flag uses the
     * GPS key, turns the location extension off and exits at once with the camera start.
     */
    public void setGuideStartFrom3rd() {
        pageList.clear();
        isFrom3rd = true;
        PreferencesUtil.writeString("persist_forever", "location_extension", "off");
        exitUserGuide(true);
        closeFd();
    }

    /**
     * Rebuilds pageList from the config; an empty or null config leaves only the "AI" page. Tokens
     * are used as split, without trimming, so " movie" does not match "movie". For example,
     * "masterAI,multiVideo" gives [masterAI, multiVideo] when vlog is supported.
     */
    public void setGuideStartFromConfig() {
        pageList.clear();
        String pageConfig = CustomConfigurationUtil.getUserGuideConfig();
        if (TextUtils.isEmpty(pageConfig)) {
            configDefaultPage();
            return;
        }

        String[] sources = pageConfig.split(",");
        List<String> desAry = Arrays.stream(sources).collect(Collectors.toList());
        Logger.i(TAG, "user guide page config " + desAry);
        if (desAry.isEmpty()) {
            configDefaultPage();
            return;
        }

        // first page config
        configFirstPage(desAry);

        // second page config
        configSecondPage(desAry);
    }

    /**
     * Stops the video only while it is playing.
     */
    public void stopMediaPlayer() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stop();
        }
    }

    /**
     * Landscape products lay out horizontally: the top holder gets weight 1, and both containers
     * get width 0, height MATCH_PARENT and weight 1, so they split the width equally. Other
     * products stack vertically: the holder gets weight 0, and the containers get width
     * MATCH_PARENT, height 0 and weight 1, so they split the height. The current page and the
     * padding are then applied again.
     */
    public void updateLayoutAndContent() {
        if (isUserGuideDone) {
            return;
        }
        //to adapter for user guide
        LinearLayout mLayout = findViewById(R.id.user_guide_image_view_container);
        final int matchParentLength = ViewGroup.LayoutParams.MATCH_PARENT;
        int changeWidth = matchParentLength;
        int changeLength = 0;
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            setOrientation(HORIZONTAL);
            if (guideMarginTopHolder.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) guideMarginTopHolder.getLayoutParams()).weight = 1;
            }
            changeLength = matchParentLength;
            changeWidth = 0;
        } else {
            setOrientation(VERTICAL);
            if (guideMarginTopHolder.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) guideMarginTopHolder.getLayoutParams()).weight = 0;
            }
        }
        LinearLayout.LayoutParams prarm = (LayoutParams) mLayout.getLayoutParams();
        prarm.width = changeWidth;
        prarm.height = changeLength;
        prarm.weight = 1;
        mLayout.setLayoutParams(prarm);

        mLayout = findViewById(R.id.user_guide_text_container);
        prarm = (LayoutParams) mLayout.getLayoutParams();
        prarm.width = changeWidth;
        prarm.height = changeLength;
        prarm.weight = 1;
        mLayout.setLayoutParams(prarm);

        switchPage(pageIndex);
        setPadding();

    }

    /**
     * Called by exitUserGuide only when the guide ends with the camera to start.
     */
    public interface UserGuideStateChangedListener {
        void onUserGuideExit();
    }

    /**
     * Resources for one page; -1 for a button id means that button is hidden.
     */
    private static class PageViewDetails {
        private String pageTag;

        private int titleResId;

        private int detailResId;

        private int leftButtonResId;

        private int rightButtonResId;

        private int imageResId;

        PageViewDetails(int titleResId, int detailResId, int leftButtonResId, int rightButtonResId, String pageTag) {
            this.titleResId = titleResId;
            this.detailResId = detailResId;
            this.leftButtonResId = leftButtonResId;
            this.rightButtonResId = rightButtonResId;
            this.pageTag = pageTag;
        }
    }
}

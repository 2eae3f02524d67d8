/*
 * Shows recorded story-mode clips for review. It plays the selected clip in a TextureVideoView
 * fitted to the camera preview, next to a play button, restart and next buttons, and a
 * ClipsTimeAxis strip. setClips builds the strip. setClip then stores each index's file path in
 * clipSources and passes its thumbnail to the strip. Picking an index either asks the
 * OnResultListener to re-record, when no path is stored, or plays the clip through
 * setSelectedClip. Video and button placement come from preview geometry cached in previewTop,
 * previewWidth and previewHeight, refreshed from layout events, UI-data rectangles or the
 * preview_area view. setClips must run before any method that reads timeAxis, and release clears
 * it.
 */
package com.hihonor.camera2.shared.story.ui;

import timeaxis.ClipTimeRunnable;

import logging.DebugLogger;


import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import storyclip.ClipInfo;

public final class ClipsReviewPage {
    /**
     * Assigned 0 in the static block.
     */
    public static final int DEFAULT_INDEX;
    /**
     * Height given to the time axis container's layout params in setClips on non-fold displays.
     */
    private static final int clipsViewHeight;
    /**
     * Returned as the item height by getLayoutBounds on fold square full displays instead of the
     * time axis height.
     */
    private static final int itemMarginBottom;
    private final View playButton;
    private final LinearLayout nextBg;
    private final LinearLayout restartBg;
    private final FrameLayout operateButtons;
    private final TextureVideoView videoView;
    /**
     * Last preview layout event received. When non-null it overrides the preview_area view as the
     * geometry source in updatePreviewArea and setSelectedClip.
     */
    private GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutChange;
    /**
     * Vertical translation for the video on non-fold products when
     * CameraUtil.isStoryTempleteUseGeneral() is true.
     */
    private int templateOffsetY;
    /**
     * Makes registerBus and unregisterBus idempotent, so the page is never registered on the bus
     * twice.
     */
    private boolean busRegistered = false;
    /**
     * Set by showReviewViews and hideReviewViews, and passed to the time axis so its layout and
     * reported height match the review state.
     */
    private boolean reviewVisible = false;
    private OnResultListener resultListener;
    private FrameLayout.LayoutParams nextBgLayoutParams;
    private FrameLayout.LayoutParams restartBgLayoutParams;
    private FrameLayout.LayoutParams operatePanelLayoutParams;
    /**
     * Source tag passed to every ReporterWrap call. The constructor's click lambdas capture
     * source_t directly rather than this field.
     */
    private String source;
    private PreviewAreaInfo previewAreaInfo;
    private ClipsTimeAxis timeAxis;
    private Context context;
    private int mainViewWidth;
    private int mainViewHeight;
    /**
     * Cached preview geometry, filled by updatePreviewArea. getLayoutBounds may also lower
     * previewTop to the notch height.
     */
    private int previewTop = 0;
    private int previewWidth;
    private int previewHeight;
    /**
     * Degrees taken from the sticky OrientationChanged event. applyOrientationLayout only reacts
     * to 0, 90, 180 and 270.
     */
    private int orientation = 0;
    /**
     * Half the gap between the operate panel height and the button height. With a 120 px panel and
     * 80 px button it is 20. Edge margins in applyOrientationLayout subtract it.
     */
    private int panelOffset = 0;

    /**
     * When the preview ratio starts animating, rebuilds the preview area info for the new ratio so
     * the button colours follow the preview. Update and end callbacks do nothing.
     */
    private PreviewChangedAnimatorUpdateListener previewChangedListener = new PreviewChangedAnimatorUpdateListener() {
        @Override
        public void onAnimationStart(float previewRatio, Animator animator) {
            // The rectangle is computed for the target ratio at animation start, so the colours
            // switch once per animation rather than tracking each frame.
            Logger.d("ClipsReviewPage", "onAnimationStart previewRatio: " + previewRatio);
            BaseUiModel model = BaseUiModel.from(context);
            Rect previewAreaRect = model.getPreviewAreaRect(previewRatio);
            PreviewAreaInfo previewAreaInfo = new PreviewAreaInfo(previewAreaRect, previewRatio);
            setPreviewAreaInfo(previewAreaInfo);
        }

        @Override
        public void onAnimationUpdate(float previewRatio, float valueBetweenZeroToOne) {
        }

        @Override
        public void onAnimationEnd(float previewRatio, Animator animator) {
        }
    };

    /**
     * Raw map from Integer clip index to ClipSource. An index with no entry means no recording is
     * available for it.
     */
    private HashMap clipSources = new HashMap();
    private final FrameLayout rootView;

    /**
     * Inflates the page, finds its views, registers the preview animation listener and click
     * handlers, and applies the initial button layout. readMainViewSize runs before any clip is
     * shown, so the main view size and preview geometry are available to later layout code.
     */
    public ClipsReviewPage(Context context_t, String source_t) {
        context = context_t;
        rootView = (FrameLayout) View.inflate(context, R.layout.lyt_clip_review_page, null);
        // Only reads sizes when context is an Activity. Otherwise mainViewWidth and mainViewHeight
        // stay 0 until onPreviewLayoutChanged reads them again.
        readMainViewSize();

        videoView = (TextureVideoView) rootView.findViewById(R.id.video_view_clip);
        operateButtons = (FrameLayout) rootView.findViewById(R.id.lyt_operate_buttons);
        View btnRestart = rootView.findViewById(R.id.btn_restart);
        restartBg = (LinearLayout) rootView.findViewById(R.id.btn_restart_bg);
        // On right-to-left layouts the restart button gets the mirrored icon, but only if the view
        // is a FunctionalImageView.
        if (btnRestart instanceof FunctionalImageView && AppUtil.isLayoutDirectionRtl()) {
            ((FunctionalImageView) btnRestart).setImageResource(R.drawable.ic_story_review_record_again_rtl);
        }

        btnRestart.setContentDescription(AppUtil.getString(R.string.story_mode_clip_refresh_confirm));
        View btnNext = rootView.findViewById(R.id.btn_next);
        nextBg = (LinearLayout) rootView.findViewById(R.id.btn_next_bg);
        btnNext.setContentDescription(AppUtil.getString(R.string.continue_filming));
        playButton = rootView.findViewById(R.id.btn_play);

        // The listener is added to the UiController here, so preview ratio animations reach
        // setPreviewAreaInfo from construction onward.
        UiController controller = ActivityUtil.getCameraEnvironment(context).get(UiController.class);
        controller.addPreviewChangedAnimatorUpdateListener(previewChangedListener);
        videoView.setOnCompletionListener(mediaPlayer -> showPlayButton(this));
        restartBg.setOnClickListener(view -> showRestartDialog(this, source_t, context));
        nextBg.setOnClickListener(view -> confirmSelection(this));
        // panelOffset must be set before the layout calls below, because both layout methods use
        // it when computing edge margins.
        panelOffset = (int) (0.5f * (AppUtil.getDimensionPixelSize(R.dimen.story_review_page_operate_panel_height) - AppUtil
                .getDimensionPixelSize(R.dimen.story_review_page_button_height)));
        // Fold square full displays place the buttons by device orientation. Other devices use the
        // fixed portrait arrangement.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            applyOrientationLayout(orientation);
        } else {
            applyPortraitLayout();
        }
        source = source_t;
    }

    static {
        // Only clipsViewHeight and itemMarginBottom keep their dimension values. The other lookups
        // in this block store nothing.
        int dim1 = AppUtil.getDimensionPixelSize(R.dimen.story_clips_view_height);
        clipsViewHeight = dim1;
        AppUtil.getDimensionPixelSize(R.dimen.story_clips_view_margin_bottom);
        AppUtil.getDimensionPixelSize(R.dimen.story_clips_view_item_height);
        int dim2 = AppUtil.getDimensionPixelSize(R.dimen.story_clips_view_item_margin_bottom);
        itemMarginBottom = dim2;
        AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height);
        AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_margin_bottom);
        DEFAULT_INDEX = 0;
    }

    /**
     * Makes the review views visible again. Only views that are exactly INVISIBLE are changed, so
     * a play button left GONE by playback stays hidden. The other camera UI is then hidden on the
     * main thread.
     */
    public static void showReviewViews(ClipsReviewPage page) {
        Logger.d("ClipsReviewPage", "Show review page view");
        View video = page.videoView;
        if (video != null && video.getVisibility() == View.INVISIBLE) {
            page.videoView.setVisibility(View.VISIBLE);
        }
        View next = page.nextBg;
        if (next != null && next.getVisibility() == View.INVISIBLE) {
            page.nextBg.setVisibility(View.VISIBLE);
        }
        View restart = page.restartBg;
        if (restart != null && restart.getVisibility() == View.INVISIBLE) {
            page.restartBg.setVisibility(View.VISIBLE);
        }
        View play = page.playButton;
        if (play != null && play.getVisibility() == View.INVISIBLE) {
            page.playButton.setVisibility(View.VISIBLE);
        }
        ClipsTimeAxis axis = page.timeAxis;
        if (axis != null && axis.getContainer() != null && page.timeAxis.getContainer().getVisibility() == View.INVISIBLE) {
            page.timeAxis.getContainer().setVisibility(View.VISIBLE);
        }
        page.reviewVisible = true;
        // Posted to the main thread because hideUiForPreview touches shared UI singletons and the
        // time axis layout.
        HandlerThreadUtil.runOnMainThread(() -> hideUiForPreview(page));
    }

    /**
     * Registers the page for onOrientationChanged. Because that subscription is sticky, the latest
     * orientation is delivered right after registering.
     */
    public static void registerBus(ClipsReviewPage page) {
        if (!page.busRegistered) {
            ActivityUtil.getBus(page.context).register(page);
            page.busRegistered = true;
        }
    }

    /**
     * Hides camera controls that would overlap the review. It passes status code 8 with true to
     * ViewConflictFilter and collapses the time axis for review. showUiAfterPreview undoes each
     * step with the opposite flag.
     */
    public static void hideUiForPreview(ClipsReviewPage page) {
        UiDataModel.getInstance().hideStentsImageButton();
        ViewConflictFilter.getInstance().updateFunctionViewStatus(8, true);
        ClipsTimeAxis axis = page.timeAxis;
        if (axis != null) {
            axis.updateLayout(true);
        }
    }

    /**
     * Mirror of showReviewViews. It turns only VISIBLE views INVISIBLE, leaving GONE ones alone,
     * clears reviewVisible, and restores the camera UI hidden earlier.
     */
    public static void hideReviewViews(ClipsReviewPage page) {
        Logger.d("ClipsReviewPage", "Hide review page view");
        View video = page.videoView;
        if (video != null && video.getVisibility() == View.VISIBLE) {
            page.videoView.setVisibility(View.INVISIBLE);
        }
        View next = page.nextBg;
        if (next != null && next.getVisibility() == View.VISIBLE) {
            page.nextBg.setVisibility(View.INVISIBLE);
        }
        View restart = page.restartBg;
        if (restart != null && restart.getVisibility() == View.VISIBLE) {
            page.restartBg.setVisibility(View.INVISIBLE);
        }
        View play = page.playButton;
        if (play != null && play.getVisibility() == View.VISIBLE) {
            page.playButton.setVisibility(View.INVISIBLE);
        }
        ClipsTimeAxis axis = page.timeAxis;
        if (axis != null && axis.getContainer() != null && page.timeAxis.getContainer().getVisibility() == View.VISIBLE) {
            page.timeAxis.getContainer().setVisibility(View.INVISIBLE);
        }
        page.reviewVisible = false;
        page.showUiAfterPreview();
    }

    /**
     * Only unregisters when registerBus succeeded before, so repeated calls are harmless.
     */
    public static void unregisterBus(ClipsReviewPage page) {
        if (page.busRegistered) {
            ActivityUtil.getBus(page.context).unregister(page);
            page.busRegistered = false;
        }
    }

    /**
     * Click handler for the video view. It restarts playback only when nothing is playing and then
     * removes the play button, so a tap during playback does nothing.
     */
    public static void resumePlayback(ClipsReviewPage page) {
        if (!page.videoView.isPlaying()) {
            page.videoView.start(false);
            page.playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on video completion, so the play button reappears once a clip finishes.
     */
    public static void showPlayButton(ClipsReviewPage page) {
        page.playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reports choice 0 for a cancelled remake, with the selected index made 1-based.
     * onRestartClicked reports choice 1 for the confirmed case.
     */
    public static void reportRestartCancelled(ClipsReviewPage page, String source) {
        ReporterWrap.reportStoryModeRemakeChoice(0, page.timeAxis.getSelectedIndex() + 1, source);
    }

    /**
     * Next-button handler. It passes the time axis selection to the listener and needs timeAxis to
     * be set.
     */
    public static void confirmSelection(ClipsReviewPage page) {
        OnResultListener listener = page.resultListener;
        if (listener != null) {
            listener.onConfirm(page.timeAxis.getSelectedIndex());
        }
    }

    /**
     * Reports the remake request before asking, then builds a confirm/cancel dialog. Confirm runs
     * onRestartClicked and cancel reports the cancellation. When no UI service exists the dialog
     * is created but never bound here.
     */
    public static void showRestartDialog(ClipsReviewPage page, String source, Context context) {
        Runnable cancelAction = () -> reportRestartCancelled(page, source);
        ReporterWrap.reportStoryModeRemake(source, page.timeAxis.getSelectedIndex() + 1);
        AlertDialog dialog = DialogUtil.initDialog(context,
                new DialogUtil.ResWrap(R.string.story_mode_clip_refresh_confirm, android.R.string.cancel, 0, 0,
                        R.string.story_mode_clip_refresh_tip),
                new DialogUtil.DialogRunnableWrap(page::onRestartClicked, cancelAction, null, null, null));
        UiServiceInterface uiService = ActivityUtil.getUiService(context);
        if (uiService != null) {
            uiService.getDialogWrapper().bind(dialog, null, false);
        }
    }

    /**
     * Picks a light or dark circle colour for both buttons, judging by whether the restart button
     * lies inside the preview area. On TAH full stents UI the preview rectangle is rebuilt from
     * the cached preview ratio and orientation. Rect.contains(Rect) is true only when the button
     * is fully inside. Other UIs ask previewAreaInfo.
     */
    public static void updateElementsBgColor(ClipsReviewPage page) {
        if (page.nextBg != null && page.previewAreaInfo != null) {
            Rect locationInWindow = DevkitUiUtil.getLocationInWindow(page.restartBg);
            boolean inPreviewArea;
            if (UiUtil.isTahFullStents(page.context)) {
                inPreviewArea = false;
                if (locationInWindow != null) {
                    // Ratio is height over width, for example 1600 / 1200 = 1.333, matching the
                    // ratio form used in updatePreviewArea.
                    float ratio = (float) page.previewHeight / page.previewWidth;
                    Rect previewAreaRect = UiDataModel.getInstance().getTahFullOrPadUiData()
                            .getPreviewAreaRect(ratio, page.orientation);
                    if (previewAreaRect != null && previewAreaRect.contains(locationInWindow)) {
                        inPreviewArea = true;
                    }
                }
            } else {
                inPreviewArea = page.previewAreaInfo.isInThePreviewArea(locationInWindow);
            }
            DebugLogger.logFlag("updateElementsBgColor inPreviewArea: ", inPreviewArea, "ClipsReviewPage");
            int colorRes;
            // Buttons outside the preview get the dark colour.
            if (!inPreviewArea) {
                colorRes = R.color.custom_camera_color_circle_button_dark;
            } else {
                colorRes = R.color.custom_camera_color_circle_button;
            }
            CircleColorAnimator.setCircleColor(page.context.getColor(colorRes), page.restartBg);
            CircleColorAnimator.setCircleColor(page.context.getColor(colorRes), page.nextBg);
        } else {
            Logger.w("ClipsReviewPage", "btnNextBg or previewAreaInfo is null");
        }
    }

    public final void setResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    /**
     * Selects index on the time axis and plays its clip, fitting the video view into the preview.
     * It does nothing beyond logging when no path is stored. It returns early after selection,
     * without playing, if the file cannot be opened or reports a zero dimension. Each call first
     * resets rotation and translation, so transforms from the previous clip do not pile up.
     */
    public final void setSelectedClip(int index) {
        // The int index is autoboxed to Integer, matching the Integer.valueOf keys written by
        // setClip.
        ClipSource source = (ClipSource) clipSources.get(index);
        if (source != null) {
            timeAxis.selectIndex(index);
            int isPortraitVideo;
            int width, height;

            // The retriever is released on both the failure and the success path before any layout
            // work starts.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source.path);
            } catch (IllegalArgumentException e) {
                Logger.w("ClipsReviewPage", "setDataSource failed at " + source.path);
                try {
                    retriever.release();
                } catch (IOException ex) {
                    Logger.d("ClipsReviewPage", "In the setSelectedClip method, retriever.release() will report exception");
                }
                return;
            }
            // Metadata keys: 24 rotation, 18 width, 19 height
            isPortraitVideo = SecurityUtil.parseInt(retriever.extractMetadata(24));
            // The width and height read here are the stored dimensions, before rotation is taken
            // into account.
            width = SecurityUtil.parseInt(retriever.extractMetadata(18));
            height = SecurityUtil.parseInt(retriever.extractMetadata(19));
            try {
                retriever.release();
            } catch (IOException e) {
                Logger.d("ClipsReviewPage", "In the setSelectedClip method, retriever.release() will report exception");
            }

            // A zero dimension would break the ratio maths below, so playback is skipped. The time
            // axis selection made above stays.
            if (width == 0 || height == 0) {
                Logger.w("ClipsReviewPage", "Division by zero attempted!");
                return;
            }

            // Swaps dimensions for rotated recordings. A 1920x1080 file tagged 90 is then handled
            // as 1080x1920, that is portrait.
            if (isPortraitVideo == 90 || isPortraitVideo == 270) {
                int temp = width;
                width = height;
                height = temp;
            }

            // Refreshes cached preview geometry so the placement below uses current values.
            updatePreviewArea();

            // This local orientation comes from a saved preference and drives the video rotation.
            // The field this.orientation is still used for UI-data rectangle lookups.
            String key = PreferencesUtil.readString("persist_never_restore", "last_freezed_orientation", "0");
            int orientation = 0;
            try {
                orientation = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                String message = "Number Format Exception" + e.getMessage();
                Logger.e("ClipsReviewPage", message);
            }

            // Resetting the transforms first makes the placement below absolute, not relative to
            // the last clip.
            videoView.setRotation(0.0f);
            videoView.setTranslationX(0.0f);
            videoView.setTranslationY(0.0f);
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                // Non-zero when the clip is landscape after the rotation swap. Landscape clips are
                // laid out rotated.
                int bottom = (width > height) ? 1 : 0;
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                Activity activity = (Activity) context;

                // The preview_area view gives the default size and horizontal offset. getLeft is
                // stored as operateTop and used as an x offset. If the view is missing, the layout
                // params keep their old size.
                View operate = activity.findViewById(R.id.preview_area);

                int operateHeight;
                int operateTop;
                int operateWidth;
                if (operate != null) {
                    operateHeight = operate.getHeight();
                    operateWidth = operate.getWidth();
                    operateTop = operate.getLeft();
                    // Priority: a UI-data rectangle on TAH full stents, else the last event's size
                    // when it differs from the view's measured size, else the view itself.
                    if (previewLayoutChange != null && UiUtil.isTahFullStents(context)) {
                        float videoRatio = (float) previewLayoutChange.getSize().getHeight() / previewLayoutChange.getSize().getWidth();
                        Rect videoRect = UiDataModel.getInstance().getTahFullOrPadUiData().getPreviewAreaRect
                                (videoRatio, this.orientation);
                        operateWidth = videoRect.width();
                        operateTop = videoRect.left;
                        operateHeight = videoRect.height();
                    } else if (previewLayoutChange != null && (operateHeight != previewLayoutChange.getSize().getHeight()
                            || operateWidth != previewLayoutChange.getSize().getWidth())) {
                        operateHeight = previewLayoutChange.getSize().getHeight();
                        operateWidth = previewLayoutChange.getSize().getWidth();
                        operateTop = previewLayoutChange.getPreviewLayout().leftMargin;
                    }
                    Size mainSize = UiInfo.getDeviceScreenSize(context);
                    // Landscape clips get swapped params and are rotated about their centre, so
                    // the translations move the rotated box into place. LTR example: params.width
                    // 1600, params.height 1200, operateTop 100 gives translationX -100 and
                    // translationY 200. Rotated, the box spans x 100–1300 and y 0–1600.
                    if (bottom != 0) {
                        params.height = operateWidth;
                        params.width = operateHeight;
                        if (AppUtil.isLayoutDirectionRtl()) {
                            videoView.setTranslationX(operateTop - (mainSize.getWidth() - 0.5f * params.height - 0.5f
                                    * params.width));
                        } else {
                            videoView.setTranslationX(-((params.width - params.height) * 0.5f - operateTop));
                        }
                        videoView.setTranslationY((params.width - params.height) * 0.5f);
                        videoView.setRotation(-orientation);
                    } else {
                        // Portrait clips fill the preview size unrotated and only shift sideways.
                        // On RTL the shift is measured from the right screen edge.
                        params.height = operateHeight;
                        params.width = operateWidth;
                        boolean layoutDirectionRtl = AppUtil.isLayoutDirectionRtl();
                        videoView.setTranslationX(layoutDirectionRtl ? (float) -(mainSize.getWidth() - operateTop - params
                                .width) : operateTop);
                    }
                }

                // Play button centring uses the event's top margin and height when available, else
                // the cached preview values.
                int videoMarginTop;
                int screenSize;
                if (previewLayoutChange != null) {
                    videoMarginTop = previewLayoutChange.getPreviewMarginTop();
                    screenSize = previewLayoutChange.getSize().getHeight();
                } else {
                    videoMarginTop = previewTop;
                    screenSize = previewHeight;
                }

                updatePlayButtonMargin(videoMarginTop, screenSize);

            } else {
                // Non-fold path: fitPreviewLayout sizes the view into the main view, and its
                // return value is the extra horizontal offset that centres it.
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                // Landscape clips are rotated 90 or 270 degrees, so the unrotated box is shifted
                // by half the width/height difference to keep the centre in place.
                if (width > height) {
                    int custom = fitPreviewLayout(params, true, width, height);
                    if (AppUtil.isLayoutDirectionRtl()) {
                        videoView.setTranslationX((params.width - params.height) * 0.5f - custom);
                    } else {
                        videoView.setTranslationX(custom + (params.height - params.width) * 0.5f);
                    }
                    // Fold display products offset by the preview top. Otherwise the template
                    // offset applies only when the general template is used, else 0.
                    float videoMarginTop = (params.width - params.height) * 0.5f + (CustomConfigurationUtil
                            .isFoldDispProduct() ? previewTop : CameraUtil.isStoryTempleteUseGeneral() ? templateOffsetY : 0);
                    videoView.setTranslationY(videoMarginTop);
                    // Saved orientation 90 turns the video 270 degrees. Every other value turns it
                    // 90.
                    videoView.setRotation(orientation == 90 ? 270.0f : 90.0f);
                } else {
                    // Portrait clips stay upright and are only moved sideways by the centring
                    // offset, negated on RTL.
                    int custom = fitPreviewLayout(params, false, width, height);
                    int videoMarginTop;

                    if (AppUtil.isLayoutDirectionRtl()) {
                        videoView.setTranslationX(0 - custom);
                    } else {
                        videoView.setTranslationX(0 + custom);
                    }

                    videoMarginTop = CustomConfigurationUtil.isFoldDispProduct() ? previewTop
                            : (CameraUtil.isStoryTempleteUseGeneral() ? templateOffsetY : 0);
                    videoView.setTranslationY(videoMarginTop);
                    // Only a saved orientation of 180 flips the video upside down.
                    videoView.setRotation(orientation == 180 ? 180.0f : 0.0f);
                }

            }

            // Playback starts at once, so the play button is removed until completion shows it
            // again.
            videoView.setVideoPath(source.path);
            videoView.start(false);
            playButton.setVisibility(View.GONE);
            videoView.setOnClickListener(view -> resumePlayback(this));

        } else {
            String clip = "setSelectedClip " + index;
            clip += " failed, you should add video path first.";
            Logger.w("ClipsReviewPage", clip);
        }
    }

    public final FrameLayout getRootView() {
        return rootView;
    }

    public final boolean isReviewVisible() {
        return reviewVisible;
    }

    /**
     * Hides the review on the main thread and relays out the buttons for the new UI type. The
     * relayout runs on the calling thread, which may happen before the posted hide.
     */
    public final void onUiTypeChanged(UiType uiType) {
        HandlerThreadUtil.runOnMainThread(() -> hideReviewViews(this));
        if (uiType == UiType.TAH_FULL) {
            applyOrientationLayout(orientation);
        } else {
            applyPortraitLayout();
        }
    }

    /**
     * Stores or clears the clip for index. A null path or bitmap removes the entry, so later
     * picking that index calls onRestart instead of playing. The bitmap, even null, is still
     * passed to the time axis on the main thread, using the timeAxis captured at call time.
     */
    public final void setClip(int index, Bitmap bitmap, String path) {
        if (path == null || bitmap == null) {
            clipSources.remove(Integer.valueOf(index));
        } else {
            ClipSource source = new ClipSource(path);
            clipSources.put(Integer.valueOf(index), source);
        }
        ClipsTimeAxis clipViewByStoryMode = timeAxis;
        HandlerThreadUtil.runOnMainThread(() -> ClipsTimeAxis.setClipBitmap(clipViewByStoryMode, index, bitmap));
    }

    /**
     * Restores what hideUiForPreview hid: stents button visibility, function view status 8 set to
     * false, and the expanded time axis layout. All of it runs on the main thread.
     */
    public final void showUiAfterPreview() {
        HandlerThreadUtil.runOnMainThread(() -> {
            UiDataModel.getInstance().resetStentsImageButtonVisible();
            ViewConflictFilter.getInstance().updateFunctionViewStatus(8, false);
            ClipsTimeAxis axis = timeAxis;
            if (axis != null) {
                axis.updateLayout(false);
            }
        });
    }

    public final void stopPlayback() {
        videoView.stop();
    }

    /**
     * Stores the event before re-reading sizes so updatePreviewArea uses it. Fold square full
     * displays move the play button to the preview centre. Other devices clear its margins and
     * reapply the portrait layout.
     */
    public final void onPreviewLayoutChanged(GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        previewLayoutChange = event;
        readMainViewSize();
        ClipsTimeAxis axis = timeAxis;
        if (axis != null) {
            axis.updateLayout(reviewVisible);
        }

        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            updatePlayButtonMargin(event.getPreviewMarginTop(), event.getSize().getHeight());
        } else {
            if (playButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playButton.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                playButton.setLayoutParams(params);
            }
            applyPortraitLayout();
        }
    }

    /**
     * The colour update is posted to restartBg so the button's window location is read after a
     * layout pass.
     */
    public final void setPreviewAreaInfo(PreviewAreaInfo previewAreaInfo_t) {
        Logger.d("ClipsReviewPage", "updatePreviewAreaInfo");
        previewAreaInfo = previewAreaInfo_t;
        if (restartBg == null) {
            Logger.w("ClipsReviewPage", "btnRestartBg is null");
        } else {
            restartBg.post(() -> updateElementsBgColor(this));
        }
    }

    public final void setTemplateOffsetY(int offsetY) {
        templateOffsetY = offsetY;
    }

    /**
     * Sticky bus handler. Every device records the orientation. Only fold square full displays
     * relayout the buttons and recolour them, and the colour update is posted after layout.
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        this.orientation = event.getOrientationChanged();
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            applyOrientationLayout(this.orientation);
            if (restartBg == null) {
                Logger.w("ClipsReviewPage", "btnRestartBg is null");
            } else {
                restartBg.post(() -> updateElementsBgColor(this));
            }
        }
    }

    /**
     * Unregisters the time axis and the page from the bus, then drops the axis. Both
     * unregistrations depend on timeAxis being non-null, so a page without clips keeps any earlier
     * registration.
     */
    public final void release() {
        if (timeAxis != null) {
            ClipsTimeAxis clipViewByStoryMode = timeAxis;
            HandlerThreadUtil.runOnMainThread(true, () -> ClipsTimeAxis.unregisterBus(clipViewByStoryMode));
            HandlerThreadUtil.runOnMainThread(true, () -> unregisterBus(this));
            timeAxis = null;
        }
    }

    /**
     * Returns {previewTop, itemHeight, itemBottom, previewWidth} after refreshing the preview
     * geometry. On non-fold devices it reads timeAxis, so setClips must come first.
     */
    public final int[] getLayoutBounds() {
        updatePreviewArea();
        int itemHeight;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            itemHeight = itemMarginBottom;
        } else {
            ClipsTimeAxis axis = timeAxis;
            itemHeight = axis.getTimeAxisHeight(reviewVisible) + panelOffset;
        }
        int itemBottom = AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_area_bottom) + panelOffset;
        int topBound = FullscreenSizeUtil.getNotchHeightInMainView(context);
        // Clamps the top to the notch height and keeps the clamped value in previewTop. With
        // previewTop 150 and notch 90, both the result and the field become 90.
        if (previewTop > topBound) {
            previewTop = topBound;
        }
        return new int[]{previewTop, itemHeight, itemBottom, previewWidth};
    }

    /**
     * Dialog confirm action. It clears the selected slot first, so the listener sees no stored
     * clip when re-recording starts, and then reports choice 1.
     */
    public final void onRestartClicked() {
        setClip(timeAxis.getSelectedIndex(), null, null);
        OnResultListener listener = resultListener;
        if (listener != null) {
            listener.onRestart(timeAxis.getSelectedIndex());
        }
        ReporterWrap.reportStoryModeRemakeChoice(1, timeAxis.getSelectedIndex() + 1, source);
    }

    public final void setReviewVisible(boolean reviewVisible_t) {
        reviewVisible = reviewVisible_t;
    }

    /**
     * Creates a new time axis on each call and registers it on the bus. It sets the clip count and
     * posts each clip's formatted duration. Selecting an index with no stored path requests a
     * re-record. Otherwise the clip plays and the 1-based index is reported.
     */
    public final void setClips(@NonNull List<ClipInfo> clips) {
        ClipsTimeAxis clipViewByStoryMode = timeAxis = new ClipsTimeAxis(rootView.getContext());
        HandlerThreadUtil.runOnMainThread(true, () -> ClipsTimeAxis.registerBus(clipViewByStoryMode));
        timeAxis.setClipCount(clips.size());
        timeAxis.updateLayout(reviewVisible);
        for (int i = 0; i < clips.size(); i++) {
            ClipsTimeAxis axis = timeAxis;
            String milliSecondsString = StringUtil.getMilliSecondsString(rootView.getContext(), clips.get(i).getDuration());
            HandlerThreadUtil.runOnMainThread(new ClipTimeRunnable(axis, i, milliSecondsString));
        }

        timeAxis.setOnSelectedListener(new ClipsTimeAxis.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // A missing entry means the slot was never filled or was cleared by setClip or
                // onRestartClicked.
                if (clipSources.get(index) == null) {
                    if (resultListener != null) {
                        resultListener.onRestart(index);
                    }
                } else {
                    setSelectedClip(index);
                    ReporterWrap.reportStoryModeVideoPreview(index + 1, source);
                }
            }
        });

        // The container is forced visible only from GONE. An INVISIBLE container stays hidden
        // until showReviewViews.
        if (timeAxis.getContainer().getVisibility() == View.GONE) {
            timeAxis.getContainer().setVisibility(View.VISIBLE);
        }

        // Fold square full displays add the container with default params. Others anchor it
        // bottom-centre, lifted by the time axis height.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            rootView.addView(timeAxis.getContainer());
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    clipsViewHeight);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, timeAxis.getTimeAxisHeight(reviewVisible));
            rootView.addView(timeAxis.getContainer(), params);
        }
    }

    // Sizes the video view to fit the main view and returns the offset needed to center it
    private int fitPreviewLayout(ViewGroup.LayoutParams params, boolean needRotate, int width, int height) {
        // Rotated case: the view will turn 90 degrees, so its unrotated width maps onto the screen
        // height. Both ratios are long side over short side, so they compare whatever the
        // orientation.
        if (needRotate) {
            int longSide;
            int shortSide;
            if (mainViewWidth > mainViewHeight) {
                longSide = mainViewWidth;
                shortSide = mainViewHeight;
            } else {
                longSide = mainViewHeight;
                shortSide = mainViewWidth;
            }
            float mainRatio = (float) longSide / (float) shortSide;
            float videoRatio;
            if (width > height) {
                videoRatio = (float) width / (float) height;
            } else {
                videoRatio = (float) height / (float) width;
            }
            // Clip more elongated than the main view: it fills the height and is centred
            // horizontally. With main 1080x2340 (2.167) and video 2560x1080 (2.370), width is
            // 2340, height 2340*1080/2560 = 987, and the offset is (1080-987)/2 = 46.
            if (mainRatio < videoRatio) {
                params.width = mainViewHeight;
                params.height = mainViewHeight * height / width;
                int remaining = mainViewWidth - params.height;
                float custom = 0.5f * remaining;
                return (int) custom;
            } else {
                // Otherwise the rotated clip fills the main width. A 1920x1080 video on 1080x2340
                // gives params 1920x1080 and offset 0.
                params.width = width * mainViewWidth / height;
                params.height = mainViewWidth;
                return 0;
            }
        } else {
            int longSide;
            int shortSide;
            if (mainViewWidth > mainViewHeight) {
                longSide = mainViewWidth;
                shortSide = mainViewHeight;
            } else {
                longSide = mainViewHeight;
                shortSide = mainViewWidth;
            }
            float mainRatio = (float) longSide / (float) shortSide;
            float videoRatio;
            if (width > height) {
                videoRatio = (float) width / (float) height;
            } else {
                videoRatio = (float) height / (float) width;
            }
            // Unrotated tall clip more elongated than the main view: it fills the height and is
            // centred. A 1080x2560 video on 1080x2340 gives width 987, height 2340 and offset 46.
            if (mainRatio < videoRatio) {
                params.width = width * mainViewHeight / height;
                params.height = mainViewHeight;
                int remaining = mainViewWidth - params.width;
                float custom = 0.5f * remaining;
                return (int) custom;
            } else {
                // Otherwise it fills the width at its own ratio. A 1080x1920 video gives params
                // 1080x1920 and no offset.
                params.width = mainViewWidth;
                params.height = mainViewWidth * height / width;
                return 0;
            }
        }
    }

    /**
     * Sets the play button's top margin so a button laid out over the main view lands at the
     * preview's vertical centre. Example: top 200, height 1600, main height 2000 gives 200 +
     * (1600-2000)/2 = 0. TAH full stents UI uses the UI-data rectangle instead of the passed
     * values.
     */
    private void updatePlayButtonMargin(int videoMarginTop, int videoHeight) {
        int previewMarginTop;
        if (UiUtil.isTahFullStents(context)) {
            float ratio = (float) previewHeight / (float) previewWidth;
            Rect previewRect = UiDataModel.getInstance().getTahFullOrPadUiData().getPreviewAreaRect(ratio, orientation);
            float top = (float) previewRect.top;
            int videoHeightDiff = previewRect.height() - mainViewHeight;
            float videoHeightDiffHalf = videoHeightDiff * 0.5f;
            float marginTopFloat = top + videoHeightDiffHalf;
            previewMarginTop = (int) marginTopFloat;
        } else {
            int marginTopDiff = videoHeight - mainViewHeight;
            float marginTopDiffHalf = marginTopDiff * 0.5f;
            float marginTopFloat = videoMarginTop + marginTopDiffHalf;
            previewMarginTop = (int) marginTopFloat;
        }
        // The margin is applied only when the button sits in a FrameLayout. Otherwise nothing
        // changes.
        if (playButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playButton.getLayoutParams();
            params.setMargins(0, previewMarginTop, 0, 0);
            playButton.setLayoutParams(params);
        }
    }

    /**
     * Refreshes the main view size and preview geometry. A non-Activity context returns before
     * either runs. A missing main_view keeps the previous sizes but still refreshes the preview.
     */
    private void readMainViewSize() {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        View mainView = activity.findViewById(R.id.main_view);
        if (mainView != null) {
            mainViewWidth = mainView.getWidth();
            mainViewHeight = mainView.getHeight();
        }
        updatePreviewArea();
    }

    /**
     * Source priority: UI-data rectangle on TAH full stents with an event, then the event's layout
     * params, then the live preview_area view. If none applies, the previous values are kept.
     */
    private void updatePreviewArea() {
        if (previewLayoutChange != null && UiUtil.isTahFullStents(context)) {
            float ratio = (float) previewLayoutChange.getPreviewLayout().height / (float) previewLayoutChange
                    .getPreviewLayout().width;
            Rect previewRect = UiDataModel.getInstance().getTahFullOrPadUiData().getPreviewAreaRect(ratio, orientation);
            previewTop = previewRect.top;
            previewWidth = previewRect.width();
            previewHeight = previewRect.height();
        } else if (previewLayoutChange != null && previewLayoutChange.getPreviewLayout() != null) {
            previewTop = previewLayoutChange.getPreviewLayout().topMargin;
            previewWidth = previewLayoutChange.getPreviewLayout().width;
            previewHeight = previewLayoutChange.getPreviewLayout().height;
        } else {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity == null) {
                return;
            }
            View previewArea = activity.findViewById(R.id.preview_area);
            if (previewArea == null) {
                return;
            }
            previewTop = previewArea.getTop();
            previewWidth = previewArea.getWidth();
            previewHeight = previewArea.getHeight();
        }
    }

    /**
     * Places the controls for fold square full displays. The operate panel sits against the edge
     * for each orientation, with width and height swapped between 0/180 and 90/270, and its margin
     * is reduced by panelOffset. Next and restart go to opposite ends. Other orientation values
     * change nothing.
     */
    private void applyOrientationLayout(int orientation) {
        switch (orientation) {
            // 0 degrees: panel on the right, next at its top, restart at its bottom.
            case 0: {
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_width));
                operatePanelLayoutParams = lp1;
                lp1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp1.setMargins(0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_margin_right) -
                        panelOffset, 0);
                operateButtons.setLayoutParams(operatePanelLayoutParams);

                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                nextBgLayoutParams = lp2;
                lp2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp2.setMargins(0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0, 0);
                nextBg.setLayoutParams(nextBgLayoutParams);

                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                restartBgLayoutParams = lp3;
                lp3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp3.setMargins(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height));
                restartBg.setLayoutParams(restartBgLayoutParams);

                // A video view that is not wider than tall, including an unmeasured 0x0 one, has
                // its rotation reset. A landscape view keeps the rotation set by setSelectedClip.
                if (!isVideoLandscape()) {
                    videoView.setRotation(0.0f);
                }
                break;
            }
            // 90 degrees: panel at the top, next on its left, restart on its right.
            case 90: {
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_width), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_height));
                operatePanelLayoutParams = lp1;
                lp1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp1.setMargins(0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_margin_right_horizontal)
                        - panelOffset, 0, 0);
                operateButtons.setLayoutParams(operatePanelLayoutParams);

                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                nextBgLayoutParams = lp2;
                lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp2.setMargins(AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0, 0, 0);
                nextBg.setLayoutParams(nextBgLayoutParams);

                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                restartBgLayoutParams = lp3;
                lp3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp3.setMargins(0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0);
                restartBg.setLayoutParams(restartBgLayoutParams);

                if (isVideoLandscape()) {
                    break;
                }
                videoView.setRotation(0.0f);
                break;
            }
            // 180 degrees: panel on the left, next at its bottom, restart at its top. A
            // non-landscape video is turned upside down.
            case 180: {
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_width));
                operatePanelLayoutParams = lp1;
                lp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp1.setMargins(AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_margin_right) -
                        panelOffset, 0, 0, 0);
                operateButtons.setLayoutParams(operatePanelLayoutParams);

                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                nextBgLayoutParams = lp2;
                lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp2.setMargins(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height));
                nextBg.setLayoutParams(nextBgLayoutParams);

                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                restartBgLayoutParams = lp3;
                lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp3.setMargins(0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0, 0);
                restartBg.setLayoutParams(restartBgLayoutParams);

                if (isVideoLandscape()) {
                    break;
                }
                videoView.setRotation(180.0f);
                break;
            }
            // 270 degrees: panel at the bottom, next on its right, restart on its left.
            case 270: {
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_width), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_operate_panel_height));
                operatePanelLayoutParams = lp1;
                lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp1.setMargins(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_margin_right_horizontal)
                        - panelOffset);
                operateButtons.setLayoutParams(operatePanelLayoutParams);

                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                nextBgLayoutParams = lp2;
                lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp2.setMargins(0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0);
                nextBg.setLayoutParams(nextBgLayoutParams);

                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                        .getDimensionPixelSize(R.dimen.story_review_page_button_height));
                restartBgLayoutParams = lp3;
                lp3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp3.setMargins(AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0, 0, 0);
                restartBg.setLayoutParams(restartBgLayoutParams);

                if (isVideoLandscape()) {
                    break;
                }
                videoView.setRotation(0.0f);
                break;
            }
        }
    }

    /**
     * Default arrangement for every non-fold case: panel bottom-centred above the button-area
     * margin, restart on the left, next on the right. Unlike the orientation layout, panelOffset
     * is not subtracted here.
     */
    private void applyPortraitLayout() {
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(AppUtil.getDimensionPixelSize
                (R.dimen.story_review_page_operate_panel_width), AppUtil.getDimensionPixelSize(R.dimen
                .story_review_page_operate_panel_height));
        operatePanelLayoutParams = lp1;
        lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp1.setMargins(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_area_bottom));
        operateButtons.setLayoutParams(operatePanelLayoutParams);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(AppUtil
                .getDimensionPixelSize(R.dimen.story_review_page_button_height), AppUtil
                .getDimensionPixelSize(R.dimen.story_review_page_button_height));
        nextBgLayoutParams = lp2;
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp2.setMargins(0, 0, AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0);
        nextBg.setLayoutParams(nextBgLayoutParams);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(AppUtil.getDimensionPixelSize
                (R.dimen.story_review_page_button_height), AppUtil.getDimensionPixelSize
                (R.dimen.story_review_page_button_height));
        restartBgLayoutParams = lp3;
        lp3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp3.setMargins(AppUtil.getDimensionPixelSize(R.dimen.story_review_page_button_height), 0, 0, 0);
        restartBg.setLayoutParams(restartBgLayoutParams);

        if (!isVideoLandscape()) {
            videoView.setRotation(0.0f);
        }
    }

    /**
     * Compares measured sizes, so it returns false before the first layout pass, when both are 0.
     */
    private boolean isVideoLandscape() {
        if (videoView == null) {
            return false;
        }
        return videoView.getWidth() > videoView.getHeight();
    }

    /**
     * Holds the file path stored for one clip index.
     */
    private static final class ClipSource {
        final String path;

        ClipSource(String path_t) {
            path = path_t;
        }
    }

    /**
     * Callbacks for the review result. onConfirm comes from the next button. onRestart comes from
     * a confirmed restart or from picking a slot with no stored clip, and both receive the clip
     * index.
     */
    public interface OnResultListener {
        void onConfirm(int index);

        void onRestart(int index);
    }
}

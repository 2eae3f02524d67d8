/*
 * Shows a looping preview video of the selected vlog template in the camera's tip area, with a
 * description line, a tip line and a mute button around it, and lets a swipe on the video switch
 * templates. Callers hand over the template list and preview size, then call play, which posts
 * start to the main thread. Each start builds a new layout and a DemoPlayerView that is chained to
 * the previous player, so the old video stays on screen until the new one shows its first frame.
 * Orientation events from the activity bus go through a RotateHelper into setVideoViewRotation,
 * which resizes the video frame and moves the texts. The mute flag is shared by all players,
 * loaded from preferences in the constructor and in active, and saved in deactive, so active and
 * deactive are expected to be called in pairs.
 */
package com.hihonor.camera2.mode.vlog.ui;

import com.hihonor.camera.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.controller.EffectModeTabBarController;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.vlog.template.VlogMusic;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.util.AnimatorManager;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/*
 * 描述：Vlog模板视频播放器
 */
public class VlogDemoPlayer {

    /**
     * Fixed video width on square fold main screens, read once from a dimension resource when the
     * class loads.
     */
    private static final int VIDEO_VIEW_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.story_thumbnail_layout_width);

    /**
     * Height used on square fold main screens only while no template is playing, when no aspect
     * ratio is known.
     */
    private static final int VIDEO_VIEW_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.story_thumbnail_layout_height);

    /**
     * Fade-out time, in milliseconds, of a replaced player's layout in switchHideViewAndAnimator.
     */
    private static final long HIDE_VIEW_ANIMATOR_DURATION = 150L;

    private static final String TAG = "VlogDemoPlayer";

    /**
     * Marker returned by getSlideIndex when a gesture must not switch templates; -1 cannot serve
     * here because index 0 minus one is a real result that storyTemplateSlide handles.
     */
    private static final int UNKNOW_INDEX = -2;

    private static final int CONSTANT_ZERO = 0;

    /**
     * Minimum drag distance, 48 dp converted to pixels, before a swipe may switch templates.
     */
    private static final int SLIDE_SLOP_PIXEL = AppUtil.dpToPixel(48);

    /**
     * Video frame container of the newest demo layout, replaced on every createDemoLayout; its
     * layout params are changed in place by getVideoViewHolderLayout.
     */
    public View lytVideoView;

    private final UiServiceInterface uiService;

    private final Context context;

    /**
     * Templates in swipe order, set through setTemplates; play ignores every request while this is
     * null or empty.
     */
    private List<VlogMusic> vlogMusics;

    /**
     * Template currently shown; stop and release set it to null, which turns
     * updateVideoViewLayout, updateDescText and updateTipsText into no-ops.
     */
    private VlogMusic playingTemplate = null;

    /**
     * Preview size from setPreviewSize; its width drives the default video size, and it counts as
     * width 0 while unset.
     */
    private Size currentPreviewSize;

    /**
     * Player of the newest template; it is the one that receives volume keys and is removed by
     * stop and release.
     */
    private DemoPlayerView demoPlayerView;

    /**
     * Holds the old player only during start, between creating the new layout and handing the old
     * player to the new DemoPlayerView.
     */
    private DemoPlayerView demoPlayerViewLast = null;

    /**
     * Keeps event bus registration and unregistration from being done twice.
     */
    private boolean hasBusRegistered;

    /**
     * Mute state shared by every DemoPlayerView, so a new player starts muted or unmuted as the
     * previous one ended.
     */
    private boolean isSoundsMute = true;

    /**
     * Motion layout of the function area; fetched again from the panel controller whenever it is
     * still null, because the lookup may fail at first.
     */
    private FunctionAreaMotionLayout functionAreaMotionLayout;

    private PanelControllerInterface panelController;

    /**
     * Description and tip views of the newest layout, rebound in each createDemoLayout.
     */
    private TextView tvDesc;

    private TextView tvTips;

    /**
     * Position of the playing template in the list and the base for swipe neighbours; indexOf
     * yields -1 when the template is not in the list.
     */
    private int currentIndex = 0;

    // 视频区域在Y轴上的偏移
    private int previewOffsetY;

    // 用户交互时候的后台管理服务
    private UserActionService userActionService;

    /**
     * Last device orientation in degrees from the bus; the text placement helpers handle 0, 90,
     * 180 and 270 and reject any other value.
     */
    private int orientationChanged;

    /**
     * Sends story or vlog key events to the current player, which reacts only to volume up while
     * muted.
     */
    private final UserActionService.ActionCallback STORY_USER_ACTION_CALLBACK = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object data) {
            if (UserActionService.UserAction.ACTION_STORY_OR_VLOG_KEY_EVENT.equals(action) && (data instanceof KeyEvent)
                && demoPlayerView != null) {
                demoPlayerView.onVolumeKeyEvent((KeyEvent) data);
            }
        }
    };

    /**
     * Rebuilt in every start; its callback reads the lytVideoView field at call time, so it always
     * rotates the newest video frame.
     */
    private RotateHelper rotateHelper;

    /**
     * Cached by getStartPreviewManager after the first successful lookup.
     */
    private StartPreviewInterface startPreviewInterface;

    /**
     * The panel controller must be a FunctionAreaPanelController, because the cast is done here
     * without a check.
     */
    public VlogDemoPlayer(Context context, UiServiceInterface uiService) {
        // Any stored value other than "true" means sound on; a missing value defaults to muted.
        isSoundsMute = "true".equals(PreferencesUtil.readString("persist_on_awhile", "vlog_mutemusic", "true"));
        this.context = context;
        this.uiService = uiService;
        panelController = uiService.getPanelController();
        functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) panelController).getMotionLayout();
    }

    /**
     * Inflates a new demo layout at alpha 0 so that the first-frame callback can fade it in, and
     * rebinds tvDesc, tvTips and lytVideoView to its views. start sets playingTemplate before
     * calling this, which the text updates below need.
     */
    private FrameLayout createDemoLayout(VlogMusic template) {
        FrameLayout layout = (FrameLayout) View.inflate(context, R.layout.demo_player_view, null);
        layout.setAlpha(0);
        String desc = getDescriptionText(template);
        tvDesc = layout.findViewById(R.id.tv_desc);
        tvDesc.setText(desc);
        tvDesc.setVisibility(View.VISIBLE);
        tvTips = layout.findViewById(R.id.tv_tips);
        lytVideoView = layout.findViewById(R.id.lyt_video_frame);
        // A percent of 1 applies the full target size at once instead of moving part of the way.
        lytVideoView.setLayoutParams(getVideoViewHolderLayout(template, 1));
        lytVideoView.setOnTouchListener(slideListener);
        // 更新当前期望中界面大小下的文字展示
        updateDescText(1);
        updateTipsText(1);
        // Rounded corners are attached to the new lytVideoView, since the outline belongs to each
        // view.
        setClipViewCornerRadius(AppUtil.getDimensionPixelSize(R.dimen.thumbnail_cut_corners_12));
        return layout;
    }

    /**
     * 创建demo播放时Y轴上边距
     *
     * @param percent 变化比例
     * @return Y轴上边距
     */
    private int createDemoPreviewOffsetY(float percent) {
        // Stays 0 when the context is not an Activity or the guide view is missing, which moves
        // the target upward.
        int halfTopGuideHeight = 0;
        if (context instanceof Activity) {
            View view = ((Activity) context).findViewById(R.id.top_brand_guide_view);
            if (view != null) {
                halfTopGuideHeight = view.getTop();
            }
        }
        Rect rect = BaseUiModel.from(context).getTabBarRect().get();
        Rect boundView = BaseUiModel.from(context).getContainerRect(Location.TIP_AREA);
        int topMargin = halfTopGuideHeight - AppUtil.getDimensionPixelSize(R.dimen.feature_tab_bar_normal_height);
        // Target Y puts the video centre midway between the tab bar bottom and topMargin, measured
        // from the tip area centre; for example a tab bar bottom of 200, a topMargin of 600 and a
        // tip area centre of 500 give 200 + 200 - 500 = -100.
        int y = (topMargin - rect.bottom) / 2 + rect.bottom - (boundView.bottom - boundView.height() / 2);
        // Moves the stored offset toward the target by the given fraction, so repeated calls
        // converge; for example an offset of 100, a target of 40 and percent 0.5 give 100 - 30 =
        // 70, and percent 1 gives exactly 40.
        previewOffsetY -= (int) ((previewOffsetY - y) * percent);
        return previewOffsetY;
    }

    @NonNull
    private String getDescriptionText(VlogMusic template) {
        // Locale.ENGLISH keeps the digits in the formatted duration the same on every system
        // language.
        return String.format(Locale.ENGLISH, context.getString(R.string.vlog_resolution_duration),
            template.getTemplateName(context), template.getDuration());
    }

    // 结合字体大小计算高度
    private int getMeasureTextViewHeight(TextView view) {
        // Builds measure specs from the view's layout params so its height can be known before
        // layout; WRAP_CONTENT is measured UNSPECIFIED with size 0 and fixed sizes EXACTLY, and
        // the parent must exist unless both sides are WRAP_CONTENT.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int nParamsWidth;
        int childWidth;
        if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            View parent = (View) view.getParent();
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidth = parent.getMeasuredHeight();
            } else {
                childWidth = params.width;
            }
            nParamsWidth = View.MeasureSpec.EXACTLY;
        } else {
            childWidth = 0;
            nParamsWidth = View.MeasureSpec.UNSPECIFIED;
        }
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, nParamsWidth);
        int nParamsHeight;
        int childHeight;
        if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            View parent = (View) view.getParent();
            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeight = parent.getMeasuredHeight();
            } else {
                childHeight = params.height;
            }
            nParamsHeight = View.MeasureSpec.EXACTLY;
        } else {
            nParamsHeight = View.MeasureSpec.UNSPECIFIED;
            childHeight = 0;
        }
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, nParamsHeight);
        view.measure(childWidthSpec, childHeightSpec);
        // This measured height is what updateDescText and updateTipsText use to keep the text
        // clear of the video edge.
        return view.getMeasuredHeight();
    }

    private int getPreviewAreaWidth() {
        // Returns 0 until setPreviewSize has been called.
        return currentPreviewSize != null ? currentPreviewSize.getWidth() : 0;
    }

    private StartPreviewInterface getStartPreviewManager() {
        if (startPreviewInterface == null) {
            // If the environment has no StartPreviewManager the field stays null and the lookup is
            // repeated on the next call.
            startPreviewInterface = ActivityUtil.getCameraEnvironment(context).get(StartPreviewManager.class);
        }
        return startPreviewInterface;
    }

    private int getTipWidth() {
        // Screen width minus the title padding on both sides.
        return AppUtil.getScreenWidth() - AppUtil.getDimensionPixelSize(R.dimen.micro_film_play_title_padding) * 2;
    }

    /**
     * Target height of the video frame, used by getVideoViewHolderLayout when the orientation is
     * 90 or 270.
     */
    private int getVideoViewHeight() {
        // 折叠屏方形屏主屏，按模板分辨率缩小显示
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            // Derives the height from the fixed width and the template's aspect ratio; for example
            // a width of 600 and a 1920x1080 template give 600 / 1.777, about 337.
            return playingTemplate != null
                ? (int) (getVideoViewWidth() / ((float) playingTemplate.getResolution().getWidth() / playingTemplate
                .getResolution().getHeight())) : VIDEO_VIEW_HEIGHT;
        } else if (UiUtil.isFlipStentsUiStyle(context)) {
            UiInfo uiInfo = BaseUiModel.from(context).getUiInfo().get();
            // Fails fast if the UI info is not ready instead of failing later on a field read.
            Objects.requireNonNull(uiInfo);
            return uiInfo.mainViewWidth - AppUtil.getDimensionPixelSize(R.dimen.margin_150) * 2;
        } else {
            return getPreviewAreaWidth() - AppUtil.getDimensionPixelSize(R.dimen.margin_150) * 2;
        }
    }

    /**
     * Moves the existing params toward the target size by percent: each side loses (current -
     * target) * percent. Upright (0 or 180) the target width is getVideoViewWidth and the height
     * follows the template's width/height ratio; at 90 or 270 the target height is
     * getVideoViewHeight and the width follows the ratio. For example a width of 1000, a target of
     * 800 and percent 0.5 give 900. The same params object is returned.
     */
    private FrameLayout.LayoutParams getVideoViewHolderLayout(VlogMusic template, float percent) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lytVideoView.getLayoutParams();
        int wOffset;
        int hOffset;
        if (orientationChanged == 0 || orientationChanged == 180) {
            float ratio = (float) template.getResolution().getWidth() / template.getResolution().getHeight();
            wOffset = (int) ((params.width - getVideoViewWidth()) * percent);
            hOffset = (int) ((params.height - getVideoViewWidth() / ratio) * percent);
        } else {
            float ratio = (float) template.getResolution().getHeight() / template.getResolution().getWidth();
            hOffset = (int) ((params.height - getVideoViewHeight()) * percent);
            wOffset = (int) ((params.width - getVideoViewHeight() / ratio) * percent);
        }
        params.width -= wOffset;
        params.height -= hOffset;
        // 折叠屏 flip_stents 角度变化定向特殊处理
        if (UiUtil.isFlipStentsUiStyle(context)) {
            lytVideoView.setTranslationY(0);
        } else {
            // This also updates the stored previewOffsetY that the default text helpers add to
            // their positions.
            lytVideoView.setTranslationY(createDemoPreviewOffsetY(percent));
        }
        lytVideoView.setTranslationX(0);
        return params;
    }

    private int getVideoViewWidth() {
        // 折叠屏方形屏主屏使用固定宽度
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            return VIDEO_VIEW_WIDTH;
        } else if (UiUtil.isFlipStentsUiStyle(context)) {
            UiInfo uiInfo = BaseUiModel.from(context).getUiInfo().get();
            Objects.requireNonNull(uiInfo);
            return uiInfo.mainViewWidth
                - AppUtil.getDimensionPixelSize(R.dimen.story_video_view_side_margin) * 2;
        } else {
            return getPreviewAreaWidth()
                - AppUtil.getDimensionPixelSize(R.dimen.story_video_view_side_margin) * 2;
        }
    }

    /**
     * Reports paused when the platform service is missing, so start then gives up instead of
     * playing.
     */
    private boolean isActivityPaused() {
        boolean isActivityPaused = true;
        PlatformService platformService =
            ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        if (platformService != null) {
            isActivityPaused = platformService
                .getService(ActivityLifeCycleService.class).isActivityPaused();
        }
        return isActivityPaused;
    }

    /**
     * 设置描述文本默认样式
     *
     * @param offset 偏移量
     * @return true 设置成功，false设置失败
     */
    private boolean setDescTextDefault(int offset) {
        // UI布局以直立状态为基点进行对应，其他角度在此基础上变换即可
        if (orientationChanged == 0) {
            // Upright, the description is shifted by +offset below the video centre while the tips
            // use -offset, so they sit on opposite sides.
            tvDesc.setRotation(orientationChanged);
            tvDesc.setTranslationX(0);
            tvDesc.setTranslationY(previewOffsetY + offset);
        } else if (orientationChanged == 90) {
            // At 90 degrees the text is turned 270 degrees and the same offset moves along X,
            // keeping it beside the rotated video.
            tvDesc.setRotation(270);
            tvDesc.setTranslationX(offset);
            tvDesc.setTranslationY(previewOffsetY);
        } else if (orientationChanged == 180) {
            tvDesc.setRotation(orientationChanged);
            tvDesc.setTranslationX(0);
            // At 180 degrees the sign flips, so the text stays on the same side of the video as
            // the user sees it.
            tvDesc.setTranslationY(previewOffsetY - offset);
        } else if (orientationChanged == 270) {
            tvDesc.setRotation(90);
            tvDesc.setTranslationX(-offset);
            tvDesc.setTranslationY(previewOffsetY);
        } else {
            Logger.d(TAG, "updateDescText:No need to deal with:degree " + orientationChanged);
            // Returning false makes updateDescText leave the visibility unchanged for unhandled
            // degrees.
            return false;
        }
        return true;
    }

    /**
     * 设置描述文本在flip stents样式下的位置
     *
     * @param offset 偏移量
     * @return true 设置成功，false设置失败
     */
    private boolean setDescTextForFlipStents(int offset) {
        // UI布局以直立状态为基点进行对应，其他角度在此基础上变换即可
        if (orientationChanged == 0) {
            // Same placement as setDescTextDefault without previewOffsetY, because the flip stents
            // frame is never shifted vertically.
            tvDesc.setRotation(orientationChanged);
            tvDesc.setTranslationX(0);
            tvDesc.setTranslationY(offset);
        } else if (orientationChanged == 90) {
            tvDesc.setRotation(270);
            tvDesc.setTranslationX(offset);
            tvDesc.setTranslationY(0);
        } else if (orientationChanged == 180) {
            tvDesc.setRotation(orientationChanged);
            tvDesc.setTranslationX(0);
            tvDesc.setTranslationY(-offset);
        } else if (orientationChanged == 270) {
            tvDesc.setRotation(90);
            tvDesc.setTranslationX(-offset);
            tvDesc.setTranslationY(0);
        } else {
            Logger.d(TAG, "FlipStents:updateDescText:No need to deal with:degree " + orientationChanged);
            return false;
        }
        return true;
    }

    private boolean setTipsDefault(int offset) {
        // Mirror of setDescTextDefault with every offset sign reversed, which puts the tips on the
        // other side of the video.
        if (orientationChanged == 0) {
            tvTips.setRotation(orientationChanged);
            tvTips.setTranslationX(0);
            tvTips.setTranslationY(previewOffsetY - offset);
        } else if (orientationChanged == 90) {
            tvTips.setRotation(270);
            tvTips.setTranslationX(-offset);
            tvTips.setTranslationY(previewOffsetY);
        } else if (orientationChanged == 180) {
            tvTips.setRotation(orientationChanged);
            tvTips.setTranslationX(0);
            tvTips.setTranslationY(previewOffsetY + offset);
        } else if (orientationChanged == 270) {
            tvTips.setRotation(90);
            tvTips.setTranslationX(offset);
            tvTips.setTranslationY(previewOffsetY);
        } else {
            Logger.d(TAG, "updateDescText:No need to deal with:degree " + orientationChanged);
            return false;
        }
        return true;
    }

    private boolean setTipsForFlipStents(int offset) {
        // Mirror of setDescTextForFlipStents with reversed signs and no vertical shift.
        if (orientationChanged == 0) {
            tvTips.setRotation(orientationChanged);
            tvTips.setTranslationX(0);
            tvTips.setTranslationY(-offset);
        } else if (orientationChanged == 90) {
            tvTips.setRotation(270);
            tvTips.setTranslationX(-offset);
            tvTips.setTranslationY(0);
        } else if (orientationChanged == 180) {
            tvTips.setRotation(orientationChanged);
            tvTips.setTranslationX(0);
            tvTips.setTranslationY(offset);
        } else if (orientationChanged == 270) {
            tvTips.setRotation(90);
            tvTips.setTranslationX(offset);
            tvTips.setTranslationY(0);
        } else {
            Logger.d(TAG, "updateDescText:No need to deal with:degree " + orientationChanged);
            return false;
        }
        return true;
    }

    private void setVideoViewRotation(View view, int degree) {
        // Maps the in-between rotation to a fraction: 0 and 180 degrees give 1, 90 gives 0 and 45
        // gives 0.5. For a 90 or 270 target it is inverted, so reaching the target always yields
        // 1, the only value at which the texts are shown again.
        float percent = Math.abs(90 - degree % 180) / (float) 90;
        if (orientationChanged == 90 || orientationChanged == 270) {
            percent = 1 - percent;
        }
        if (view != null) {
            view.setRotation(degree);
        }
        updateVideoViewLayout(percent);
    }

    private void start(VlogMusic template) {
        // Nothing is built while the activity is paused, so a play request sent during pause is
        // dropped and not queued.
        if (isActivityPaused()) {
            Logger.d(TAG, "The activity is onPaused, and give up starting video of template:" + template.getId());
            return;
        }
        Logger.i(TAG, "start playing vlog of template:" + template.getId());
        // Must be set before createDemoLayout, whose text updates return early while
        // playingTemplate is null.
        playingTemplate = template;
        ReporterWrap.reportStoryModeTemplatePlay(template.getId());
        if (demoPlayerView != null) {
            demoPlayerViewLast = demoPlayerView;
            // Unregistered here so that the register call below runs again for the new player,
            // after it has read the current sticky orientation.
            unregisterBus();
        }
        currentIndex = vlogMusics.indexOf(template);
        String videoPath = template.getVideoPath();
        View demoView = createDemoLayout(template);
        demoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        rotateHelper = new RotateHelper(degree -> setVideoViewRotation(lytVideoView, degree));
        if (!hasBusRegistered) {
            // Applies the orientation held by the bus before registering, so the new rotate helper
            // starts from the current angle.
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(context)));
            ActivityUtil.getBus(context).register(this);
            hasBusRegistered = true;
        }
        // The constructor adds the transparent layout to the tip area right away, and the old
        // player is passed along so the new one can stop it and remove it after its first frame.
        demoPlayerView = new DemoPlayerView(demoView, videoPath, demoPlayerViewLast);
        // From here only the new player holds the old one.
        demoPlayerViewLast = null;
        demoPlayerView.start();
        if (functionAreaMotionLayout == null) {
            functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) panelController).getMotionLayout();
        }
        if (functionAreaMotionLayout != null) {
            // Stops motion-layout transitions from starting while a demo plays; stop and deactive
            // turn transitions back on.
            functionAreaMotionLayout.setTransitionStartEnable(false);
        }
    }

    /**
     * Guarded by the flag, so calls from start, stop and DemoPlayerView.release may overlap
     * without unregistering twice.
     */
    private void unregisterBus() {
        if (hasBusRegistered) {
            ActivityUtil.getBus(context).unregister(this);
            hasBusRegistered = false;
        }
    }

    /**
     * Shows the description only when the rotation has fully finished (percent of 1 or -1) and
     * hides it with GONE in between, so it never lags behind a moving frame.
     */
    private void updateDescText(float percent) {
        if (playingTemplate == null || tvDesc == null) {
            return;
        }
        if (Math.abs(percent) == 1.0f) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lytVideoView.getLayoutParams();
            ViewGroup.LayoutParams descLayoutParams = tvDesc.getLayoutParams();
            // The text takes the video width before it is measured, so its wrapped height matches
            // what will be drawn.
            descLayoutParams.width = lytVideoView.getLayoutParams().width;
            // Half the video height plus half the text height plus a margin puts the text edge a
            // margin away from the video edge; for example a video of 600, a text of 40 and a
            // margin of 16 give 300 + 20 + 16 = 336.
            int offset =
                ((layoutParams.height + getMeasureTextViewHeight(tvDesc)) / 2)
                    + AppUtil.getDimensionPixelSize(R.dimen.story_description_margin);
            // 折叠屏 flip_stents 角度变化定向特殊处理
            if (UiUtil.isFlipStentsUiStyle(context)) {
                if (!setDescTextForFlipStents(offset)) {
                    return;
                }
            } else {
                if (!setDescTextDefault(offset)) {
                    return;
                }
            }
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Same placement logic as updateDescText for the tip line, which also stays hidden while the
     * save-finished preference is "true".
     */
    private void updateTipsText(float percent) {
        if (playingTemplate == null || tvTips == null) {
            return;
        }
        if (Math.abs(percent) == 1.0f) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lytVideoView.getLayoutParams();
            ViewGroup.LayoutParams tipsLayoutParams = tvTips.getLayoutParams();
            tipsLayoutParams.width = lytVideoView.getLayoutParams().width;
            int offset =
                ((layoutParams.height + getMeasureTextViewHeight(tvTips)) / 2)
                    + AppUtil.getDimensionPixelSize(R.dimen.story_description_margin);
            // 折叠屏 flip_stents 角度变化定向特殊处理
            if (UiUtil.isFlipStentsUiStyle(context)) {
                if (!setTipsForFlipStents(offset)) {
                    return;
                }
            } else {
                if (!setTipsDefault(offset)) {
                    return;
                }
            }

            // Once the preference reads "true", the tip stays GONE for every later template and
            // rotation.
            if ("true".equals(PreferencesUtil.readString("persist_forever", "vlog_video_save_finshed", "false"))) {
                tvTips.setVisibility(View.GONE);
            } else {
                tvTips.setVisibility(View.VISIBLE);
            }
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

    // 激活
    public void active() {
        // Reloads the mute flag because deactive may have saved a newer value; after that,
        // volume-key callbacks start reaching the current player.
        isSoundsMute = "true".equals(PreferencesUtil.readString("persist_on_awhile", "vlog_mutemusic", "true"));
        PlatformService platformService =
            ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        if (platformService != null) {
            userActionService = platformService
                .getService(UserActionService.class);
            if (userActionService != null) {
                userActionService.addActionCallback(STORY_USER_ACTION_CALLBACK);
            }
        }
    }

    // 停用
    public void deactive(boolean stopPlay) {
        // Saves the shared mute flag first, so the next active or the next constructor restores
        // it.
        PreferencesUtil.writeString("persist_on_awhile", "vlog_mutemusic", String.valueOf(isSoundsMute));
        if (userActionService != null) {
            userActionService.removeActionCallback(STORY_USER_ACTION_CALLBACK);
        }
        if (stopPlay) {
            // Only when asked is the video released; otherwise the player and its view stay in
            // place.
            release();
        }
        if (functionAreaMotionLayout == null) {
            functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) panelController).getMotionLayout();
        }
        if (functionAreaMotionLayout != null) {
            functionAreaMotionLayout.setTransitionEnable(true);
        }
    }

    /**
     * Not sticky, so start reads the sticky value itself before registering; the helper gets the
     * new angle with the negated isProducedByRegisterCall as its second argument.
     */
    @Subscribe(sticky = false)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        orientationChanged = event.getOrientationChanged();
        if (rotateHelper != null) {
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }

    /**
     * 播放指定Vlog模板
     *
     * @param template 模板
     */
    public void play(VlogMusic template) {
        // All checks run on the caller's thread while start runs later on the main thread; asking
        // again for a template that is already playing does nothing.
        if (template == null || vlogMusics == null || vlogMusics.isEmpty()) {
            Logger.i(TAG, "onPlay ignored, template is null");
        } else if (!template.isValid()) {
            Logger.i(TAG, "onPlay ignored, template is not valid");
        } else if (template.equals(playingTemplate) && demoPlayerView != null && demoPlayerView.isPlaying()) {
            Logger.i(TAG, playingTemplate.getId() + " is playing, play ignored");
        } else {
            HandlerThreadUtil.runOnMainThread(() -> start(template));
        }
    }

    public void release() {
        // Cleared at once so layout updates stop before the main-thread cleanup runs.
        playingTemplate = null;
        HandlerThreadUtil.runOnMainThread(() -> {
            if (demoPlayerView != null) {
                uiService.removeViewIn(demoPlayerView.getView(), Location.TIP_AREA);
                // Releases the video and unregisters from the bus via DemoPlayerView.release,
                // without any fade.
                demoPlayerView.release();
                demoPlayerView = null;
            }
        });
    }

    /**
     * 设置视频播放区四角圆角
     *
     * @param radius 圆角半径
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setClipViewCornerRadius(final int radius) {
        // Does nothing before the first layout exists; a radius of zero or less turns clipping
        // off.
        if (lytVideoView == null) {
            return;
        }
        if (radius <= 0) {
            lytVideoView.setClipToOutline(false);
            return;
        }
        lytVideoView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the frame's size each time the outline is asked for, so the corners follow
                // later size changes.
                outline.setRoundRect(0, 0, lytVideoView.getWidth(), lytVideoView.getHeight(), radius);
            }
        });
        lytVideoView.setClipToOutline(true);
    }

    public void setPreviewSize(Size previewSize) {
        currentPreviewSize = previewSize;
    }

    public void setTemplates(List<VlogMusic> templates) {
        // Stores the given list itself; later changes to it affect swipes and index lookups.
        vlogMusics = templates;
    }

    public void stop() {
        // Unlike release, this stops the video and unregisters from the bus; transitions are
        // turned back on right away on the calling thread, before the posted cleanup runs.
        playingTemplate = null;
        HandlerThreadUtil.runOnMainThread(() -> {
            if (demoPlayerView != null) {
                uiService.removeViewIn(demoPlayerView.getView(), Location.TIP_AREA);
                demoPlayerView.stop();
                unregisterBus();
                demoPlayerView = null;
            }
        });
        if (functionAreaMotionLayout == null) {
            functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) panelController).getMotionLayout();
        }
        if (functionAreaMotionLayout != null) {
            functionAreaMotionLayout.setTransitionEnable(true);
        }
    }

    /**
     * 根据视频播放区域比率更新相关UI组件位置
     *
     * @param percent 视频播放区域变化比例
     */
    public void updateVideoViewLayout(float percent) {
        // Also called during rotation through setVideoViewRotation; it does nothing until a
        // template plays and its layout exists.
        if (playingTemplate != null && lytVideoView != null) {
            lytVideoView.setLayoutParams(getVideoViewHolderLayout(playingTemplate, percent));
            updateDescText(percent);
            updateTipsText(percent);
        }
    }

    /**
     * One demo layout with its video view. Through demoPlayerViewLast it keeps the player it
     * replaced, so the old video stays visible until the new one has a first frame.
     */
    private class DemoPlayerView {

        private final String videoPath;

        /**
         * Previous player, cleared once it has been hidden.
         */
        private DemoPlayerView demoPlayerViewLast = null;

        private View layout;

        private TextureVideoView videoView;

        private HwImageView playerSounds;

        /**
         * Fade-out started by switchHideViewAndAnimator; showViewAndAnimator cancels it if it is
         * still running.
         */
        private ObjectAnimator hideViewAnimator;

        DemoPlayerView(View layout, String path, DemoPlayerView demoPlayerViewLast) {
            this.layout = layout;
            videoView = layout.findViewById(R.id.videoview);
            this.videoPath = path;
            this.demoPlayerViewLast = demoPlayerViewLast;
            initSoundMuteButton();
            uiService.addViewIn(this.layout, Location.TIP_AREA);
        }

        /**
         * Hides the chain of older players first, then stops the video only if it is playing and
         * removes the layout from the tip area; the fields are cleared so a later call does not
         * act twice.
         */
        private void hideView() {
            if (demoPlayerViewLast != null) {
                demoPlayerViewLast.hideView();
                demoPlayerViewLast = null;
            }
            playerSounds = null;
            if (videoView != null && videoView.isPlaying()) {
                videoView.stop();
                videoView = null;
            }
            if (layout != null) {
                uiService.removeViewIn(layout, Location.TIP_AREA);
                layout = null;
            }
        }

        private void initSoundMuteButton() {
            // Applies the shared flag so the new video starts in the same state as the last one.
            if (isSoundsMute) {
                videoView.mute();
            } else {
                videoView.unmute();
            }
            playerSounds = layout.findViewById(R.id.lyt_video_sounds);
            ((AppCompatImageView) playerSounds).setImageDrawable(isSoundsMute
                ? context.getDrawable(R.drawable.ic_story_tips_sounds_mute)
                : context.getDrawable(R.drawable.ic_story_tips_sounds));

            ((View) playerSounds).setOnClickListener(v -> {
                // Clicks after stop or hideView have cleared the fields are ignored.
                if (playerSounds == null || videoView == null) {
                    return;
                }
                if (isSoundsMute) {
                    ((AppCompatImageView) playerSounds).setImageDrawable(context.getDrawable(R.drawable.ic_story_tips_sounds));
                    // Changing the outer flag makes the state carry over to the next player and be
                    // saved by deactive.
                    isSoundsMute = false;
                    videoView.unmute();
                } else {
                    ((AppCompatImageView) playerSounds).setImageDrawable(context.getDrawable(R.drawable.ic_story_tips_sounds_mute));
                    isSoundsMute = true;
                    videoView.mute();
                }
            });
        }

        private void showViewAndAnimator(DemoPlayerView demoPlayerView) {
            if (demoPlayerView == null) {
                return;
            }
            if (demoPlayerView.layout == null) {
                return;
            }
            if (hideViewAnimator != null && hideViewAnimator.isRunning()) {
                hideViewAnimator.cancel();
            }
            // Fades in the given layout, which createDemoLayout left at alpha 0.
            AnimatorManager.getInstance().fadeInAlpha(demoPlayerView.layout);
        }

        private void switchHideViewAndAnimator(DemoPlayerView demoPlayerView) {
            if (demoPlayerView == null) {
                return;
            }
            if (demoPlayerView.layout == null) {
                return;
            }
            // Fades the given layout from fully shown to invisible, then removes it and drops its
            // chain in the end callback.
            hideViewAnimator = ObjectAnimator.ofFloat(demoPlayerView.layout, "alpha", 1f, 0f);
            hideViewAnimator.setDuration(HIDE_VIEW_ANIMATOR_DURATION);
            hideViewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    demoPlayerView.hideView();
                    demoPlayerView.demoPlayerViewLast = null;
                }
            });
            hideViewAnimator.start();
        }

        View getView() {
            return layout;
        }

        boolean isPlaying() {
            // False once the video view has been released or stopped, which lets play start the
            // same template again.
            return videoView != null && videoView.isPlaying();
        }

        void onVolumeKeyEvent(KeyEvent keyEvent) {
            if (playerSounds == null || videoView == null) {
                return;
            }
            // Only volume up while muted unmutes; volume down never mutes the video.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && isSoundsMute) {
                ((AppCompatImageView) playerSounds).setImageDrawable(context.getDrawable(R.drawable.ic_story_tips_sounds));
                isSoundsMute = false;
                videoView.unmute();
            }
        }

        void release() {
            // Unregisters the outer player from the bus; the layout itself is removed by the outer
            // release.
            unregisterBus();
            playerSounds = null;
            if (videoView != null) {
                videoView.release();
                videoView = null;
            }
        }

        void start() {
            if (demoPlayerViewLast != null) {
                // Stops the replaced player; its stop starts the fade of that old layout because
                // the outer demoPlayerView already points at this new player.
                demoPlayerViewLast.stop();
            }
            if (videoView != null) {
                videoView.setVideoPath(videoPath);
                videoView.setOnFirstFrameCallback(() -> {
                    // At the first frame the old layout is removed for good and the new one faded
                    // in, so the swap shows no empty frame.
                    if (demoPlayerViewLast != null) {
                        demoPlayerViewLast.hideView();
                        demoPlayerViewLast = null;
                    }
                    // Uses the outer demoPlayerView field, which by this time may be a newer
                    // player than this one.
                    showViewAndAnimator(demoPlayerView);
                });
                videoView.start(true);
            }
        }

        void stop() {
            // Removes any older player still chained to this one.
            if (demoPlayerViewLast != null) {
                demoPlayerViewLast.hideView();
                demoPlayerViewLast = null;
            }
            // Reads the outer demoPlayerView field, not this instance; during a switch that field
            // is the new player, whose predecessor is this one, so this layout fades out.
            if (demoPlayerView.demoPlayerViewLast != null) {
                switchHideViewAndAnimator(demoPlayerView.demoPlayerViewLast);
            }
            playerSounds = null;
            if (videoView != null) {
                videoView.stop();
                videoView = null;
            }
        }
    }

    /**
     * 预览区域滑动切换模板的处理。
     */
    private View.OnTouchListener slideListener = new View.OnTouchListener() {

        // Set on ACTION_DOWN and cleared after a switch, so a single drag switches at most once.
        private Point downPoint;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (downPoint != null) {
                        Point movedPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                        storyTemplateSlide(movedPoint.x - downPoint.x, movedPoint.y - downPoint.y);
                    }
                    break;
                }
                default:
                    break;
            }
            // Always consumes the event so the drag keeps arriving here.
            return true;
        }

        // Gives the neighbour index for a drag, or UNKNOW_INDEX unless the drag runs mostly along
        // the active axis and is at least SLIDE_SLOP_PIXEL long. On TAH_FULL screens the axis and
        // direction follow the orientation; elsewhere a horizontal drag is used and RTL reverses
        // it. For example, left-to-right, deltaX 200, deltaY 30 and currentIndex 2 give 1.
        private int getSlideIndex(int deltaX, int deltaY) {
            int slideIndex;
            if (uiService.getUiType() == UiType.TAH_FULL &&
                (orientationChanged == 90 || orientationChanged == 270)) {
                // 外折屏竖态，滑动距离大于SLIDE_SLOP_PIXEL时才可以切换
                if (Math.abs(deltaX) < Math.abs(deltaY) || Math.abs(deltaX) < SLIDE_SLOP_PIXEL) {
                    return UNKNOW_INDEX;
                }
                // At 90 degrees a drag toward positive X goes back one template; at 270 the same
                // drag goes forward.
                slideIndex = (deltaX > 0) ? ((orientationChanged == 90) ? currentIndex - 1 : currentIndex + 1)
                    : ((orientationChanged == 90) ? currentIndex + 1 : currentIndex - 1);
            } else if (uiService.getUiType() == UiType.TAH_FULL) {
                // 外折屏横态，滑动距离大于SLIDE_SLOP_PIXEL时才可以切换
                if ((Math.abs(deltaY) < Math.abs(deltaX) || Math.abs(deltaY) < SLIDE_SLOP_PIXEL)) {
                    return UNKNOW_INDEX;
                }
                // At 0 degrees a downward drag goes back one template; other orientations reverse
                // this.
                slideIndex = (deltaY > 0) ? ((orientationChanged == 0) ? currentIndex - 1 : currentIndex + 1)
                    : ((orientationChanged == 0) ? currentIndex + 1 : currentIndex - 1);
            } else {
                // 其他屏滑动距离大于SLIDE_SLOP_PIXEL时才可以切换
                if ((Math.abs(deltaX) < Math.abs(deltaY) || Math.abs(deltaX) < SLIDE_SLOP_PIXEL)) {
                    return UNKNOW_INDEX;
                }
                boolean isRtl = AppUtil.isLayoutDirectionRtl();
                slideIndex = (deltaX > 0) ? isRtl ? currentIndex + 1 : currentIndex - 1 :
                    isRtl ? currentIndex - 1 : currentIndex + 1;
            }
            return slideIndex;
        }

        private void storyTemplateSlide(int deltaX, int deltaY) {
            // Drags that do not qualify are ignored and downPoint is kept, so the same drag may
            // still qualify later.
            int slideIndex = getSlideIndex(deltaX, deltaY);
            if (slideIndex == UNKNOW_INDEX) {
                return;
            }
            if (CustomConfigurationUtil.isSupportVlogMode()) {
                // With vlog mode support, swiping past the last template leaves for the dynamic
                // story mode group and marks in preferences that the user came from vlog.
                if (slideIndex >= vlogMusics.size()) {
                    PreferencesUtil
                        .writeString("persist_on_awhile", "story_template",
                            "mark_slide_from_vlog");
                    getStartPreviewManager().setCurrentModeGroup(null, "DynamicStoryModeGroup");
                    EffectModeTabBarController effectModeTabBar =
                        ActivityUtil.getCameraEnvironment(context).get(EffectModeTabBarController.class);
                    effectModeTabBar.updateTabView("DynamicStoryModeGroup");
                    return;
                }
                // Swiping before the first template does nothing in this branch.
                if (slideIndex < 0) {
                    return;
                }
                Logger.pass();
            } else {
                if (slideIndex >= vlogMusics.size()) {
                    // Without vlog mode support the list wraps around; for example with 5
                    // templates, index 5 becomes 0 and -1 becomes 4.
                    slideIndex = 0;
                } else if (slideIndex < 0) {
                    slideIndex = vlogMusics.size() - 1;
                } else {
                    Logger.pass();
                }
            }
            VlogMusic selectedTemplate = vlogMusics.get(slideIndex);
            // Selects the template through the feature value instead of calling play directly.
            uiService.setFeatureValue(FeatureId.VLOG_TEMPLATE, selectedTemplate.getId());
            downPoint = null;
        }
    };
}

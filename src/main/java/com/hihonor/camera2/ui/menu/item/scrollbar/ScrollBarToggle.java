/*
 * A camera menu toggle button that opens a scroll bar: it inflates the scroll_bar_toggle layout
 * and shows a static icon, a Lottie animation or a value text depending on scrollBarName and
 * featureId. Scroll bar callbacks switch the icon between normal and active and report fold and
 * unfold actions to the UserActionService. Layout, preview and anti-color events resize the button
 * and recolor its circle background, and the last layout and preview infos are cached so a later
 * rotation end or settings-page hide can re-run both updates. Visibility requests go through a
 * VisibleConflictableImpl and are forced to hidden while recording.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.RotateTextView;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.ui.element.FunctionalTextView;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.ui.element.RotateLinearLayout;
import com.hihonor.camera2.ui.element.VisibleConflictable;
import com.hihonor.camera2.ui.element.VisibleConflictableImpl;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.render.ViewName;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * scrollBarToggle
 *
 */
public class ScrollBarToggle extends LinearLayout implements OnScrollBarChangedListener,
        VisibleConflictable, PreviewChangedListener,
        UiConfigInterface.ItemViewLayoutChangedListener, ViewName {
    private static final String TAG = "ScrollBarToggle";

    /**
     * 按钮禁用时的透明度
     */
    private static final float ALPHA_03 = 0.3f;

    /**
     * Width budget for the value text; updateText subtracts the text view's horizontal padding
     * from it and does nothing at all if the result is not positive.
     */
    private static final float TEXT_WIDTH =
            AppUtil.getDimensionPixelSize(R.dimen.toggle_button_icon_text_width);

    /**
     * Upper bound for the value text size in pixels; updateText starts here and shrinks one pixel
     * per step.
     */
    private static final int MAX_TEXT_SIZE = AppUtil.dpToPixel(14);

    /**
     * Lower bound in pixels that the shrink loop in updateText never goes below, even when the
     * text still overflows.
     */
    private static final int MIN_TEXT_SIZE = AppUtil.dpToPixel(8);

    /**
     * Rotatable container of the button; the constructor reassigns its id from scrollBarName, and
     * its rotation feeds the preview-area test in onPreviewChanged.
     */
    private final View lytToggle;

    private final ViewGroup tvToggleTitleLayout;

    private final FunctionalTextView tvToggleTitle;

    private ImageView ivToggleImage;

    /**
     * 高亮Lottie动画视图
     */
    private LottieShadowView lottieViewToggle;

    private RotateTextView rotateTextView;

    /**
     * Circular background whose color updateAntiColor animates between the dark and normal button
     * colors.
     */
    private final View circleBtn;

    private Drawable icon;

    /**
     * Drawable shown while active; when null, updateActiveIcon shows the plain icon in both
     * states.
     */
    private Drawable activeIcon;

    /**
     * Compared with fixed names to choose the container id and with FeatureId names in
     * setIconInner; also sent as the data of fold and unfold actions.
     */
    private String scrollBarName;

    /**
     * Chooses Lottie or image display, the beauty animation, duplicate-click filtering and
     * accessibility text; null until setFeatureId is called.
     */
    private FeatureId featureId;

    /**
     * Time in ms of the last accepted click for portrait-type features; 0 means no click yet, so
     * the next one passes the 1000 ms check.
     */
    private long lastClickTime = 0L;

    /**
     * ToggleButton中UserActionService的调用
     */
    private UserActionService userActionService = null;

    /**
     * 是否允许点亮
     */
    private boolean isHighlightOnScrollShow = true;

    private String toastRes;

    //region 抗色 by anti-color

    private VisibleConflictable visibleConflictableImpl = new VisibleConflictableImpl(this);

    /**
     * True when the circle button's window position lies inside the preview area; recomputed on
     * the UI thread in onPreviewChanged.
     */
    private boolean inPreviewArea;

    /**
     * Latest value from the AntiColorBackgroundEvent; together with inPreviewArea it picks the
     * circle color.
     */
    private boolean isAntiBackground;

    /**
     * 滚动条是否正在显示
     */
    private boolean isScrollBarShowing = false;

    /**
     * for dynamic settings beauty lottieView anti-color
     */
    private boolean isAntiColorBlackBg;

    /**
     * Set by setVisibilityInReCording; while true, setVisible turns every request into a hide.
     */
    private boolean isRecording = false;

    /**
     * 是否可以点亮
     */
    private boolean isHighlightChangable = true;

    /**
     * Last non-null preview info, reused by the settings-page callback and the rotation animation
     * listener.
     */
    private PreviewAreaInfo previewAreaInfo;

    /**
     * Last non-null layout info, reused when the settings page is hidden.
     */
    private LayoutInfo layoutInfo;

    /**
     * Running circle color transition; kept so it can be cancelled before the next one starts.
     */
    private ValueAnimator animator;

    /**
     * Set by isNeedAntiColorBlackBg; read by isContinuousClicks to reject a click with an
     * unchanged value and by updateAntiColorBlackBg to choose the animation direction.
     */
    private String currentValue;

    private String scrollBarTitle;

    //endregion 抗色 by anti-color

    private UserActionService.ActionCallback onSettingPageHidden = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object data) {
                // Only a settings-page hide re-applies sizes and colors from the cached infos;
                // either may still be null, and both handlers return early on null.
                if (UserActionService.UserAction.ACTION_SETTING_PAGE.equals(action)
                        && "hide".equals(data)) {
                    onLayoutChanged(layoutInfo);
                    onPreviewChanged(previewAreaInfo);
                }
        }
    };

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Rotating lytToggle moves the circle on screen, so the preview-area test and color
            // are re-run with the cached info once the rotation ends.
            onPreviewChanged(previewAreaInfo);
        }
    };

    /**
     * ToggleImage背景的自定义大小，-1表示未设置
     */
    private int newIconBgSize = -1;

    /**
     * ToggleImage的自定义大小，-1表示未设置
     */
    private int newIconSize = -1;
    /**
     * Custom square size for lytToggle in phone and flip styles; -1 keeps the toggle_button_height
     * and toggle_button_width dimensions.
     */
    private int newIconLytSize = -1;
    /**
     * Name returned through the ViewName interface; empty until setName is called.
     */
    private String name = "";

    /**
     * 是否是地理标签下的功能条目
     */
    private boolean isLocationFunctionBar = false;

    /**
     * UserActionService is looked up only when the context is a BusController holding a
     * PlatformService, so it can stay null and each use checks it first.
     */
    private ScrollBarToggle(@NonNull Context context, @NonNull Bus bus, @Nullable Drawable icon, String scrollBarName) {
        super(context);
        this.icon = icon;
        final Context realContext = getContext();
        if (realContext instanceof BusController) {
            PlatformService platformService = ((BusController) realContext)
                    .getCameraEnvironment().get(PlatformService.class);
            if (platformService != null) {
                userActionService = platformService.getService(UserActionService.class);
            }
        }
        this.scrollBarName = scrollBarName;
        // Inflated into this view before the findViewById calls below, so every child field comes
        // from this layout.
        LayoutInflater.from(realContext).inflate(R.layout.scroll_bar_toggle, this);

        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
        //toggle button
        lytToggle = findViewById(R.id.rotate_layout_toggle);
        //toggle button title textview
        tvToggleTitleLayout = findViewById(R.id.toggle_button_title_layout);
        tvToggleTitle = findViewById(R.id.tv_toggle_button_title);
        // toggle button icon image
        ivToggleImage = findViewById(R.id.image_toggle);
        lottieViewToggle = findViewById(R.id.lottie_view_toggle);
        // 屏蔽Lottie的自带抗色
        lottieViewToggle.setAntiColorEnable(false);
        // 高亮值文本
        rotateTextView = findViewById(R.id.text_toggle);
        circleBtn = findViewById(R.id.circle_btn);

        // 设置滚动条的ID
        if ("beauty_extension_photo".equals(this.scrollBarName)) {
            lytToggle.setId(R.id.beauty_level);
        } else if ("fair_light_value".equals(this.scrollBarName)) {
            lytToggle.setId(R.id.fair_light_type);
        } else if ("effect_extension".equals(this.scrollBarName)) {
            lytToggle.setId(R.id.tab_bar_effect);
        } else {
            // Any other name keeps the id from the layout and only logs an error.
            Logger.e(TAG, "ScrollBar id not set.");
        }

        // A null icon skips the first display update and leaves the visibilities from the inflated
        // layout.
        if (this.icon != null) {
            setIconInner(this.icon);
        }
        // Registers this view on the bus so onAntiColorEvent receives anti-color background
        // events.
        bus.register(this);
        // Only a RotateLinearLayout reports rotation animation ends, which trigger a fresh
        // preview-area check.
        if (lytToggle instanceof RotateLinearLayout) {
            ((RotateLinearLayout) lytToggle).addAnimationListener(animatorListener);
        }
    }

    public ScrollBarToggle(Context context, Bus bus, Drawable icon, Drawable activeIcon,
            String scrollBarName, String scrollBarTitle) {
        // activeIcon is stored after the base constructor has already done its first display
        // update, and that update used only icon.
        this(context, bus, icon, scrollBarName);
        this.activeIcon = activeIcon;
        setScrollBarTitle(scrollBarTitle);
    }

    public ScrollBarToggle(Context context, Bus bus, Drawable icon, Drawable activeIcon,
            String scrollBarName) {
        // Same as the full constructor with a null title, which setScrollBarTitle shows as empty
        // text.
        this(context, bus, icon, activeIcon, scrollBarName, null);
    }

    private void updateActiveIcon(boolean active) {
        // Example: active true with activeIcon null still shows icon; active false always shows
        // icon.
        Drawable realIcon = active && activeIcon != null ? activeIcon : icon;
        setIconInner(realIcon);
    }

    private void updateIconInnerValue(String value) {
        updateText(value);
    }

    /**
     * 根据当前功能切换图标、Lottie动画与高亮值文本的显示
     *
     * @param icon icon
     */
    private void setIconInner(Drawable icon) {
        // The work runs through runOnMainThread so callers on any thread can change the display;
        // only the last branch applies the drawable argument.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The night ISO and shutter bars hide the image but leave the Lottie view's
                // visibility as it was.
                if (FeatureId.SUPER_NIGHT_ISO.name().equals(scrollBarName)
                        || FeatureId.SUPER_NIGHT_SHUTTER.name().equals(scrollBarName)) {
                    ivToggleImage.setVisibility(GONE);
                } else if (FeatureId.APERTURE_LEVEL.name().equals(scrollBarName)) {
                    ivToggleImage.setVisibility(GONE);
                    lottieViewToggle.setVisibility(GONE);
                    rotateTextView.setVisibility(VISIBLE);
                    // Returning early keeps rotateTextView visible so the aperture value text is
                    // shown instead of an icon; every other branch falls through and hides it.
                    return;
                } else if (FeatureId.PORTRAIT_BOKEH.equals(featureId)
                        || FeatureId.PORTRAIT_MODE.equals(featureId)
                        || FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER.equals(featureId)
                        || FeatureId.VIDEO_SWITCHING_ENTRY.equals(featureId)
                        || FeatureId.MACRO_EXPLICIT.equals(featureId)
                        || FeatureId.VIDEO_PORTRAIT_BOKEH.equals(featureId)
                        || FeatureId.HIGH_LIGHT_SNAPSHOT.equals(featureId)) {
                    // For these features the static image is hidden and the Lottie view carries
                    // the highlight animation instead.
                    ivToggleImage.setVisibility(GONE);
                    lottieViewToggle.setVisibility(VISIBLE);
                } else {
                    ivToggleImage.setImageDrawable(icon);
                    ivToggleImage.setVisibility(VISIBLE);
                    lottieViewToggle.setVisibility(GONE);
                }
                rotateTextView.setVisibility(GONE);
            }
        });
    }

    //region 抗色 by anti-color

    private void updateAntiColor() {
        // The dark color is used only when the button lies outside the preview and no anti-color
        // background is active; for example, inPreviewArea false and isAntiBackground false gives
        // custom_camera_color_circle_button_dark.
        boolean isAntiColor = !inPreviewArea && !isAntiBackground;
        // A transition still in progress is cancelled before the next one starts.
        if (!(animator == null || !animator.isRunning())) {
            animator.cancel();
        }
        Context context = getContext();
        @ColorInt int color = context.getColor(isAntiColor
                ? R.color.custom_camera_color_circle_button_dark
                : R.color.custom_camera_color_circle_button);
        // CircleColorAnimator returns an Optional; an empty result leaves animator null, which the
        // running check above accepts.
        animator = CircleColorAnimator.animate(color, circleBtn).orElse(null);
    }

    //endregion 抗色 by anti-color

    /**
     * 根据背景与当前值播放对应的美颜Lottie动画
     */
    private void updateAntiColorBlackBg() {
        String lottieName = null;
        if (FeatureId.PORTRAIT_BOKEH.equals(featureId)
                || FeatureId.PORTRAIT_MODE.equals(featureId)
                || FeatureId.VIDEO_PORTRAIT_BOKEH.equals(featureId)) {
            // isAntiColorBlackBg picks the black or white variant and currentValue picks the
            // direction; for example, a black background with "off" plays
            // beauty-black-on-off.json, and any other value leaves lottieName null.
            if (isAntiColorBlackBg && "on".equals(currentValue)) {
                lottieName = "beauty-black-off-on.json";
            }
            if (isAntiColorBlackBg && "off".equals(currentValue)) {
                lottieName = "beauty-black-on-off.json";
            }
            if (!isAntiColorBlackBg && "on".equals(currentValue)) {
                lottieName = "beauty-white-off-on.json";
            }
            if (!isAntiColorBlackBg && "off".equals(currentValue)) {
                lottieName = "beauty-white-on-off.json";
            }
            lottieViewToggle.setAndPlayAnimation(lottieName, true);
        }
    }

    /**
     * 按可用宽度缩小字号后显示高亮值文本
     *
     * @param value value
     */
    private void updateText(String value) {
        // With a non-positive width, the text, size, color and description are all left unchanged.
        final float maxWidth = TEXT_WIDTH - rotateTextView.getPaddingLeft()
                - rotateTextView.getPaddingRight();
        Paint textPaint = rotateTextView.getPaint();
        if (maxWidth > 0) {
            float textSize = MAX_TEXT_SIZE;
            // Example: if MAX_TEXT_SIZE is 42 px and the text first fits at 38 px, the loop
            // measures at 42, 41, 40, 39 and 38, then stops; text that never fits ends at
            // MIN_TEXT_SIZE.
            while (textSize > MIN_TEXT_SIZE) {
                textPaint.setTextSize(textSize);
                if (textPaint.measureText(value) <= maxWidth) {
                    break;
                }
                textSize = textSize - 1.0f;
                if (textSize <= MIN_TEXT_SIZE) {
                    textSize = MIN_TEXT_SIZE;
                    break;
                }
            }
            // Set in raw pixels because the size bounds are already converted from dp.
            rotateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rotateTextView.setText(value);
            rotateTextView.setTextColor(Util.getHighlightTextColor(getContext()));
            // 设置为光圈的时候，需要加fx的无障碍描述
            if (FeatureId.APERTURE_LEVEL.equals(featureId)) {
                // Formats the value into the accessibility suffix string and prefixes the aperture
                // title, using English locale rules.
                String content = String.format(Locale.ENGLISH,
                        AppUtil.getString(R.string.accessibility_button_suffix),
                        value);
                rotateTextView.setContentDescription(String.format(Locale.ENGLISH, "%s %s",
                        getContext().getString(R.string.aperture_title), content));
            }
            //设置高亮时候无障碍播报
            if (this.ivToggleImage != null && FeatureId.SLOW_MOTION_FPS.equals(featureId)) {
                ivToggleImage.announceForAccessibility(ivToggleImage.getContentDescription());
            }
        }
    }

    /**
     * Applies the custom sizes from setNewToggleImageParams; a value of -1 leaves that view's
     * layout params untouched.
     */
    private void updateWidthAndHeightOfIconToggle() {
        if (newIconBgSize != -1) {
            ViewGroup.LayoutParams layoutParams = circleBtn.getLayoutParams();
            layoutParams.width = newIconBgSize;
            layoutParams.height = newIconBgSize;
            circleBtn.setLayoutParams(layoutParams);
        }
        if (newIconSize != -1) {
            ViewGroup.LayoutParams iconParams = ivToggleImage.getLayoutParams();
            iconParams.width = newIconSize;
            iconParams.height = newIconSize;
            ivToggleImage.setLayoutParams(iconParams);
        }
    }

    private void updateWidthAndHeightOfLytToggle(LayoutInfo layoutInfo) {
        ViewGroup.LayoutParams layoutParams = lytToggle.getLayoutParams();
        BaseUiModel model = BaseUiModel.from(getContext());
        UiStyle uiStyle = model.getCurrentUiStyle();

        // Phone and flip styles use the custom square size or the defaults; other styles choose
        // width and height from the item orientation.
        if (uiStyle == UiStyle.PHONE
                || uiStyle == UiStyle.FLIP_STENTS
                || uiStyle == UiStyle.FLIP
                || uiStyle == UiStyle.TAH_FULL_STENTS) {
            // 手机及翻折样式下，优先使用自定义尺寸，未设置时使用默认尺寸
            layoutParams.height = newIconLytSize == -1
                    ? AppUtil.getDimensionPixelSize(R.dimen.toggle_button_height) : newIconLytSize;
            layoutParams.width = newIconLytSize == -1 ? AppUtil
                    .getDimensionPixelSize(R.dimen.toggle_button_width) : newIconLytSize;
        } else {
            // layoutInfo is non-null here because onLayoutChanged returns on null; a horizontal
            // item layout uses the landscape width as the height.
            if (layoutInfo.isItemViewIsHorizontalLayout()) {
                layoutParams.height = AppUtil.getDimensionPixelSize(R.dimen.landscape_toggle_button_width);
                layoutParams.width = AppUtil.getDimensionPixelSize(R.dimen.toggle_button_height);
            } else {
                layoutParams.height = AppUtil.getDimensionPixelSize(R.dimen.toggle_button_height);
                layoutParams.width = AppUtil.getDimensionPixelSize(R.dimen.landscape_toggle_button_width);
            }
        }
        lytToggle.setLayoutParams(layoutParams);
        // The title layout is hidden on every layout change, whatever title setScrollBarTitle set.
        tvToggleTitleLayout.setVisibility(GONE);
    }

    public FeatureId getFeatureId() {
        return featureId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public LottieShadowView getLottieToggleView() {
        return lottieViewToggle;
    }

    public View getLytToggleView() {
        return lytToggle;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getScrollBarName() {
        return scrollBarName;
    }

    public String getToastRes() {
        return toastRes;
    }

    public ImageView getToggleImageView() {
        return ivToggleImage;
    }

    // 1秒内重复点击或值未变化时视为重复点击
    public boolean isContinuousClicks(String value) {
        // Only portrait-type features with a non-null value are filtered, and all others return
        // false. A rejected click does not move lastClickTime; for example, with a click accepted
        // at 5000 ms, a click at 5600 ms is rejected, and one at 6100 ms with a new value is
        // accepted and stores 6100.
        if ((FeatureId.PORTRAIT_BOKEH.equals(featureId)
                || FeatureId.PORTRAIT_MODE.equals(featureId)
                || FeatureId.VIDEO_PORTRAIT_BOKEH.equals(featureId))
                && value != null) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < 1000 || value.equals(currentValue)) {
                Logger.d(TAG, "onClick: return! ");
                return true;
            }
            lastClickTime = currentTime;
        }
        return false;
    }

    @Override
    public boolean isLocationFunctionBar() {
        return isLocationFunctionBar;
    }

    /**
     * @param value 美颜高光动画路径
     * @param current 当前值
     * @return 适配背景后的动画路径
     */
    public String isNeedAntiColorBlackBg(String value, String current) {
        // Also stores current as currentValue for later duplicate-click checks. On a black
        // background only the two white beauty paths are swapped for their black versions; any
        // other path is returned as given.
        currentValue = current;
        if (isAntiColorBlackBg && "beauty-white-on-off.json".equals(value)) {
            return "beauty-black-on-off.json";
        }
        if (isAntiColorBlackBg && "beauty-white-off-on.json".equals(value)) {
            return "beauty-black-off-on.json";
        }
        return value;
    }

    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // The background flag is stored at once, and the recolor is posted to run later on the
        // view's UI thread.
        isAntiBackground = event.isAntiBackground();
        post(() -> updateAntiColor());
    }

    @Override

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The settings-page callback is registered only while attached, and onDetachedFromWindow
        // removes the same instance.
        if (userActionService != null) {
            userActionService.addActionCallback(onSettingPageHidden);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (userActionService != null) {
            userActionService.removeActionCallback(onSettingPageHidden);
        }
    }

    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            return;
        }
        this.layoutInfo = layoutInfo;

        // Icon sizes are applied before the container size; both use sizes stored earlier by
        // setNewToggleImageParams.
        updateWidthAndHeightOfIconToggle();
        updateWidthAndHeightOfLytToggle(layoutInfo);
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        if (previewAreaInfo == null) {
            Logger.d(TAG, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }
        this.previewAreaInfo = previewAreaInfo;
        // Posted so the circle's window location is read later on the UI thread; lytToggle's
        // rotation is passed truncated to whole degrees.
        post(() -> {
            inPreviewArea = previewAreaInfo.isInThePreviewArea(DevkitUiUtil.getLocationInWindow(circleBtn,
                    (int) lytToggle.getRotation()));
            updateAntiColor();
        });
    }

    @Override
    public void onScrollBarHidden(boolean scrollBarHasShown) {
        Logger.d(TAG, "onScrollBarHidden: ");
        // Deactivates only when highlighting is allowed and the bar was actually shown.
        if (isHighlightOnScrollShow && scrollBarHasShown) {
            setActive(false);
        }

        // The fold action is sent only if this toggle recorded the bar as showing, so a second
        // hide in a row sends nothing.
        if (userActionService != null
                && userActionService instanceof UserActionService.ActionCallback && isScrollBarShowing) {
            ((UserActionService.ActionCallback) userActionService).onAction(
                    UserActionService.UserAction.ACTION_FOLD_SCROLL_BAR, scrollBarName);
        }

        isScrollBarShowing = false;
    }

    @Override
    public void onScrollBarShown(boolean isFromUser) {
        Logger.d(TAG, "onScrollBarShown: ");
        // Only a show from the user lights the toggle; the unfold action below is sent on every
        // show.
        if (isHighlightOnScrollShow && isFromUser) {
            setActive(true);
        }

        if (userActionService != null) {
            ((UserActionService.ActionCallback) userActionService).onAction(
                    UserActionService.UserAction.ACTION_UNFOLD_SCROLL_BAR, scrollBarName);
        }

        isScrollBarShowing = true;
    }

    @Override
    public void onScrollBarValueChanged(String value, boolean shown) {
        Logger.d(TAG, "onScrollBarValueChanged, value:" + value + " isFromUser:"
                + shown);

        // The shown flag is only logged; the value goes to setIconInnerValue, which ignores empty
        // strings.
        setIconInnerValue(value);
    }

    public void resetClickTime() {
        // After the reset, the next click on a portrait-type feature is accepted unless its value
        // equals currentValue.
        lastClickTime = 0L;
    }

    public void setActive(boolean active) {
        // Switching between icon and activeIcon happens on the main thread through
        // updateActiveIcon.
        HandlerThreadUtil.runOnMainThread(() -> updateActiveIcon(active));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled toggle is drawn at 30% opacity and a re-enabled one at full opacity.
        setAlpha(enabled ? 1.0f : ALPHA_03);
    }

    public void setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
    }

    public void setHighlightChangable(boolean highlightChangable) {
        this.isHighlightChangable = highlightChangable;
        // Turning this off forces isHighlightOnScrollShow to false; turning it back on does not
        // restore it, and a later setHighlightOnScrollShow call is needed.
        if (!isHighlightChangable) {
            isHighlightOnScrollShow = false;
        }
    }

    public void setHighlightOnScrollShow(boolean highlightOnScrollShow) {
        if (isHighlightChangable) {
            // The icon changes only on a real change: switching to true while the bar is showing
            // lights the toggle, and switching to false always turns it off.
            if (this.isHighlightOnScrollShow != highlightOnScrollShow) {
                // 仅在滚动条显示且允许点亮时点亮，否则熄灭
                setActive(this.isScrollBarShowing && highlightOnScrollShow);
            }
            this.isHighlightOnScrollShow = highlightOnScrollShow;
        }

    }

    public void setIcon(Drawable icon) {
        // The new drawable is shown and then stored, so updateActiveIcon falls back to it from
        // then on.
        setIconInner(icon);
        this.icon = icon;
    }

    public void setIconInnerValue(String value) {
        // Null or empty values are dropped, so the text keeps its last value.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(
                () -> updateIconInnerValue(value));

    }

    @Override
    public void setLocationFunctionBar(boolean locationFunctionBar) {
        this.isLocationFunctionBar = locationFunctionBar;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setNewToggleImageParams(int newIconBgSize, int newIconSize, int newIconLytSize) {
        // The sizes are only stored and take effect on the next onLayoutChanged; -1 keeps the
        // default for that view.
        this.newIconBgSize = newIconBgSize;
        this.newIconSize = newIconSize;
        this.newIconLytSize = newIconLytSize;
    }

    public void setScrollBarTitle(String scrollBarTitle) {
        this.scrollBarTitle = scrollBarTitle;
        boolean isContentEmpty = StringUtil.isEmptyString(scrollBarTitle);
        // A title that StringUtil treats as empty is shown as an empty string.
        tvToggleTitle.setText(isContentEmpty ? "" : scrollBarTitle);
    }

    public void setToastRes(String toastRes) {
        this.toastRes = toastRes;
    }

    public void setVisibilityInReCording(int visibilityInReCording, boolean isRecording) {
        // Stores the recording flag read by setVisible and applies the given visibility directly,
        // bypassing the conflict handler.
        this.isRecording = isRecording;
        setVisibility(visibilityInReCording);
    }

    @Override
    public boolean setVisible(boolean visible, int type) {
        // While recording, every request becomes a hide through the shared conflict handler, so
        // the toggle stays hidden until isRecording is cleared.
        if (isRecording) {
            return visibleConflictableImpl.setVisible(false, type);
        }
        return visibleConflictableImpl.setVisible(visible, type);
    }
}

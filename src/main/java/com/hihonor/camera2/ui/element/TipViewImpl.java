/*
 * Shows one kind of on-screen camera tip (a toast, hint, text, text with image, text with
 * animation, toast with a view, or a bare image), fixed by the tip type given at construction. The
 * constructor inflates a layout for that type that holds a ViewStub. Each show method returns
 * early unless the type matches, stores the message, then inflates the stub on first use, binds
 * its child views, fills them and calls the inherited show(). hideTip clears the stored message
 * and hides the view. The message container's width is recomputed when views bind, when
 * orientation changes and when the UI type changes; in the TAH_FULL UI type it is sized between
 * the footer and tab bars.
 */
package com.hihonor.camera2.ui.element;

import uiinfo.UiInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.TipView;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.util.Objects;

/**
 * The tip type is bound for the instance's whole life, so one instance serves only one kind of
 * tip, and show calls meant for another type only log and return.
 */
public class TipViewImpl extends ConflictableLayout implements TipView {
    private static final String TAG = TipViewImpl.class.getSimpleName();

    private final int GESTURE_ICON_SIZE = 20;
    /**
     * Top margin that showToastInternal applies to toast text; it is read from resources once,
     * when the instance is created.
     */
    private final int CAMERA_TOAST_TEXT_MARGE_TOP = AppUtil.getDimensionPixelSize(R.dimen.camera_toast_text_marge_top);

    private Context context;
    /**
     * Set once in the constructor; it picks the layout in startInflate and gates every show
     * method.
     */
    private TipConfiguration.Type type;

    private LayoutInflater inflater;

    /**
     * Stays null until a ViewStub for this type is inflated and initMessageView binds it; the show
     * methods test it to decide whether they still need to inflate.
     */
    private TextView messageView;

    /**
     * Bound only by showTipTextWithView, which sets the drawable as its background.
     */
    private TextView imageView;

    /**
     * Last text passed to a show method, reset to empty by hideTip; the text-tip methods compare
     * against it so they log only when the text changes.
     */
    private String message = "";

    /**
     * Image child of the text-image, text-animation and image-only layouts; it is looked up once
     * after the stub inflates.
     */
    private ImageView custImageView;

    /**
     * Exists only in the text-animation layout; showTipTextWithAnimation shows either this view or
     * custImageView, never both.
     */
    private LottieAnimationView animationView;

    /**
     * Container whose width updateMessageViewWidth sets; while it is null, every width update is
     * skipped.
     */
    private LinearLayout messageParentView;

    /**
     * Degrees from the last onOrientationChanged call, 0 until then; only 90 and 270 switch the
     * TAH_FULL width to the bar-based calculation.
     */
    private int orientation;

    /**
     * TipViewImpl
     *
     * @param context context
     * @param type    type
     */
    public TipViewImpl(Context context, TipConfiguration.Type type) {
        this(context, type, null);
    }

    /**
     * TipViewImpl
     *
     * @param context context
     * @param type    type
     * @param attrs   attrs
     */
    public TipViewImpl(Context context, TipConfiguration.Type type, AttributeSet attrs) {
        this(context, type, attrs, 0);
    }

    /**
     * TipViewImpl
     *
     * @param context  context
     * @param type     type
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public TipViewImpl(Context context, TipConfiguration.Type type, AttributeSet attrs, int defStyle) {
        this(context, type, attrs, defStyle, 0);
    }

    /**
     * TipViewImpl
     *
     * @param context      context
     * @param type         type
     * @param attrs        attrs
     * @param defStyleRes  defStyleRes
     * @param defStyleAttr defStyleAttr
     */
    public TipViewImpl(Context context, TipConfiguration.Type type, AttributeSet attrs, int defStyleRes, int defStyleAttr) {
        // Every shorter constructor chains down to this one, passing null attributes and zero
        // styles.
        super(context, attrs, defStyleRes, defStyleAttr);
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);

        setGravity(Gravity.CENTER_HORIZONTAL);
        // startInflate reads both type and inflater, so it must come after they are assigned.
        startInflate();
        // A hardware layer keeps the tip drawn as one composited layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public int getPriority() {
        // Every tip type reports the same priority of zero.
        return 0;
    }

    @Override
    public void showToast(final String message, int length) {
        Logger.d(TAG, "showToast message: " + message + " duration" + length);
        // Only TIP_TOAST instances accept this call; length appears in the log but affects nothing
        // else here.
        if (type != TipConfiguration.Type.TIP_TOAST) {
            Logger.d(TAG, "showToast type error");
            return;
        }
        // Stored on the calling thread before the post, so getMessage returns the new text at
        // once, even before it is drawn.
        this.message = message;

        // The context is cast to Activity with no check, and the posted work goes through the
        // static handler on the UI thread.
        ActivityUtil.runOnUiThread((Activity) context, () -> handleShowToast(this, message));
    }

    public void setToastKey(String key) {
        // Posted to the main thread because setToastKeyInternal may inflate views and change their
        // styling.
        HandlerThreadUtil.runOnMainThread(() -> handleSetToastKey(this, key));
    }

    public void readToast(String message, String talkBackContent) {
        // Posted like setToastKey; the announcement happens later, on the main thread.
        HandlerThreadUtil.runOnMainThread(() -> handleReadToast(this, message, talkBackContent));
    }

    /**
     * Runs the posted part of readToast.
     */
    public static void handleReadToast(TipViewImpl tipView, String key, String talkBackContent) {
        tipView.readToastInternal(key, talkBackContent);
    }

    /**
     * Runs the posted part of showToast.
     */
    public static void handleShowToast(TipViewImpl tipView, String message) {
        tipView.showToastInternal(message);
    }

    /**
     * Runs the posted part of setToastKey.
     */
    public static void handleSetToastKey(TipViewImpl tipView, String key) {
        tipView.setToastKeyInternal(key);
    }

    /**
     * Inflates the toast stub if needed, then announces talkBackContent for accessibility only for
     * the two keys listed. Any other key does nothing, and key must not be null because a string
     * switch dereferences it.
     */
    private void readToastInternal(String key, String talkBackContent) {
        if (type != TipConfiguration.Type.TIP_TOAST) {
            return;
        }
        // After its first inflate a ViewStub leaves the hierarchy, so findViewById returns null
        // and the view bound earlier is kept.
        if (messageView == null) {
            ViewStub viewStubOnScreenToast = findViewById(R.id.viestub_on_screen_toast);
            if (null != viewStubOnScreenToast) {
                viewStubOnScreenToast.inflate();
                initMessageView();
            }
        }
        if (messageView == null) {
            return;
        }
        switch (key) {
        case "portrait_boken_toast":
        case "beauty_artistic_toast":
            messageView.announceForAccessibility(talkBackContent);
            break;
        default:
            break;
        }
    }

    /**
     * Chooses the toast's look by key, and must run before the toast is shown for that look to
     * apply to it. For example, "flash" gets toast_background, upper-case text and transparent
     * text if the view supports it, while any key not listed gets the black background and mixed
     * case.
     */
    private void setToastKeyInternal(String key) {
        if (type != TipConfiguration.Type.TIP_TOAST) {
            return;
        }
        if (messageView == null) {
            ViewStub viewStubOnScreenToast = findViewById(R.id.viestub_on_screen_toast);
            if (null != viewStubOnScreenToast) {
                viewStubOnScreenToast.inflate();
                initMessageView();
            }
        }
        // If no stub was found and nothing was bound before, the styling is skipped.
        if (messageView == null) {
            return;
        }
        switch (key) {
        case "video_hdr_toast":
        case "video_track_toast":
        case "feature_switch_toast":
        case "auto_high_light_toast":
        case "high_light_toast":
        case "collaboration_toast":
        case "auto_track_track_locked":
        case "back_hdr_toast":
        case "ultra_fusion":
        case "dual_video_pip":
        case "portrait_boken_toast":
        case "ai_tracking_toast":
        case "pro_param_locked_unlocked":
        case "audio_noise_reduction":
        case "dynamic_record_speed":
        case "onetake_gesture_recognition_toast":
        case "video_play_macro_block_overload":
        case "flash":
        case "high_light_portrait_toast":
        case "movie_slow_motion":
        case "multiple_shots_toast":
        case "super_stabilizer_toast":
        case "video_master_ai_toast":
        case "vlog_music":
        case "smart_capture_toast":
        case "front_hdr_toast":
        case "supernight_video":
        case "live_photo_toast":
        case "gif_mode_toast":
        case "beauty_artistic_toast":
        case "movie_time_lapse":
            messageView.setBackgroundResource(R.drawable.toast_background);
            messageView.setAllCaps(true);
            if (messageView instanceof TextTransparentTextView) {
                ((TextTransparentTextView) messageView).setTextTransparent(true);
            }
            break;
        default:
            messageView.setBackgroundResource(R.drawable.toast_background_black);
            messageView.setAllCaps(false);
            if (messageView instanceof TextTransparentTextView) {
                ((TextTransparentTextView) messageView).setTextTransparent(false);
            }
            break;
        }
    }

    /**
     * Runs on the UI thread through handleShowToast, and inflates the toast stub on first use.
     */
    private void showToastInternal(String message) {
        if (messageView == null) {
            ViewStub viewStubOnScreenToast = findViewById(R.id.viestub_on_screen_toast);
            if (null != viewStubOnScreenToast) {
                viewStubOnScreenToast.inflate();
                initMessageView();
            }
        }
        if (messageView == null) {
            Logger.d(TAG, "showToast messageView is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
        // The margin is only adjusted when the parent is a LinearLayout; other parameter types
        // keep their margins.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams toastLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            // The toast is pushed down by the configured margin, except in the TAH_FULL UI type or
            // the FLIP style, where its top margin is zero.
            if (UiInfoProvider.getUiInfo(context).uiType != UiType.TAH_FULL
                    && UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP) {
                toastLayoutParams.setMargins(0, CAMERA_TOAST_TEXT_MARGE_TOP, 0, 0);
            } else {
                toastLayoutParams.setMargins(0, 0, 0, 0);
            }
            messageView.setLayoutParams(toastLayoutParams);
        }
        messageView.setText(message);
        // Rescales the text from the default toast text size before the view is shown.
        AppUtil.setElementScale(messageView, AppUtil.getDimensionPixelSize(R.dimen.camera_toast_text_size_default));
        show();
    }

    private int getDefaultMarginTop() {
        // Landscape products take a configured margin and all others take 0;
        // resetTipTextLayoutParams uses this value as a top margin.
        return CustomConfigurationUtil.isLandScapeProduct() ? AppUtil.getDimensionPixelSize(R.dimen.default_bottom_tip_land_margin_bottom) : 0;
    }

    private void resetTipTextLayoutParams(TextView textView) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Only MarginLayoutParams carry topMargin; changing a field of the params does not trigger
        // a relayout by itself, hence requestLayout.
        if (null != layoutParams && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = getDefaultMarginTop();
            textView.requestLayout();
        }
    }

    @Override
    public TipConfiguration.Type getType() {
        return type;
    }

    @Override
    public void showHint(final String message) {
        // Logs even when the type is wrong, since the check follows.
        ControllerLogger.log("showHint message: ", message, TAG);
        if (type != TipConfiguration.Type.TIP_HINT) {
            Logger.d(TAG, "showHint type error");
            return;
        }

        this.message = message;
        // Unlike showToast and showTipText, this posts only when the context is an Activity;
        // otherwise the message is stored but nothing is shown.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    if (messageView == null) {
                        // Hint and text-view tips share the hint stub id, matching the shared
                        // layout in startInflate.
                        ViewStub viewStubOnScreenHint = findViewById(R.id.viestub_on_screen_hint);
                        if (null != viewStubOnScreenHint) {
                            viewStubOnScreenHint.inflate();
                            initMessageView();
                        }
                    }
                    if (messageView == null) {
                        Logger.d(TAG, "showHint messageView is null");
                        return;
                    }
                    messageView.setText(message);
                    show();
                }
            });
        }
    }

    @Override
    public void showTipText(final String message) {
        // Logs only when the text differs from the last one, so repeated calls with the same text
        // stay quiet; the log comes before the type check.
        if (!Objects.equals(this.message, message)) {
            Logger.d(TAG, Logger.Domain.GUI, "Show tip text message:" + message);
        }
        if (type != TipConfiguration.Type.TIP_TEXT_VIEW) {
            Logger.d(TAG, Logger.Domain.MISC, "Show tip type error");
            return;
        }

        this.message = message;
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                if (messageView == null) {
                    ViewStub viewStubOnScreenHint = findViewById(R.id.viestub_on_screen_hint);
                    if (null != viewStubOnScreenHint) {
                        viewStubOnScreenHint.inflate();
                        initMessageView();
                    }
                }
                if (messageView == null) {
                    Logger.d(TAG, "showHint messageView is null");
                    return;
                }
                // The top margin is reset on every show, to the landscape value or 0, before the
                // text is set.
                resetTipTextLayoutParams(messageView);
                messageView.setText(message);
                show();
            }
        });
    }

    @Override
    public void showTipTextWithImage(String message, Drawable drawable, int type) {
        if (this.type != TipConfiguration.Type.TIP_TEXT_IMAGE) {
            Logger.d(TAG, Logger.Domain.MISC, "Show tip type error");
            return;
        }
        if (!Objects.equals(this.message, message)) {
            Logger.d(TAG, Logger.Domain.GUI, "Show tip text message:" + message);
        }

        this.message = message;
        ActivityUtil.runOnUiThread((Activity) context, () -> {
            // Inflates when either view is missing. If the stub was already used and a view is
            // still null, the post returns without showing anything.
            if (messageView == null || custImageView == null) {
                ViewStub viewStubOnScreenHint = findViewById(R.id.viestub_on_screen_hint_imageview);
                if (null != viewStubOnScreenHint) {
                    viewStubOnScreenHint.inflate();
                    if (messageView == null) {
                        initMessageView();
                    }

                    if (custImageView == null) {
                        custImageView = findViewById(R.id.cust_imageview);
                    }
                } else {
                    return;
                }
            }
            if (messageView == null) {
                Logger.d(TAG, "show tip messageView is null");
                return;
            }
            if (custImageView == null) {
                Logger.d(TAG, "show tip custImageView is null");
                return;
            }
            // The tips container is rebuilt on each call before showing, so the earlier content
            // does not remain.
            updateTipsLayout(message, drawable, type);
            show();
        });
    }

    @Override
    public void showTipTextWithAnimation(String message, boolean isShowAnim) {
        if (this.type != TipConfiguration.Type.TIP_TEXT_ANIMATION) {
            Logger.d(TAG, Logger.Domain.MISC, "Show tip type error");
            return;
        }
        if (!Objects.equals(this.message, message)) {
            Logger.d(TAG, Logger.Domain.GUI, "Show tip text message:" + message);
        }
        this.message = message;

        // Inflation happens only while one of the three views is still unbound; once the stub is
        // used up, a missing view ends the call.
        if (messageView == null || custImageView == null || animationView == null) {
            ViewStub viewStubOnScreenHint = findViewById(R.id.viestub_on_screen_hint_animation);
            if (null != viewStubOnScreenHint) {
                viewStubOnScreenHint.inflate();

                if (custImageView == null) {
                    custImageView = findViewById(R.id.cust_imageview);
                }

                if (animationView == null) {
                    animationView = findViewById(R.id.cust_animationview);
                }

                if (messageView == null) {
                    initMessageView();
                }
            } else {
                return;
            }
        }

        // The views are checked in a fixed order, and the first missing one is logged and ends the
        // call.
        if (custImageView == null) {
            Logger.d(TAG, "show tip custImageView is null");
            return;
        } else if (animationView == null) {
            Logger.d(TAG, "show tip animationView is null");
            return;
        } else if (messageView == null) {
            Logger.d(TAG, "show tip messageView is null");
            return;
        }

        messageView.setText(this.message);
        // With animation on, the static image is hidden and the Lottie view plays; with it off,
        // the image returns and the animation is cancelled, not just hidden.
        if (isShowAnim) {
            custImageView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        } else {
            custImageView.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            animationView.cancelAnimation();
        }

        show();
    }

    public void showTipTextWithView(final String message, final Drawable viewDrawable) {
        Logger.d(TAG, "showTipTextWithView message: " + message);
        Logger.d(TAG, "showTipTextWithView viewDrawable: " + viewDrawable);
        // Both the message and the drawable are logged before the type check.
        if (type != TipConfiguration.Type.TIP_TOAST_WITH_VIEW) {
            Logger.d(TAG, "showTipTextWithView type error");
            return;
        }

        this.message = message;
        // Like showHint, nothing is posted when the context is not an Activity, though the message
        // has already been stored.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    if (messageView == null) {
                        final ViewStub viewStubOnScreenToast = findViewById(R.id.viewstub_on_screen_toast_with_view);
                        if (null != viewStubOnScreenToast) {
                            viewStubOnScreenToast.inflate();
                            initMessageView();
                        }
                    }
                    if (messageView == null) {
                        Logger.d(TAG, "showTipTextWithView messageView is null");
                        return;
                    }
                    messageView.setText(message);
                    // The image view is bound on first use, after the message stub has been
                    // handled.
                    if (imageView == null) {
                        initImageView();
                    }
                    // The drawable is set as the background, not as image content.
                    imageView.setBackground(viewDrawable);
                    show();
                }
            });
        }
    }

    /**
     * Does not touch the stored message, so getMessage keeps returning the last text tip.
     */
    public void showImageView(final Drawable viewDrawable) {
        Logger.d(TAG, "showImageView viewDrawable: " + viewDrawable);
        if (type != TipConfiguration.Type.TIP_IMAGEVIEW) {
            Logger.d(TAG, "showImageView type error");
            return;
        }
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    // This type has no message view; binding depends only on custImageView.
                    if (custImageView == null) {
                        ViewStub viewStubToast = findViewById(R.id.viewstub_on_screen_toast_imageview);
                        if (null != viewStubToast) {
                            viewStubToast.inflate();
                            custImageView = findViewById(R.id.cust_imageview);
                        }
                    }
                    if (custImageView == null) {
                        Logger.d(TAG, "showImageView custImageView is null");
                        return;
                    }
                    custImageView.setImageDrawable(viewDrawable);
                    show();
                }
            });
        }
    }

    @Override
    public void hideTip() {
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                // TIP_IMAGEVIEW never binds messageView, so it skips this check; for other types,
                // calling hideTip before any content was inflated does nothing.
                if (messageView == null && type != TipConfiguration.Type.TIP_IMAGEVIEW) {
                    Logger.d(TAG, "hideTip messageView is null");
                    return;
                }
                // Cleared so that the next show with the same text is treated as a change and
                // logged.
                message = "";
                hide();
            }
        });
    }

    public String getMessage() {
        return this.message;
    }

    private void initImageView() {
        // Looks up the image child by id within this view's inflated hierarchy.
        imageView = findViewById(com.bumptech.glide.R.id.image);
    }

    /**
     * Must run after a stub has inflated, because both lookups search the inflated views; it then
     * sizes the container at once.
     */
    private void initMessageView() {
        messageView = findViewById(com.bumptech.glide.R.id.message);
        messageParentView = findViewById(R.id.message_parent);
        updateMessageViewWidth();
    }

    public void onOrientationChanged(int orientation) {
        // Stored first because updateMessageViewWidth reads the orientation in the TAH_FULL case.
        this.orientation = orientation;
        updateMessageViewWidth();
    }

    /**
     * Resizes the container, then passes the UI type on to the message view if it implements the
     * callback.
     */
    public void onUiType(UiType uiType, boolean isFold) {
        updateMessageViewWidth();
        if (messageView instanceof OnUiTypeChangedCallback) {
            ((OnUiTypeChangedCallback) messageView).onUiType(uiType, isFold);
        }
    }

    private void startInflate() {
        Logger.d(TAG, "startInflate");
        // Types not listed here inflate nothing, so every later lookup returns null and the show
        // methods log or return.
        switch (type) {
        case TIP_HINT:
        case TIP_TEXT_VIEW:
            // Hint and text-view tips share one layout; they differ in showTipText resetting the
            // top margin.
            inflater.inflate(R.layout.viewstub_on_screen_hint, this, true);
            break;
        case TIP_TOAST_WITH_VIEW:
            inflater.inflate(R.layout.viewstub_on_screen_toast_with_view, this, true);
            break;
        case TIP_TOAST:
            inflater.inflate(R.layout.viewstub_on_screen_toast, this, true);
            break;
        case TIP_IMAGEVIEW:
            inflater.inflate(R.layout.viewstub_on_screen_toast_imageview, this, true);
            break;
        case TIP_TEXT_IMAGE:
            inflater.inflate(R.layout.viewstub_on_screen_hint_imageview, this, true);
            break;
        case TIP_TEXT_ANIMATION:
            inflater.inflate(R.layout.viewstub_on_screen_hint_animation, this, true);
            break;
        default:
            break;
        }
    }

    /**
     * update Message View Width
     */
    public void updateMessageViewWidth() {
        // Nothing is sized until initMessageView has bound the container.
        if (messageParentView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = messageParentView.getLayoutParams();
        if (UiInfoProvider.getUiInfo(context).uiType == UiType.TAH_FULL) {
            updateMessageViewWidthThaFull(layoutParams);
        } else {
            // Outside TAH_FULL, the FLIP UI type takes the portrait_circle_margin_top_tah_full
            // dimension as the width and any other type takes camera_tips_width.
            int adjustingMessageWidth = AppUtil.getDimensionPixelSize((UiInfoProvider.getUiInfo(context)
                    .uiType == UiType.FLIP) ? R.dimen.portrait_circle_margin_top_tah_full : R.dimen.camera_tips_width);
            layoutParams.width = adjustingMessageWidth;
        }
        messageParentView.setLayoutParams(layoutParams);
    }

    /**
     * At 90 and 270 degrees, the width is the gap between the footer and tab bars, less the margin
     * on both sides; any other orientation takes the fixed tips width.
     */
    private void updateMessageViewWidthThaFull(ViewGroup.LayoutParams layoutParams) {
        int toastMarginEnd = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2);
        if (orientation == 90) {
            int footerBottom = BaseUiModel.from(context).getContainerRect(Location.FOOTER_BAR, orientation).bottom;
            int tabBottom = BaseUiModel.from(context).getContainerRect(Location.TAB_BAR, orientation).top;
            // tabBottom holds the tab bar's top edge; for example, a footer bottom of 200, a tab
            // top of 1800 and a margin of 24 give 1800 - 200 - 48 = 1552.
            int width = tabBottom - footerBottom - 2 * toastMarginEnd;
            layoutParams.width = width;
        } else if (orientation == 270) {
            int footerTop = BaseUiModel.from(context).getContainerRect(Location.FOOTER_BAR, orientation).top;
            int tabTop = BaseUiModel.from(context).getContainerRect(Location.TAB_BAR, orientation).bottom;
            // Mirrors the 90-degree case with the edges swapped; a footer top of 1900, a tab
            // bottom of 300 and a margin of 24 also give 1552.
            int width = footerTop - tabTop - 2 * toastMarginEnd;
            layoutParams.width = width;
        } else {
            layoutParams.width = AppUtil.getDimensionPixelSize(R.dimen.camera_tips_width);
        }
    }

    /**
     * Empties the tips container and refills it by kind; only kind 0, gesture tips, adds views, so
     * any other kind leaves the container empty.
     */
    private void updateTipsLayout(String message, Drawable animation, int type) {
        LinearLayout tipContainer = findViewById(R.id.tips_view_layout);
        if (tipContainer == null) {
            return;
        }

        // Clearing first lets the same image and text views be added again on repeated calls,
        // since addView rejects a child that still has a parent.
        tipContainer.removeAllViews();

        switch (type) {
        // 0: gesture tips
        case 0:
            addGestureTips(tipContainer, message, animation);
            break;
        default:
            break;
        }
    }

    /**
     * Stacks the image above the text vertically; the text is added only when it is not empty, and
     * only then does the image get a bottom margin.
     */
    private void addGestureTips(LinearLayout viewGroup, String message, Drawable animation) {
        int messageMarginBottom = 0;
        viewGroup.setOrientation(LinearLayout.VERTICAL);

        viewGroup.addView(custImageView);
        if (!StringUtil.isEmptyString(message)) {
            viewGroup.addView(messageView);
            messageView.setText(message);
            messageMarginBottom = AppUtil.getDimensionPixelSize(R.dimen.text_with_image_tips_margin_bottom);
        }

        ViewGroup.LayoutParams layoutParams = custImageView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            // The image is made square, using one dimension for both width and height.
            imageLayoutParams.width = AppUtil.getDimensionPixelSize(R.dimen.gesture_tips_image_size);
            imageLayoutParams.height = AppUtil.getDimensionPixelSize(R.dimen.gesture_tips_image_size);
            imageLayoutParams.setMargins(0, 0, 0, messageMarginBottom);
            custImageView.setLayoutParams(imageLayoutParams);
        }
        // Glide loads the given drawable into the image view, which must already be in the
        // container by this point.
        Glide.with(context).load(animation).into(custImageView);
    }
}

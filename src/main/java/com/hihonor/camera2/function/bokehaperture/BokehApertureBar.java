/*
 * A bokeh aperture control that pairs a ruler seek bar, listing the aperture strings passed in,
 * with an on/off toggle, and reports both to a BokehApertureValueListener. Moving the ruler stores
 * the value, announces it and sends a persist request followed by a live change, with the persist
 * key picked by apertureType. Tapping the toggle flips enabled, redraws through applyState and
 * notifies the listener. onLayoutChanged rebuilds the view tree for phone, isTahFullStents, flip
 * or other layouts, and scheduleToggleAlignment then shifts the frame so the toggle lines up with
 * the fast function bar's left toggle. restoreState only stores fields, so its values reach the
 * seek bar at the next applyState or setApertureValue call.
 */
package com.hihonor.camera2.function.bokehaperture;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import accessibility.AccessibilityDelegateHelper;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.LayoutInfo.ElementLocation;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.FunctionalTextView;
import com.hihonor.camera2.ui.element.RotateRelativeLayout;
import com.hihonor.camera2.ui.functionview.SwitcherViewChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomApertureUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

public final class BokehApertureBar extends LinearLayout implements ScrollBarInterface, SwitcherViewChangedListener {
    private static final String TAG = BokehApertureBar.class.getSimpleName();
    /**
     * Pixel sizes are read once, when the class loads, and are shared by every instance and by
     * every layout branch below.
     */
    private static final int barShortSideLength = AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_phone);
    private static final int rulerSeekBarWidth = AppUtil.getDimensionPixelSize(R.dimen.beauty_portrait_ruler_seek_bar_width);
    private static final int topIconWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
    private static final int toggleIconBgWidth = AppUtil.getDimensionPixelSize(R.dimen.toggle_button_icon_bg_width);
    private static final int itemMidPadding = AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_mid_padding);
    private static final int horizontalMiddleMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
    private static final int itemMarginBottom = AppUtil.getDimensionPixelSize(R.dimen.image_scroll_bar_item_margin_bottom);
    private static final int elevenDp = AppUtil.getDimensionPixelSize(R.dimen.dp_11);
    /**
     * elapsedRealtime of the last toggle click that passed the throttle. It is only updated while
     * throttling is on and the skip flag is clear.
     */
    private long lastClickTime;
    private final BokehApertureValueListener valueListener;
    private Context context;
    private RulerSeekBar rulerSeekBar;
    private FrameLayout rootLayout;
    private RelativeLayout toggleRoot;
    /**
     * Positions in apertureValues that the seek bar marks with custom dots, computed from the raw
     * list given to the constructor.
     */
    private int[] keyLineIndices;
    private List<String> apertureValues;
    private BokehLottieShadowView shadowView;
    private FunctionalTextView statusText;
    private LinearLayout circleButton;
    private RotateRelativeLayout rotateLayout;
    private LinearLayout seekBarRoot;
    /**
     * True unless the five-argument constructor is given false. A companion bar hides its toggle
     * while the ruler is visible and is never realigned by scheduleToggleAlignment.
     */
    private boolean isMainBar;
    /**
     * Selected aperture text. It is passed to the seek bar, to the listener callbacks and to
     * restoreState's fallbacks.
     */
    private String apertureValue;
    /**
     * Toggle state. When false, applyState disables touch on the seek bar and dims it to 0.4
     * alpha.
     */
    private boolean enabled;
    /**
     * When true, toggle clicks less than 1000 ms after the last accepted one are dropped.
     */
    private boolean clickThrottled;
    /**
     * One-shot pass that lets the next toggle click bypass the throttle; onToggleClicked clears
     * it.
     */
    private boolean skipNextThrottle;
    private final TipsPlatformService tipsService;
    private OnScrollBarChangedListener scrollBarChangedListener;
    private String defaultValue;
    /**
     * Selects the persist keys in both the ruler listener and applyState. BOKEH_NONE leaves the
     * key empty.
     */
    private BokehApertureType apertureType = BokehApertureType.BOKEH_NONE;
    /**
     * Last preview start height applied to rootLayout, kept so that an unchanged height does not
     * move the layout again.
     */
    private float translationY;

    /**
     * Registered only on the companion bar. On a main bar, the toggle, its rotate layout and the
     * shadow stay visible. Otherwise they are hidden while the ruler is VISIBLE and shown again
     * for INVISIBLE or GONE.
     */
    private RulerSeekBar.OnRulerSeekBarVisibilityListener visibilityListener
            = new RulerSeekBar.OnRulerSeekBarVisibilityListener() {
        @Override
        public void onVisibilityChanged(int rulerSeekBarVisibility) {
            if (isMainBar) {
                toggleRoot.setVisibility(VISIBLE);
                rotateLayout.setVisibility(VISIBLE);
                shadowView.setVisibility(VISIBLE);
                Logger.d(TAG, "Enable click effect, need to set visible");
            } else {
                if (rulerSeekBarVisibility == VISIBLE) {
                    toggleRoot.setVisibility(GONE);
                    rotateLayout.setVisibility(GONE);
                    shadowView.setVisibility(GONE);
                } else {
                    toggleRoot.setVisibility(VISIBLE);
                    rotateLayout.setVisibility(VISIBLE);
                    shadowView.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * The BigDecimal overload is ignored; only text values are handled. For example, with
     * BOKEH_MOVIE_APERTURE a new value is persisted under "bokeh_movie_aperture_extension". With
     * BOKEH_NONE the listener is still called, but with an empty key.
     */
    private RulerSeekBar.OnRulerChangedListener rulerChangedListener = new RulerSeekBar.OnRulerChangedListener() {
        @Override
        public void onValueChanged(BigDecimal newValue) {
        }

        @Override
        public void onValueChanged(String newValue) {
            String persistKey = "";
            switch (apertureType) {
                case BOKEH_VIDEO_APERTURE:
                    persistKey = "bokeh_video_value_bokeh_aperture";
                    break;
                case BOKEH_PORTRAIT_APERTURE:
                    persistKey = PreferencesUtil.getPersistKey("bokeh_portrait_aperture_extension");
                    break;
                case BOKEH_MOVIE_APERTURE:
                    persistKey = "bokeh_movie_aperture_extension";
                    break;
                default:
                    break;
            }
            apertureValue = newValue;
            // The spoken text is the bokeh title, then the level word, then the raw value, with
            // nothing between them.
            rulerSeekBar.announceForAccessibility(context.getString(R.string.ai_cinema_effect_bokeh) +
                    AppUtil.getString(R.string.accessibility_level) + newValue);
            // The persist request goes out before the live change, so listeners see the stored
            // value first.
            valueListener.onPersistValueChanged(persistKey, apertureValue);
            valueListener.onBokehApertureValueChanged(apertureValue);
        }
    };

    /**
     * Only animation start is acted on. Its start height is converted by UiUtil into a vertical
     * shift of rootLayout. End and update events are ignored.
     */
    private PreviewChangedAnimatorUpdateListener previewAnimatorListener = new PreviewChangedAnimatorUpdateListener() {
        @Override
        public void onAnimationStart(float startHeight, Animator animation) {
            // floatEqual guards against reapplying the same shift when several animations start at
            // the same height.
            if (!Util.floatEqual(startHeight, translationY)) {
                translationY = startHeight;
                rootLayout.setTranslationY(UiUtil.getToggleViewHolderTranslationDistanceY(context, translationY));
            }
        }

        @Override
        public void onAnimationEnd(float endHeight, Animator animation) {
        }

        @Override
        public void onAnimationUpdate(float endHeight, float animFraction) {
        }
    };

    /**
     * Builds a main bar, which is the same as passing isMainBar = true.
     */
    public BokehApertureBar(@NonNull Context context, @NonNull List<String> apertureValue,
            BokehApertureValueListener valueListener, TipsPlatformService tipsService) {
        this(context, apertureValue, valueListener, tipsService, true);
    }

    /**
     * apertureValue supplies both the ruler's strings and its dot indices. valueListener is called
     * without null checks on every ruler change, toggle click and persisted applyState.
     */
    public BokehApertureBar(@NonNull Context context, @NonNull List<String> apertureValue,
            BokehApertureValueListener valueListener, TipsPlatformService tipsService, boolean isMainBar) {
        super(context, null);
        this.context = context;
        this.apertureValues = CustomApertureUtil.getApertureValueWithoutSymbol(apertureValue);
        this.keyLineIndices = CustomApertureUtil.getApertureKeyLineIndex(apertureValue, context);
        this.valueListener = valueListener;
        this.isMainBar = isMainBar;
        this.tipsService = tipsService;
        // With attachToRoot set to true, inflate adds the layout to this bar and returns this bar,
        // so the findViewById calls below find the children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.lyt_ruler_seek_title_bokeh_aperture_bar, this, true);

        rootLayout = findViewById(R.id.bokeh_aperture_frame_layout_root);
        toggleRoot = findViewById(R.id.bokeh_toggle_root_layout);
        shadowView = findViewById(R.id.iv_disable_bokeh_aperture);
        statusText = findViewById(R.id.tv_disable_bokeh_aperture);
        circleButton = findViewById(R.id.circle_btn);
        rotateLayout = findViewById(R.id.rotate_layout_disable_bokeh_aperture);
        seekBarRoot = findViewById(R.id.ruler_seekbar_layout_root);

        // Taps on the rotate layout are what toggle bokeh; the status text and shadow are not
        // given their own handler here.
        rotateLayout.setOnClickListener(v -> onToggleClicked());
        statusText.setText(this.context.getString(R.string.pop_item_on));
        statusText.setTypeface(FontProvider.getTypeface());

        this.rulerSeekBar = (RulerSeekBar) findViewById(R.id.ruler_seek_bar);
        // The main bar uses the main seek bar type. A companion bar gets the companion type, the
        // visibility listener, a fixed slider height and bottom padding.
        if (isMainBar) {
            this.rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.EFFECT_BOKEH_APERTURE_BAR);
        } else {
            this.rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.EFFECT_COMPANION_BOKEH_APERTURE_BAR);
            this.rulerSeekBar.setOnVisibilityListener(visibilityListener);
            this.rulerSeekBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtil
                    .getDimensionPixelSize(R.dimen.slider_bar_layout_height)));
            this.rulerSeekBar.setPadding(0, 0, 0,
                    AppUtil.getDimensionPixelSize(R.dimen.padding_option_select_start));
        }
        this.rulerSeekBar.setTitle(this.context.getString(R.string.ai_cinema_effect_bokeh));
        this.rulerSeekBar.setIconDrawables(null, null);
        this.rulerSeekBar.setCustomDotIndexArray(keyLineIndices);
        this.rulerSeekBar.setStringValues(this.apertureValues);
        this.rulerSeekBar.setValueByText(this.apertureValue);
        this.rulerSeekBar.setOnRulerChangedListener(rulerChangedListener);
        // The seek bar calls this back to show the open-bokeh toast.
        this.rulerSeekBar.setOnShowTipsListener(() -> showOpenBokehToast());
        // Draws the initial state from the field defaults: off, no announcement, animation flag
        // set, type BOKEH_NONE and nothing persisted. This replaces the on text set above with the
        // off text and dims the ruler.
        applyState(enabled, false, true, apertureType, false);
        // Because inflate returned this bar, these params make the bar full width and
        // barShortSideLength tall, and the accessibility helper is attached to it.
        if (view != null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barShortSideLength));
            new AccessibilityDelegateHelper(getContext(), view);
        }
        UiController uiController = ActivityUtil.getCameraEnvironment(context).get(UiController.class);
        // Preview animation starts from now on drive rootLayout's vertical translation through
        // previewAnimatorListener.
        uiController.addPreviewChangedAnimatorUpdateListener(previewAnimatorListener);
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        this.scrollBarChangedListener = listener;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * After the change, isShown() decides which callback fires. It also checks ancestors, so
     * setting VISIBLE under a hidden parent reports the bar as hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (scrollBarChangedListener != null) {
            if (isShown()) {
                scrollBarChangedListener.onScrollBarShown(true);
            } else {
                scrollBarChangedListener.onScrollBarHidden(true);
            }
        }
    }

    /**
     * Has no effect. apertureValue is changed through setApertureValue, restoreState and the ruler
     * listener.
     */
    @Override
    public void setValue(String objectValue) {
    }

    /**
     * On isTahFullStents devices, every layout pass queues a fresh alignment of the toggle.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (UiUtil.isTahFullStents(context)) {
            scheduleToggleAlignment();
        }
    }

    /**
     * Only one branch runs, in this order of checks: phone UI, isTahFullStents, flip style, then
     * all others. Each branch detaches views before re-adding them, because a view can have only
     * one parent.
     */
    @Override
    public void onLayoutChanged(final LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            return;
        }
        Logger.d(TAG,
                new StringBuilder("LayoutChange, onLayoutChanged orientation：")
                        .append(layoutInfo.getSensorOrientation()).toString());
        LayoutParams frameLayoutParams;
        LayoutParams layoutParams;
        // Phone: the toggle comes first and the ruler second in one horizontal row. The toggle is
        // a topIconWidth square, bottom-aligned, and the row is realigned once it is laid out.
        if (UiUtil.isPhoneUiType(context)) {
            AppUtil.setElementScale(circleButton, -1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, barShortSideLength);
            setLayoutParams(lp);

            AppUtil.updateLayout(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
            // Both containers are emptied so that toggleRoot, rulerSeekBar and seekBarRoot lose
            // their old parents before addView.
            rootLayout.removeAllViews();
            seekBarRoot.removeAllViews();
            seekBarRoot.setOrientation(HORIZONTAL);

            layoutParams = (LayoutParams) rulerSeekBar.getLayoutParams();
            layoutParams.width = rulerSeekBarWidth;
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            rulerSeekBar.setLayoutParams(layoutParams);

            // ruler seek bar root layout
            seekBarRoot.addView(toggleRoot);
            seekBarRoot.addView(rulerSeekBar);
            rootLayout.addView(seekBarRoot);

            // Toggle button style info
            layoutParams = (LayoutParams) toggleRoot.getLayoutParams();
            layoutParams.height = layoutParams.width = topIconWidth;
            layoutParams.setMarginStart(itemMidPadding);
            layoutParams.bottomMargin = itemMarginBottom;
            layoutParams.setMarginEnd(0);
            layoutParams.gravity = Gravity.BOTTOM;
            toggleRoot.setLayoutParams(layoutParams);

            frameLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
            frameLayoutParams.setMargins(0, 0, 0, 0);
            rootLayout.setLayoutParams(frameLayoutParams);

            scheduleToggleAlignment();
        } else if (UiUtil.isTahFullStents(getContext())) {
            int is90or180or270 = layoutInfo.getSensorOrientation();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);

            AppUtil.updateLayout(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
            rootLayout.removeAllViews();
            seekBarRoot.removeAllViews();
            seekBarRoot.setOrientation(HORIZONTAL);

            layoutParams = (LayoutParams) rulerSeekBar.getLayoutParams();
            layoutParams.width = rulerSeekBarWidth;
            rulerSeekBar.setLayoutParams(layoutParams);

            if (is90or180or270 == 90 || is90or180or270 == 180) {
                seekBarRoot.addView(rulerSeekBar);
                seekBarRoot.addView(toggleRoot);
            } else {
                seekBarRoot.addView(toggleRoot);
                seekBarRoot.addView(rulerSeekBar);
            }
            rootLayout.addView(seekBarRoot);

            layoutParams = (LayoutParams) toggleRoot.getLayoutParams();
            if (is90or180or270 == 90 || is90or180or270 == 180) {
                layoutParams.topMargin = itemMarginBottom;
                layoutParams.gravity = Gravity.TOP;
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(itemMidPadding);
            } else {
                layoutParams.bottomMargin = itemMarginBottom;
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.setMarginStart(itemMidPadding);
                layoutParams.setMarginEnd(0);
            }
            toggleRoot.setLayoutParams(layoutParams);

            frameLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
            frameLayoutParams.setMargins(0, 0, 0, 0);
            rootLayout.setLayoutParams(frameLayoutParams);

            scheduleToggleAlignment();
        } else if (UiUtil.isFlipUiStyle(getContext())) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            AppUtil.updateLayout(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);

            layoutParams = (LayoutParams) rulerSeekBar.getLayoutParams();
            if (layoutInfo.getElementLocation() == ElementLocation.LEFT_TO_RIGHT) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(horizontalMiddleMargin + toggleIconBgWidth);
            } else {
                layoutParams.setMarginStart(horizontalMiddleMargin + toggleIconBgWidth);
                layoutParams.setMarginEnd(0);
            }
            rulerSeekBar.setLayoutParams(layoutParams);

            layoutParams = (LayoutParams) toggleRoot.getLayoutParams();
            layoutParams.height = layoutParams.width = toggleIconBgWidth;
            if (layoutInfo.getElementLocation() == ElementLocation.LEFT_TO_RIGHT) {
                layoutParams.setMarginStart(horizontalMiddleMargin);
                layoutParams.setMarginEnd(0);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = itemMarginBottom;
            } else {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(horizontalMiddleMargin);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = itemMarginBottom;

            }
            toggleRoot.setLayoutParams(layoutParams);

            seekBarRoot.removeAllViews();
            seekBarRoot.setOrientation(HORIZONTAL);
            if (layoutInfo.getElementLocation() == ElementLocation.LEFT_TO_RIGHT) {
                seekBarRoot.addView(toggleRoot);
                seekBarRoot.addView(rulerSeekBar);
            } else {
                seekBarRoot.addView(rulerSeekBar);
                seekBarRoot.addView(toggleRoot);
            }
            rootLayout.removeAllViews();
            rootLayout.addView(seekBarRoot);
        } else {
            if (rulerSeekBar != null) {
                rulerSeekBar.onLayoutChanged(layoutInfo);
            }
            FrameLayout.LayoutParams toggleLayoutParams;
            // Horizontal: the ruler is widened by one icon width, and the toggle goes to the
            // frame's top-left for LEFT_TO_RIGHT or bottom-right otherwise.
            if (layoutInfo.isItemViewIsHorizontalLayout()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                setLayoutParams(lp);

                AppUtil.updateLayout(rootLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
                rootLayout.removeAllViews();
                seekBarRoot.removeAllViews();
                seekBarRoot.setGravity(Gravity.CENTER_VERTICAL);

                layoutParams = (LayoutParams) rulerSeekBar.getLayoutParams();
                layoutParams.width = rulerSeekBarWidth + topIconWidth;
                rulerSeekBar.setLayoutParams(layoutParams);

                // ruler seek bar root layout
                seekBarRoot.addView(rulerSeekBar);
                rootLayout.addView(seekBarRoot);

                // Adding the toggle straight to the frame gives it FrameLayout params, which makes
                // the FrameLayout cast below valid.
                rootLayout.addView(toggleRoot);

                // Toggle button style info
                toggleLayoutParams = (FrameLayout.LayoutParams) toggleRoot.getLayoutParams();
                if (layoutInfo.getElementLocation() == ElementLocation.LEFT_TO_RIGHT) {
                    toggleLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    if (AppUtil.isLayoutDirectionRtl()) {
                        toggleLayoutParams.setMarginEnd(itemMarginBottom);
                    } else {
                        toggleLayoutParams.setMarginStart(itemMarginBottom);
                    }
                    toggleLayoutParams.setMargins(0, itemMarginBottom, 0, 0);
                } else {
                    toggleLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    if (AppUtil.isLayoutDirectionRtl()) {
                        toggleLayoutParams.setMarginStart(itemMarginBottom);
                    } else {
                        toggleLayoutParams.setMarginEnd(itemMarginBottom);
                    }
                    toggleLayoutParams.setMargins(0, 0, 0, itemMarginBottom);
                }
                toggleRoot.setLayoutParams(toggleLayoutParams);

                // Middle position
                frameLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
                // Centres the ruler and icon block across the screen. For example, with a 1080 px
                // screen, an 800 px ruler and an 80 px icon, the margin is (1080 - 800 - 80) / 2 =
                // 100 px, applied on the right in RTL and on the left otherwise.
                int margin = (AppUtil.getScreenWidth() - rulerSeekBarWidth - topIconWidth) / 2;
                if (AppUtil.isLayoutDirectionRtl()) {
                    frameLayoutParams.setMargins(0, 0, margin, 0);
                } else {
                    frameLayoutParams.setMargins(margin, 0, 0, 0);
                }
                rootLayout.setLayoutParams(frameLayoutParams);
            } else {
                // Vertical: the bar wraps its width and fills the height. The ruler's height
                // becomes ruler width plus icon width, and the toggle sits bottom-left for
                // BELOW_TO_ABOVE or top-right otherwise.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                setLayoutParams(lp);

                // Update layout info
                AppUtil.updateLayout(rootLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                rootLayout.removeAllViews();
                seekBarRoot.removeAllViews();
                seekBarRoot.setGravity(Gravity.CENTER_HORIZONTAL);

                layoutParams = (LayoutParams) rulerSeekBar.getLayoutParams();
                layoutParams.height = rulerSeekBarWidth + topIconWidth;
                rulerSeekBar.setLayoutParams(layoutParams);

                // ruler seek bar root layout
                seekBarRoot.addView(rulerSeekBar);
                rootLayout.addView(seekBarRoot);

                rootLayout.addView(toggleRoot);

                // Toggle button style info
                toggleLayoutParams = (FrameLayout.LayoutParams) toggleRoot.getLayoutParams();
                toggleLayoutParams.setMarginStart(0);
                toggleLayoutParams.setMarginEnd(elevenDp);
                if (layoutInfo.getElementLocation() == ElementLocation.BELOW_TO_ABOVE) {
                    toggleLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    toggleLayoutParams.setMargins(0, 0, 0, itemMarginBottom);
                } else {
                    toggleLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    toggleLayoutParams.setMargins(0, itemMarginBottom, 0, 0);
                }
                toggleRoot.setLayoutParams(toggleLayoutParams);

                // Middle position
                frameLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
                // The same centring as the horizontal case, applied vertically with screen height
                // and a top margin only.
                int margin = (AppUtil.getScreenHeight() - rulerSeekBarWidth - topIconWidth) / 2;
                frameLayoutParams.setMargins(0, margin, 0, 0);
                rootLayout.setLayoutParams(frameLayoutParams);
            }
            // Only this branch requests a new layout explicitly after changing the params.
            requestLayout();
        }
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        if (previewAreaInfo == null) {
            Logger.d(TAG, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }
        // Posted to the view's queue, so the button's window position is read on the UI thread
        // after the current pass.
        post(() -> updateCircleButtonBackground(previewAreaInfo));
    }

    /**
     * EventBus subscriber. An ORIENTATION_UNKNOWN reading is ignored, and the view changes are
     * handed to the main thread.
     */
    @Subscribe
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        if (orientationChanged.getOrientationChanged() == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> updateToggleOrientation(orientationChanged));
    }

    public boolean isBokehEnabled() {
        return enabled;
    }

    /**
     * Turns on or off the one-second click throttle checked in onToggleClicked.
     */
    public void setClickThrottled(boolean throttle) {
        this.clickThrottled = throttle;
    }

    /**
     * Stores the text and moves the ruler to it at once, without notifying the listener or
     * persisting.
     */
    public void setApertureValue(String aperture) {
        this.apertureValue = aperture;
        rulerSeekBar.setValueByText(apertureValue);
    }

    /**
     * Kept as restoreState's fallback and also passed to the seek bar when it exists.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        if (rulerSeekBar != null) {
            rulerSeekBar.setDefaultValue(defaultValue);
        }
    }

    /**
     * Lets exactly one upcoming toggle click bypass the throttle. That click does not update
     * lastClickTime.
     */
    public void suppressNextThrottle() {
        skipNextThrottle = true;
    }

    /**
     * Chooses apertureValue in this order: the given text if it is non-empty, then defaultValue,
     * then the middle list entry. It also sets enabled, but no view is updated.
     */
    public void restoreState(final String apertureStr, final boolean bokehFlag) {
        if (TextUtils.isEmpty(apertureStr)) {
            if (TextUtils.isEmpty(defaultValue)) {
                // Fall back to the middle entry of the aperture list
                int index = (int) (apertureValues.size() * 0.5F + 0.5F) - 1;
                String value = null;
                if (index >= 0 && index < apertureValues.size()) {
                    value = String.valueOf(apertureValues.get(index));
                }

                this.apertureValue = value;
            } else {
                this.apertureValue = defaultValue;
            }
        } else {
            this.apertureValue = apertureStr;
        }
        this.enabled = bokehFlag;
    }

    /**
     * Uses the light circle background when the button's window rectangle, taken at the rotate
     * layout's current rotation, lies in the preview area, and the dark one otherwise.
     */
    private void updateCircleButtonBackground(PreviewAreaInfo previewAreaInfo) {
        int backgroundId;
        if (previewAreaInfo.isInThePreviewArea(
                DevkitUiUtil.getLocationInWindow(circleButton, (int) rotateLayout.getRotation()))) {
            backgroundId = R.drawable.bg_circle_button;
        } else {
            backgroundId = R.drawable.bg_circle_button_dark;
        }
        circleButton.setBackground(context.getDrawable(backgroundId));
    }

    /**
     * Shows the open-bokeh tip as a 3000 ms toast in the local text direction and speaks it
     * through the seek bar. Without a context or tips service, it only logs.
     */
    private void showOpenBokehToast() {
        if (context != null && tipsService != null) {
            String tips = context.getString(R.string.open_bokeh_toggle);
            tipsService.showToast(LocalizeUtil.getStringInLocalDirection(tips), "front_hdr_toast", 3000);
            rulerSeekBar.announceForAccessibility(tips);
        } else {
            Logger.w(TAG, "context or tipService is null");
        }
    }

    /**
     * Rotates the toggle, animating unless the event came from registration. The status text gets
     * the portrait width at 0 or 180 degrees and the landscape width at 90 or 270.
     */
    private void updateToggleOrientation(GlobalChangeEvent.OrientationChanged orientationChanged) {
        int orientation = orientationChanged.getOrientationChanged();
        rotateLayout.setOrientation(orientation, !orientationChanged.isProducedByRegisterCall());
        int landWidth = AppUtil.getDimensionPixelSize(R.dimen.toggle_text_width_land);
        int textWidth = orientationChanged.getOrientationChanged() % 180 == 0
                ? AppUtil.getDimensionPixelSize(R.dimen.portrait_tab_item_tv_width) : landWidth;
        statusText.getLayoutParams().width = textWidth;
        statusText.requestLayout();
    }

    /**
     * For example, with throttling on, a click at 5000 ms is accepted, one at 5600 ms is dropped
     * (600 < 1000) without moving lastClickTime, and one at 6100 ms is accepted.
     */
    private void onToggleClicked() {
        // Ignore clicks within one second while throttling, unless the next click was allowed through
        if (!skipNextThrottle && clickThrottled) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < 1000L) {
                Logger.d(TAG, "onClick: return!");
                return;
            }
            lastClickTime = now;
        } else {
            skipNextThrottle = false;
        }
        enabled = !enabled;
        // Announces the change, skips the animation flag and persists the new toggle state before
        // the listener hears about it.
        applyState(enabled, true, false, apertureType, true);
        valueListener.onBokehApertureChanged(apertureValue, enabled);
        VibrateUtil.doClick();
        // Turning bokeh off inside an effect bar transient holder also asks that holder to refresh
        // its transient view.
        if (!enabled && getParent() instanceof EffectBarTransientViewHolder) {
            ((EffectBarTransientViewHolder) getParent()).refreshTransientView(true);
        }
    }

    /**
     * Alignment runs only for a main bar whose toggle exists and is visible. It is posted to the
     * toggle so positions are read after the pending layout.
     */
    private void scheduleToggleAlignment() {
        final UiServiceInterface uiService = ActivityUtil.getUiService(this.getContext());
        if (this.toggleRoot == null || this.toggleRoot.getVisibility() != View.VISIBLE || !isMainBar) {
            Logger.i(TAG, "Bokeh toggle status is no need update.");
            return;
        }
        this.toggleRoot.post(new Runnable() {
            @Override
            public void run() {
                alignWithLeftToggle(uiService);
            }
        });
    }

    /**
     * Applies only when the UI service is a UiServiceImpl. The anchor's scale is set to 1 just for
     * the measurement and then restored, so its unscaled window rectangle is used.
     */
    private void alignWithLeftToggle(UiServiceInterface uiService) {
        if (uiService instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
            View anchor = uiServiceImpl.getContainerManager().getContainer(Location.FAST_FUNCTION_BAR).getView()
                    .findViewById(R.id.left_toggle_layout);
            if (anchor == null) {
                Logger.i(TAG, "The target view is empty.");
                return;
            }
            float anchorScaleX = anchor.getScaleX();
            float anchorScaleY = anchor.getScaleY();
            anchor.setScaleX(1f);
            anchor.setScaleY(1f);
            Rect rect1 = DevkitUiUtil.getLocationInWindow(anchor);
            anchor.setScaleX(anchorScaleX);
            anchor.setScaleY(anchorScaleY);
            Rect rect2 = DevkitUiUtil.getLocationInWindow(toggleRoot);
            if (rect1 == null || rect2 == null) {
                Logger.i(TAG, "Rect is null, no need update.");
                return;
            }
            if (rootLayout == null) {
                Logger.i(TAG, "Bokeh aperture frame layout root is null, no need update.");
                return;
            }
            // Shifts the frame by the gap between anchor and toggle; for example, anchor top 300
            // and toggle top 280 add 20 px to translationY. The rectangles already include the
            // current translation, so a repeat call finds them equal and changes nothing.
            if (rect1.top != rect2.top) {
                rootLayout.setTranslationY(
                        rootLayout.getTranslationY() + rect1.top - rect2.top);
            }
            if (rect1.left != rect2.left) {
                rootLayout.setTranslationX(
                        rootLayout.getTranslationX() + rect1.left - rect2.left);
            }
        }
    }

    /**
     * Sets enabled and apertureType before anything else, so later ruler changes persist under
     * keys for the new type. The lottie file and useAnimation go to the shadow view, and persist
     * writes "true" or "false" under the toggle-state key.
     */
    public final void applyState(boolean nextEnabled, boolean announce, boolean useAnimation,
            BokehApertureType type, boolean persist) {
        this.enabled = nextEnabled;
        this.apertureType = type;
        String persistKey = "";
        switch (apertureType) {
            case BOKEH_VIDEO_APERTURE:
                persistKey = "bokeh_video_toggle_state_bokeh_aperture";
                break;
            case BOKEH_PORTRAIT_APERTURE:
                persistKey = PreferencesUtil.getPersistKey("bokeh_portrait_aperture_toggle_state");
                break;
            case BOKEH_MOVIE_APERTURE:
                persistKey = "bokeh_movie_aperture_toggle_state";
                break;
            default:
                break;
        }
        if (nextEnabled) {
            shadowView.setAndPlayAnimation("bokeh_aperture_white_off_on.json", useAnimation);
            statusText.setText(context.getString(R.string.pop_item_on));
            shadowView.setContentDescription(context.getString(R.string.bokeh_enabled));
            rulerSeekBar.setTouchEnabled(true);
            rulerSeekBar.setAlpha(1.0F);
            if (persist) {
                valueListener.onPersistValueChanged(persistKey, "true");
            }
            if (announce) {
                shadowView.announceForAccessibility(context.getString(R.string.bokeh_enabled));
            }
        } else {
            shadowView.setAndPlayAnimation("bokeh_aperture_white_on_off.json", useAnimation);
            statusText.setText(context.getString(R.string.pop_item_off));
            shadowView.setContentDescription(context.getString(R.string.bokeh_disabled));
            rulerSeekBar.setTouchEnabled(false);
            rulerSeekBar.setAlpha(0.4F);
            if (persist) {
                valueListener.onPersistValueChanged(persistKey, "false");
            }
            if (announce) {
                shadowView.announceForAccessibility(context.getString(R.string.bokeh_disabled));
            }
        }
        // Runs in both states, so every call moves the ruler to the current apertureValue,
        // including values stored earlier by restoreState.
        rulerSeekBar.setValueByText(apertureValue);
    }

    /**
     * BOKEH_NONE is the starting type. It matches no case in either switch, so both the value and
     * toggle-state keys stay empty.
     */
    public enum BokehApertureType {
        BOKEH_NONE, BOKEH_VIDEO_APERTURE, BOKEH_PORTRAIT_APERTURE, BOKEH_MOVIE_APERTURE
    }
}

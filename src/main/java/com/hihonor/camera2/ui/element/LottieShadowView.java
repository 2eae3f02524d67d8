/*
 * An animated icon view built on Lottie that draws a blurred, darkened copy of its current
 * drawable underneath the icon, and tints the icon for an anti-color background. It turns with the
 * device orientation it gets over an event bus, and passes mark swap data on to listeners kept per
 * location. setAndPlayAnimation loads a composition in the background, and once it loads,
 * onLottieCompositionLoaded either plays it or jumps to its last frame. The animator listener and
 * onSizeChanged set flags that tell onDraw when to rebuild the shadow bitmap. The bus is
 * registered on attach and unregistered on detach, and the inner OrientationChangeListener's
 * orientation and background events both end in updateAntiColor.
 */
package com.hihonor.camera2.ui.element;

import styleable.AttrStyleables;


import logging.DebugLogger;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import filterDirectory.LogMessageBuilder;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.render.OnViewValueChangedListener;
import com.hihonor.camera2.ui.render.OnViewValueChangedListenerEx;
import com.hihonor.camera2.ui.render.OnViewValueChangedListenerRoot;
import com.hihonor.camera2.ui.render.ViewName;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;
import com.hihonor.camera2.uiservice.util.CycleSwitchOnClickListener;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.ShadowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottieShadowView extends LottieAnimationView
        implements AntiColorEnable, OnViewValueChangedListener<UiMarkSwapData>,
        OnViewValueChangedListenerRoot<UiMarkSwapData>,
        OnViewValueChangedListenerEx<UiMarkSwapData>,
        ViewName
{
    private static final String TAG = LottieShadowView.class.getSimpleName();

    private static final String AUDIO_NOISE_REDUCTION_ON_JSON = "audio_noise_reduction_on.json";
    private static final String FILTER_FRONT_OFF_ON_JSON = "filter/filter_front_off_on.json";
    private static final String FILTER_OFF_ON_JSON = "filter/filter_off_on.json";
    private static final String LEICA_SMOOTH_FILTER_JSON = "filter/leica_smooth_filter.json";
    private static final String LEICA_STANDARD_FILTER_JSON = "filter/leica_standard_filter.json";
    private static final String LEICA_VIVID_FILTER_JSON = "filter/leica_vivid_filter.json";
    private static final String MASTER_AI_HONOR_IN_JSON = "honor/master_ai_honor_in.json";

    /**
     * Converted once when the class loads and applied on all four sides unless the XML turns the
     * shadow off; onDraw shrinks the shadow bitmap into this inset.
     */
    private static final int PADDING_FOR_LOTTIE_VIEW = AppUtil.dpToPixel(12);
    /**
     * Used by setPressed, and only while the view counts as enabled; DEFAULT_DISABLED_ALPHA is a
     * multiplier, so a disabled view asked for alpha 1 gets 0.4.
     */
    private static final float PRESS_ALPHA = 0.5f;
    private static final float DEFAULT_DISABLED_ALPHA = 0.4f;
    /**
     * Listeners registered per location
     */
    protected HashMap<Location, OnViewValueChangedListenerEx> listenerExHashMap
            = new HashMap();

    protected OnViewValueChangedListener onViewValueChangedListener;

    protected OnViewValueChangedListenerRoot onViewValueChangedListenerRoot;

    protected FeatureId featureId;
    /**
     * Holds the last orientation other than ORIENTATION_UNKNOWN, recorded by setOrientation.
     */
    private int orientation;

    /**
     * currentMatrix is reused on every draw; currentCanvas and currentBitmap are created together
     * in onSizeChanged and stay null until the view first gets a nonzero size, so both onDraw and
     * addShadowOnDrawable return early before that.
     */
    private Matrix currentMatrix;
    private Canvas currentCanvas;
    private Bitmap currentBitmap;

    private CycleSwitchOnClickListener cycleSwitchListener;
    /**
     * The current task and its listener are kept as a pair so setAndPlayAnimation can detach the
     * old listener; a composition requested earlier that finishes late then cannot replace the
     * newer one.
     */
    private LottieListener<LottieComposition> lottieListener;
    private LottieTask<LottieComposition> lottieTask;

    private RotateHelper rotateHelper;
    private Bus bus;
    /**
     * Keeps attach and detach from registering or unregistering the same subscriber twice.
     */
    private boolean isBusHasRegister = false;
    private boolean isAntiBackground = false;
    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    /**
     * Starts empty, so the first non-null path passed to setAndPlayAnimation always loads; it also
     * feeds isFilterOnSelect.
     */
    private String lastAnimationPathName = "";
    /**
     * Asset paths matched exactly against lastAnimationPathName; while one of them is the last
     * requested animation and anti color is needed, updateAntiColor adds no color filter callback.
     */
    private List<String> filterSelectedJsonList = Arrays.asList(
            FILTER_OFF_ON_JSON,
            FILTER_FRONT_OFF_ON_JSON,
            LEICA_STANDARD_FILTER_JSON,
            LEICA_VIVID_FILTER_JSON,
            LEICA_SMOOTH_FILTER_JSON,
            MASTER_AI_HONOR_IN_JSON,
            AUDIO_NOISE_REDUCTION_ON_JSON,
            "flash/always-auto.json",
            "flash/always-modeling.json",
            "flash/always-on.json",
            "flash/auto-always.json",
            "flash/auto-on.json",
            "flash/modeling-always.json",
            "flash/modeling-on.json",
            "flash/off-always.json",
            "flash/off-auto.json",
            "flash/off-modeling.json",
            "flash/off-on.json",
            "flash/on-always.json",
            "flash/on-auto.json",
            "flash/on-modeling.json"
    );

    /**
     * Flags that tell onDraw to rebuild the shadow: a new size or drawable, a running animation,
     * or the first frame after an animation ends or is cancelled.
     */
    private boolean isSizeChanged = false;
    private boolean isInAnimator = false;
    private boolean isFirstFrameAfterAnimatorEnd = false;
    /**
     * Combined with isAntiBackground; anti color applies only when both are true.
     */
    private boolean isAntiColorEnabled = true; // 反色开关适配

    /**
     * While true, updateIconColor leaves the image tint list untouched.
     */
    private boolean isDisableImageTintList = false;

    /**
     * The name of this view
     */
    private String name = "";

    /**
     * Observable fields for data binding; the setters swap in a new field object rather than
     * setting the value of the current one.
     */
    private ObservableField<String> viewTitle = new ObservableField("");
    private ObservableField<Float> textAlpha = new ObservableField<>(1.0f);

    private boolean isLocationFunctionBar = false;

    public LottieShadowView(Context context) {
        this(context, null);
    }

    public LottieShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public LottieShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Renders the drawable into the offscreen bitmap scaled to the view height, darkens only its
     * opaque pixels, then blurs the result; onDraw then draws currentBitmap under the real icon.
     */
    private void addShadowOnDrawable(@Nullable Drawable drawable) {
        if (drawable == null || currentCanvas == null) {
            Logger.i(TAG, "addShadowOnDrawable error");
            return;
        }

        // save and restore keep the scale from piling up across repeated calls on the same canvas.
        currentCanvas.save();
        // Wipes the previous frame's shadow, otherwise shadows from successive animation frames
        // would overlap.
        currentCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Both axes use the height ratio, which keeps the aspect; for example, a view 144 px high
        // and a drawable 72 px high give a ratio of 2.
        float newRatio = (float) getHeight() / (float) drawable.getIntrinsicHeight();
        currentCanvas.scale(newRatio, newRatio);
        drawable.draw(currentCanvas);
        int shadowColor = 0x99000000;
        // SRC_ATOP paints the ARGB black only where the drawable already has pixels, so the shadow
        // keeps the icon's shape.
        currentCanvas.drawColor(shadowColor, PorterDuff.Mode.SRC_ATOP);
        currentCanvas.restore();

        //Add shadow
        ShadowUtil.blurBitmap(2, currentBitmap);
    }

    private void init(AttributeSet attrs) {
        currentMatrix = new Matrix();
        // Created here, but setAutoRotateEnable below may replace it or set it to null, depending
        // on the attribute.
        rotateHelper = new RotateHelper(this::setRotation);
        // Only a BusController context supplies a bus; without one, attach and detach skip
        // registration and the view never receives orientation or background events.
        if (getContext() instanceof BusController) {
            bus = ((BusController) getContext()).getBus();
        }

        boolean isAutoRotate = true;
        // With no attributes, as when the view is created in code, padding and auto-rotate fall
        // back to their defaults.
        if (attrs == null) {
            setPadding(PADDING_FOR_LOTTIE_VIEW, PADDING_FOR_LOTTIE_VIEW,
                    PADDING_FOR_LOTTIE_VIEW, PADDING_FOR_LOTTIE_VIEW);
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    AttrStyleables.LOTTIE_SHADOW_VIEW);
            // Index 1 gives the auto-rotate flag and index 0 decides the shadow padding; both
            // default to true, and the array is recycled once they are read.
            isAutoRotate = typedArray.getBoolean(1, true);
            boolean isShadowEnable = typedArray.getBoolean(0, true);
            if (isShadowEnable) {
                setPadding(PADDING_FOR_LOTTIE_VIEW, PADDING_FOR_LOTTIE_VIEW,
                        PADDING_FOR_LOTTIE_VIEW, PADDING_FOR_LOTTIE_VIEW);
            } else {
                setPadding(0, 0, 0, 0);
            }
            typedArray.recycle();
        }
        setScaleType(ScaleType.CENTER_INSIDE);
        setAutoRotateEnable(isAutoRotate);
        // The listener flags drive the shadow rebuild in onDraw: every frame is rebuilt while
        // isInAnimator is set, and one more frame after the end.
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isInAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Colors are refreshed before the flags are cleared, so the tint and filter match
                // the current state once the transition finishes.
                updateAntiColor();
                isInAnimator = false;
                isFirstFrameAfterAnimatorEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isInAnimator = false;
                isFirstFrameAfterAnimatorEnd = true;
                // A cancelled animation jumps to its last frame so the icon does not stay
                // mid-transition.
                setProgress(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // NA
            }
        });
    }

    /**
     * Compares the name as passed to setAndPlayAnimation, before FontProvider maps it to an asset
     * path.
     */
    private boolean isFilterOnSelect() {
        return filterSelectedJsonList.contains(lastAnimationPathName);
    }

    /**
     * Runs when the background load finishes; skipping play shows the final frame straight away.
     */
    private void onLottieCompositionLoaded(String animationPathName, boolean isSkipPlay,
                                           LottieComposition composition) {
        Logger.d(TAG, "setComposition:" + animationPathName + ", isSkipPlay:" + isSkipPlay);
        setComposition(composition);
        if (isSkipPlay) {
            setProgress(1);
        } else {
            playAnimation();
        }
    }

    /**
     * Returning null for every frame clears the color filter; it is used as a method reference in
     * updateAntiColor.
     */
    private static ColorFilter nullColorFilter(LottieFrameInfo frame) {
        return null;
    }

    /**
     * For example, setAlpha(0.5f) on a disabled view applies 0.5 × 0.4 = 0.2.
     */
    private void setRealAlpha(boolean enabled, float alpha) {
        super.setAlpha(alpha * (enabled ? 1f : DEFAULT_DISABLED_ALPHA));
    }

    /**
     * Tints the image first, then sets the Lottie color filter for all layers through the KeyPath
     * "**".
     */
    private void updateAntiColor() {
        updateIconColor();

        // Apply the anti color filter to the whole animation, except while one of the
        // selected-state animations in filterSelectedJsonList is shown.
        if (isNeedSetAntiColor()) {
            if (!isFilterOnSelect()) {
                addValueCallback(new KeyPath("**"),
                        LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                            @Override
                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                // This check runs on every frame, so the filter color follows the
                                // current flags without the callback being registered again.
                                return new PorterDuffColorFilter(isNeedSetAntiColor()
                                        ? DevkitUiUtil.getAntiColor() : DevkitUiUtil.getNormalColor(),
                                        PorterDuff.Mode.SRC_ATOP);
                            }
                        });
            }
        } else {
            // With anti color off, the null filter restores the animation's own colors.
            addValueCallback(new KeyPath("**"),
                    LottieProperty.COLOR_FILTER, LottieShadowView::nullColorFilter);
        }
    }

    /**
     * Add and Save OnViewValueChangedListener.
     *
     * @param loc Location
     * @param viewValueChangedListenerEx OnViewValueChangedListenerEx
     */
    @Override
    public synchronized void addOnViewValueChangedListener(Location loc,
                                                           OnViewValueChangedListenerEx viewValueChangedListenerEx)
    {
        // The same map is read by getOnViewValueChangedListener(Location) and copied by
        // updateSwapData.
        listenerExHashMap.put(loc, viewValueChangedListenerEx);
    }

    public CycleSwitchOnClickListener getCycleSwitchListener() {
        return cycleSwitchListener;
    }

    /**
     * Get the name of this view.
     *
     * @return The name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get OnViewValueChangedListener.
     *
     * @return OnViewValueChangedListener
     */
    @Override
    public OnViewValueChangedListener getOnViewValueChangedListener() {
        return this.onViewValueChangedListener;
    }

    /**
     * Get OnViewValueChangedListenerEx.
     *
     * @return OnViewValueChangedListenerEx
     */
    @Override
    public synchronized OnViewValueChangedListenerEx getOnViewValueChangedListener(Location loc)
    {
        // Returns null for a null location or one with no entry.
        if (loc != null && listenerExHashMap.containsKey(loc)) {
            return listenerExHashMap.get(loc);
        }
        Logger.d(TAG, "getOnViewValueChangedListener: null");
        return null;
    }

    /**
     * Get the OnViewValueChangedListenerRoot of this view.
     *
     * @return Return the OnViewValueChangedListenerRoot of this view
     */
    @Override
    public OnViewValueChangedListenerRoot getOnViewValueChangedListenerRoot() {
        return onViewValueChangedListenerRoot;

    }

    /**
     * Get OnViewValueChangedListenerEx list.
     *
     * @return HashMap
     */
    @Override
    public synchronized HashMap<Location, OnViewValueChangedListenerEx> getOnViewValueChangedListeners() {
        // Returns the map itself, so changes the caller makes affect later dispatch in
        // updateSwapData.
        return listenerExHashMap;
    }

    public ObservableField<Float> getTextAlpha() {
        return textAlpha;
    }

    public ObservableField<String> getViewTitle() {
        return viewTitle;
    }

    @Override
    public boolean isLocationFunctionBar() {
        return isLocationFunctionBar;
    }

    /**
     * Also called on every animation frame by the color filter callback, so it logs once per frame
     * while that callback is installed.
     */
    public boolean isNeedSetAntiColor() {
        Logger.logD(TAG, "isAntiBackground :" + isAntiBackground + ",isAntiColorEnabled:" + isAntiColorEnabled);
        return isAntiBackground && isAntiColorEnabled;
    }

    /**
     * Method will be called when the View is attached to window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bus != null && !isBusHasRegister) {
            // Apply the current sticky orientation before registering.
            orientationChangeListener.onOrientationChanged(
                    RotationUtil.getStickerOrientationEvent(bus));
            // Registering also delivers the latest sticky AntiColorBackgroundEvent to
            // onMainViewBackgroundChanged, which sets the initial anti color state.
            bus.register(orientationChangeListener);
            isBusHasRegister = true;
        }
    }

    /**
     * onChanged and onChangedRoot do nothing; only onChangedValue reacts to swap data.
     */
    @Override
    public void onChanged(UiMarkSwapData viewInterSwapData) {
    }

    /**
     * The change value information of neighbor listener view will be sent to this function.
     *
     * @param viewInterSwapData The changes of mark data
     */
    @Override
    public void onChangedRoot(UiMarkSwapData viewInterSwapData) {
    }

    /**
     * The change value information of neighbor listener view will be sent to this function.
     *
     * @param viewInterSwapData The changes of mark data
     */
    @Override
    public void onChangedValue(UiMarkSwapData viewInterSwapData) {
        // Moved to the main thread because it acts on the view; it runs the cycle switch
        // listener's animated click for this view.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(
                        LogMessageBuilder.create("run: UiMark viewInterSwapData value:"),
                        viewInterSwapData.value, TAG);
                getCycleSwitchListener().onClickAnimated(LottieShadowView.this);
            }
        });
    }

    /**
     * Method will be called when the View is detached be window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here and clearing the flag lets a later reattach register again.
        if (bus != null && isBusHasRegister) {
            bus.unregister(orientationChangeListener);
            isBusHasRegister = false;
        }
    }

    /**
     * Draws the shadow bitmap first and the Lottie drawable on top; for example, with a 120×120
     * view and padding of 30, the scale is 60/120 = 0.5 and the translation is (30, 30), so the
     * shadow sits inside the padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if ((canvas == null) || (currentBitmap == null)) {
            Logger.i(TAG, "onDraw error");
            return;
        }

        if (isInAnimator || isFirstFrameAfterAnimatorEnd || isSizeChanged) {
            // Clearing these here makes them one-shot; only isInAnimator, cleared by the animator
            // listener, keeps the rebuild running each frame.
            isFirstFrameAfterAnimatorEnd = false;
            isSizeChanged = false;
            //Recalculate the shadow when animator change
            addShadowOnDrawable(getDrawable());
        }

        int drawableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        int drawableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scaleX = drawableWidth / (float) getWidth();
        float scaleY = drawableHeight / (float) getHeight();
        float scale = Math.min(scaleX, scaleY);
        currentMatrix.setScale(scale, scale);
        currentMatrix.postTranslate(getPaddingStart(), getPaddingTop());
        canvas.drawBitmap(currentBitmap, currentMatrix, null);
        // Called last so the icon is painted over its shadow.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An unchanged size keeps the existing bitmap.
        if (oldw == w && oldh == h) {
            return;
        }

        // Bitmap.createBitmap throws for a zero or negative width or height, so such sizes keep
        // the old bitmap.
        if (w <= 0 || h <= 0) {
            Logger.i(TAG, "no need onSizeChanged ");
            return;
        }

        // The bitmap covers the whole view including padding; onDraw scales it down into the
        // padded area.
        currentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        currentCanvas = new Canvas(currentBitmap);
        isSizeChanged = true;
    }

    @Override
    public void setAlpha(float alpha) {
        // Every alpha change passes through setRealAlpha, so a disabled view stays dimmed whatever
        // alpha callers ask for.
        setRealAlpha(isEnabled(), alpha);
    }

    /**
     * 异步加载animation json文件
     *
     * @param animationPathName file name
     * @param skipAnimation true：直接显示最后一帧 false：播放动画
     */
    public void setAndPlayAnimation(String animationPathName, boolean skipAnimation) {
        Logger.d(TAG, "setAndPlayAnimation:" + animationPathName + ", isSkipPlay:" + skipAnimation);
        // Null or a repeat of the last path is ignored, so requesting the same animation again
        // neither reloads nor replays it.
        if (animationPathName == null || animationPathName.equals(lastAnimationPathName)) {
            return;
        }
        // The mapped path is what gets loaded, while lastAnimationPathName keeps the name as
        // given.
        String path = FontProvider.getCheckedAssetName(getContext(), animationPathName);
        lastAnimationPathName = animationPathName;
        if (lottieTask != null && lottieListener != null) {
            lottieTask.removeListener(lottieListener);
        }

        // The cache key is built from the mapped path, so repeated requests for the same asset can
        // reuse Lottie's cached composition.
        lottieTask = LottieCompositionFactory.fromAsset(getContext(), path, "asset_" + path);
        // The lambda captures this request's name and skip flag for the load callback.
        lottieListener = composition ->
                onLottieCompositionLoaded(animationPathName, skipAnimation, composition);
        lottieTask.addListener(lottieListener);
    }

    @Override
    public void setAnimation(String assetName) {
        Logger.d(TAG, "setAnimation:" + assetName);
        // Mapped the same way but loaded through the superclass, and lastAnimationPathName is not
        // updated.
        String path = FontProvider.getCheckedAssetName(getContext(), assetName);
        ControllerLogger.log("getAssetNameAfterTypeFaceChecked:", path, TAG);
        super.setAnimation(path);
    }

    @Override
    public void setAntiColorEnable(boolean enabled) {
        isAntiColorEnabled = enabled;
        updateAntiColor();
    }

    /**
     * Turning rotation on makes a new helper; turning it off sets the helper to null, which makes
     * setOrientation skip rotation.
     */
    public void setAutoRotateEnable(boolean enabled) {
        if (enabled) {
            rotateHelper = new RotateHelper(this::setRotation);
        } else {
            rotateHelper = null;
        }
    }

    public void setCycleSwitchListener(CycleSwitchOnClickListener listener) {
        cycleSwitchListener = listener;
    }

    public void setDisableImageTintList(boolean disableImageTintList) {
        isDisableImageTintList = disableImageTintList;
        // Passing false does not restore a tint; the next updateIconColor call does that.
        if (isDisableImageTintList) {
            setImageTintList(null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Resets alpha to 1 for an enabled view or 0.4 for a disabled one, discarding any alpha
        // set earlier.
        setRealAlpha(enabled, 1f);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // A new drawable makes the cached shadow stale, so the next onDraw rebuilds it.
        isSizeChanged = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setLocationFunctionBar(boolean isBar) {
        isLocationFunctionBar = isBar;
    }

    /**
     * Set the name of this view.
     *
     * @param newName The new name need to set to this view.
     */
    @Override
    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * Set OnViewValueChangedListener.
     *
     * @param viewValueChangedListener OnViewValueChangedListener
     */
    @Override
    public void setOnViewValueChangedListener(
            OnViewValueChangedListener viewValueChangedListener) {
        this.onViewValueChangedListener = viewValueChangedListener;
    }

    /**
     * Set the OnViewValueChangedListenerRoot of this view.
     *
     * @param viewValueChangedListenerRoot The new OnViewValueChangedListenerRoot
     *         need to set to this view
     */
    @Override
    public void setOnViewValueChangedListenerRoot(OnViewValueChangedListenerRoot viewValueChangedListenerRoot) {
        this.onViewValueChangedListenerRoot = viewValueChangedListenerRoot;
    }

    /**
     * Set icon rotation.
     */
    public void setOrientation(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // Ignore an unknown orientation
        if (event.getOrientationChanged() == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Stored and colors refreshed before the rotation checks, so the function bar and views
        // without auto-rotate still get color updates.
        orientation = event.getOrientationChanged();
        updateAntiColor();

        if (rotateHelper == null || isLocationFunctionBar) {
            return;
        }
        // The second argument is the negation of isProducedByRegisterCall, so the sticky event
        // applied on attach passes false.
        rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        boolean defaultEnable = isEnabled();
        boolean isEnable;
        // Only a Boolean tag overrides the enabled state; any other tag value, or none, falls back
        // to isEnabled().
        if (getTag(R.id.tag_enable) == null || !(getTag(R.id.tag_enable) instanceof Boolean)) {
            isEnable = defaultEnable;
        } else {
            isEnable = (boolean) getTag(R.id.tag_enable);
        }

        // For example, an enabled view tagged false keeps its alpha when pressed.
        if (isEnabled() && isEnable) {
            // Goes through setAlpha and setRealAlpha; since the view is enabled, the factor is 1,
            // giving 0.5 while pressed.
            setAlpha(pressed ? PRESS_ALPHA : 1f);
        }
    }

    public void setTextAlpha(ObservableField<Float> tAlpha) {
        this.textAlpha = tAlpha;
    }

    public void setViewTitle(ObservableField<String> title) {
        this.viewTitle = title;
    }

    /**
     * Uses the same condition as isNeedSetAntiColor, written inline without its logging.
     */
    public void updateIconColor() {
        if (isDisableImageTintList) {
            return;
        }

        setImageTintList(ColorStateList.valueOf(isAntiBackground && isAntiColorEnabled
                ? DevkitUiUtil.getAntiColor() : DevkitUiUtil.getNormalColor()));
    }

    /**
     * Forward the change data to all registered listeners.
     *
     * @param uiMarkSwapData The input mark data
     */
    @Override
    public void updateSwapData(UiMarkSwapData uiMarkSwapData) {
        DebugLogger.appendAndLog(LogMessageBuilder
                        .create("updateSwapData: UiMark value "),
                uiMarkSwapData.value,
                TAG);

        Collection entrySet;
        // The copy is taken under the lock and iterated outside it, so listeners run without
        // holding this view's monitor, and changes to the map during dispatch do not disturb the
        // loop.
        synchronized (this) {
            entrySet = new ArrayList<>(this.listenerExHashMap.values());
        }

        Iterator<OnViewValueChangedListenerEx> invoker = entrySet.iterator();
        while (invoker.hasNext()) {
            OnViewValueChangedListenerEx listenerEx = invoker.next();
            // Listeners are called in the map's iteration order, which HashMap leaves unspecified.
            listenerEx.onChangedValue(uiMarkSwapData);
        }
    }

    /**
     * notify the orientation change, the component should change
     * orientation status in this method.
     */
    public class OrientationChangeListener {
        /**
         * notify the {@link LottieShadowView} orientation change event.
         *
         * @param event Used to get the screen rotation angle
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // The inner class is the object registered on the bus; it forwards events to the outer
            // view's state.
            setOrientation(event);
        }

        /**
         * notify the {@link LottieShadowView} background change event.
         *
         * @param event Used to get the background state
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event)
        {
            // The event is sticky, so the latest background state arrives at registration as well
            // as on each later change.
            isAntiBackground = event.isAntiBackground();
            updateAntiColor();
        }
    }
}

/*
 * Positions and animates a picture-in-picture overlay made of a zoom image view, a close layout
 * and an open button, re-anchoring them to a screen corner whenever orientation, UI type, UI style
 * or preview geometry changes. updateLayout stores the preview size, top inset and zoom view size,
 * then relayout picks one of two paths: layoutTahFullByOrientation when UiUtil.isTahFullStents
 * holds, otherwise updateRelativeLayout. updateRelativeLayout itself splits between inset-based
 * margins and tab-bar-relative margins for UiType.TAH_FULL. Each layout pass rebuilds the show and
 * hide animations with their pivot on the anchored corner, and onClick and updateVisibility play
 * them to swap the close layout and the open button. Orientation arrives through a bus
 * subscription held while attached, and style changes through the UI service callback.
 */
package com.hihonor.camera2.function.pictureinpicture;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.SizeUtil;

import interpolator.SmoothInterpolator;

import org.greenrobot.eventbus.Subscribe;

/**
 * Picture-in-picture overlay holding the main zoom view and its open and close buttons.
 *
 */
public class PictureInPictureView extends RelativeLayout
        implements View.OnClickListener, OnUiTypeChangedCallback, UiStyleChangedCallback {
    private static final String TAG = "PictureInPictureView";
    /**
     * All four spacing constants are converted from dp once, when the class loads. defaultMargin
     * is the top margin of the inset layouts, and short screens raise it by tabBarInset.
     */
    private static final int defaultMargin = AppUtil.dpToPixel(24);
    private static final int sideMargin = AppUtil.dpToPixel(24);
    /**
     * The open button is placed offset pixels further out than the close layout on both anchored
     * axes, so its corner sits 6 dp beyond the container's corner.
     */
    private static final int offset = AppUtil.dpToPixel(6);
    /**
     * Subtracted from the tab bar item width and halved to get a padding: a 60 px item and a 24 px
     * inset give (60 - 24) / 2 = 18 px, with integer division dropping any half pixel.
     */
    private static final int tabBarInset = AppUtil.dpToPixel(24);
    /**
     * These interpolators are shared by every animation set built here: scale uses the smooth
     * curve, alpha the cubic bezier resource.
     */
    private static final SmoothInterpolator scaleInterpolator = new SmoothInterpolator();
    private static final Interpolator alphaInterpolator =
            DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33);
    private RotateImageView openButton;
    private ViewGroup closeLayout;
    private PipImageView zoomView;
    /**
     * Enter and exit sets use a centre pivot and 300 ms; only updateVisibility plays them, and
     * only for the close layout.
     */
    private AnimationSet containerEnterAnim = createScaleFadeAnimation(0.5f, 0.5f, 300, true);
    private AnimationSet containerExitAnim = createScaleFadeAnimation(0.5f, 0.5f, 300, false);
    /**
     * These four stay null until a layout method runs, and each layout pass replaces them with 200
     * ms sets pivoted on the anchored corner, so onClick and updateVisibility for the open button
     * need one pass first.
     */
    private AnimationSet containerShowAnim;
    private AnimationSet containerHideAnim;
    private AnimationSet buttonShowAnim;
    private AnimationSet buttonHideAnim;

    /**
     * Receives VISIBLE or INVISIBLE after each open or close click, so it must be set before the
     * first such click.
     */
    private PipVisibilityOperation visibilityOperation;

    /**
     * Added to the top margin only in layoutTopStart and layoutTopEnd; the tab-bar-relative and
     * full-stent layouts do not read it.
     */
    private int topInset;
    /**
     * Width and height given to the zoom view's layout params in every corner layout.
     */
    private int pipWidth;
    private int pipHeight;

    /**
     * Stays null until updateLayout runs; onUiType skips relayout while it is null, and the
     * TAH_FULL branch returns early on it.
     */
    private Size previewSize;
    private UiServiceInterface uiService;
    /**
     * Last type from onUiType; while it is still null, updateRelativeLayout takes its non-TAH_FULL
     * branch.
     */
    private UiType uiType;
    /**
     * Normalized degrees of the last orientation that caused a relayout. It starts at 0, so a
     * first event of 0 triggers no relayout from onOrientationChanged.
     */
    private int orientation;
    /**
     * Holds the normalized value of the latest event before it is compared with orientation.
     */
    private int orientationDegrees;
    /**
     * Looked up lazily in onAttachedToWindow and kept across detach and reattach.
     */
    private Bus bus;

    public PictureInPictureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // ViewGroups skip their own drawing by default; clearing that flag lets this layout draw
        // itself.
        setWillNotDraw(false);
    }

    public final void setZoomScale(float zoomScale) {
        // Forwarded to the zoom view. zoomView is assigned in onFinishInflate, so calls must come
        // after inflation.
        zoomView.setFovRatio(zoomScale);
    }

    public final void setVisibilityOperation(PipVisibilityOperation visibilityOperation) {
        this.visibilityOperation = visibilityOperation;
    }

    /**
     * Update layout.
     *
     * @param previewSize preview size
     * @param topInset distance to top
     * @param pipWidth pip width
     * @param pipHeight pip height
     */
    public final void updateLayout(Size previewSize, int topInset, int pipWidth, int pipHeight) {
        Logger.d(TAG, "updateLayout: ");
        // Fields are stored on the calling thread, while the relayout that reads them is posted to
        // the UI thread. The posted lambda uses the captured previewSize argument, but pipWidth,
        // pipHeight and topInset are read from the fields only when it runs.
        this.topInset = topInset;
        this.pipWidth = pipWidth;
        this.pipHeight = pipHeight;
        this.previewSize = previewSize;
        AppUtil.runOnUiThread(() -> relayout(this, previewSize));
    }


    /**
     * On attached to window.
     */
    @Override
    protected final void onAttachedToWindow() {
        Logger.d(TAG, "onAttachedToWindow: ");
        super.onAttachedToWindow();

        // The overlay starts hidden after every attach; updateVisibility with VISIBLE is what
        // shows it.
        setVisibility(View.INVISIBLE);
        uiService = ActivityUtil.getUiService(getContext());
        // Paired with the removal in onDetachedFromWindow.
        uiService.addUiStyleChangedCallback(this);
        // The bus comes either from the context itself when it is a BusController, or from the
        // base context one ContextWrapper level down. Deeper wrapping leaves bus null, and nothing
        // is registered.
        if (bus == null) {
            Context context = getContext();
            if (context instanceof BusController) {
                bus = ((BusController) context).getBus();
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof BusController) {
                    bus = ((BusController) context).getBus();
                }
            } else {
                Logger.e(TAG, "initTheBus: illegal case.");
            }
        }
        if (bus != null) {
            // Registering routes orientation events to onOrientationChanged. This repeats on each
            // attach and is undone on detach.
            bus.register(this);
        }
    }

    @Override
    public final void onClick(View view) {
        Logger.d(TAG, "onClick: " + view.getId());
        int openOrClose;
        int id = view.getId();
        // Close hides the container and shows the open button, and open does the reverse. Both use
        // the 200 ms corner-pivoted sets from the last layout pass, and the resulting visibility
        // is then passed to visibilityOperation.
        if (id == R.id.close_pip) {
            animateVisibility(closeLayout, containerHideAnim, false);
            animateVisibility(openButton, buttonShowAnim, true);
            openOrClose = View.INVISIBLE;
        } else if (id == R.id.open_pip) {
            animateVisibility(openButton, buttonHideAnim, false);
            animateVisibility(closeLayout, containerShowAnim, true);
            openOrClose = View.VISIBLE;
        } else {
            // Clicks from any other view end here without calling visibilityOperation.
            return;
        }
        visibilityOperation.doOperation(openOrClose);
    }

    @Override
    protected final void onDetachedFromWindow() {
        Logger.d(TAG, "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        // Removes the callback from the uiService fetched in onAttachedToWindow.
        uiService.removeUiStyleChangedCallback(this);
        if (bus != null) {
            bus.unregister(this);
        }
    }

    @Override
    public final void onUiType(UiType uiType, boolean animation) {
        this.uiType = uiType;
        // The type is stored even when no relayout happens, so later orientation and style changes
        // use it. Unlike the style callback, this goes straight to updateRelativeLayout without
        // the full-stent check.
        if (previewSize != null) {
            updateRelativeLayout(orientation, uiType, previewSize);
        }
    }

    @Override
    protected final void onFinishInflate() {
        Logger.d(TAG, "onFinishInflate: ");
        super.onFinishInflate();
        // Child lookups need the inflated children, so they happen here rather than in the
        // constructor.
        initViews();
    }

    private void initViews() {
        Logger.d(TAG, "initViews: ");
        // The click listener goes on the close button, while closeLayout is the container around
        // it that gets shown and hidden.
        closeLayout = findViewById(R.id.close_pip_layout);
        findViewById(R.id.close_pip).setOnClickListener(this);

        openButton = findViewById(R.id.open_pip);
        openButton.setOnClickListener(this);
        // The open button starts hidden; the close layout keeps whatever visibility the layout
        // file gives it.
        openButton.setVisibility(View.INVISIBLE);

        zoomView = findViewById(R.id.main_zoom_view);
    }


    /**
     * onOrientationChanged.
     *
     * @param event event
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(GlobalChangeEvent.OrientationChanged event) {
        StringBuilder builder;
        // A null event or an orientation of -1 is ignored.
        if (event != null && event.getOrientationChanged() != -1) {
            orientationDegrees = event.getOrientationChanged();
            // Negative values are lifted by 360 after the remainder: -90 gives -90 % 360 = -90,
            // then 270; 450 gives 90.
            orientationDegrees = orientationDegrees >= 0
                    ? orientationDegrees % 360
                    : orientationDegrees % 360 + 360;
            builder = new StringBuilder("change Orientation = ");
            builder.append(orientationDegrees).append(", type = ");
            builder.append(event.isProducedByRegisterCall());
            Logger.i(TAG, builder.toString());
            // Only a change from the stored orientation triggers a relayout; repeats of the same
            // angle just log.
            if (orientation != orientationDegrees) {
                orientation = orientationDegrees;
                // Full-stent devices use fixed dimension margins. All others go through
                // updateRelativeLayout, which may get a null uiType or previewSize here.
                if (UiUtil.isTahFullStents(getContext())) {
                    layoutTahFullByOrientation();
                } else {
                    updateRelativeLayout(orientation, uiType, previewSize);
                }
            }
        }
    }

    /***
     * onUiStyleChanged
     * @param uiStyle The new UI style.
     * @param animation Indicates whether the UI transition uses animation.
     */
    @Override
    public final void onUiStyleChanged(UiStyle uiStyle, boolean animation) {
        // Makes the same choice as onOrientationChanged, using the current orientation, on every
        // style change.
        if (UiUtil.isTahFullStents(getContext())) {
            layoutTahFullByOrientation();
        } else {
            updateRelativeLayout(orientation, uiType, previewSize);
        }
    }

    /**
     * setZoomProgress.
     * @param progress progress
     */
    public final void setZoomProgress(float progress) {
        // Forwarded to the zoom view as its maximum FOV ratio; it needs the view inflated.
        zoomView.setMaxFovRatio(progress);
    }

    /**
     * The listener is replaced before each start, so a set reused across runs only reports to the
     * view passed in the latest call. The show and hide listener classes receive that view, and
     * the visibility change is left to them.
     */
    private static void animateVisibility(View view, Animation anim, boolean isShow) {
        if (isShow) {
            anim.setAnimationListener(new ShowAnimationListener(view));
        } else {
            anim.setAnimationListener(new HideAnimationListener(view));
        }
        view.startAnimation(anim);
    }

    /**
     * Builds a scale and fade pair of equal duration. With isPlay true the view grows from 90 % to
     * full size while fading in from transparent, and false does the reverse. Pivots are fractions
     * of the view's own size, so 0,0 is its top-left corner and 1,1 its bottom-right.
     */
    private static AnimationSet createScaleFadeAnimation(
            float pivotX, float pivotY, int duration, boolean isPlay) {
        float startAlpha;
        float endAlpha;
        float startScale;
        float endScale;
        if (isPlay) {
            startAlpha = 0.0f;
            endAlpha = 1.0f;
            startScale = 0.9f;
            endScale = 1.0f;
        } else {
            startAlpha = 1.0f;
            endAlpha = 0.0f;
            startScale = 1.0f;
            endScale = 0.9f;
        }
        Animation scaleAnim = new ScaleAnimation(
                startScale, endScale, startScale, endScale,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        Animation alphaAnim = new AlphaAnimation(startAlpha, endAlpha);
        scaleAnim.setInterpolator(scaleInterpolator);
        scaleAnim.setDuration(duration);
        alphaAnim.setInterpolator(alphaInterpolator);
        alphaAnim.setDuration(duration);

        // Passing false keeps each child's own interpolator instead of sharing one across the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        return animationSet;
    }

    /**
     * Shows or hides either the open button or the close layout with an animation.
     *
     * @param view the picture-in-picture view
     * @param visibility target visibility
     * @param isOpenButton true to animate the open button, false for the close layout
     */
    public static void updateVisibility(PictureInPictureView view, int visibility, boolean isOpenButton) {
        Logger.Domain domain = Logger.Domain.GUI;
        // Showing first makes the whole overlay VISIBLE, since attach and relayout leave it
        // INVISIBLE; hiding never touches the overlay's own visibility. The close layout uses the
        // 300 ms centre-pivot enter and exit sets, and the open button uses the 200 ms corner sets
        // from the last layout.
        if (visibility == View.VISIBLE) {
            Logger.d(TAG, domain, "Changed visible");
            view.setVisibility(View.VISIBLE);
            if (isOpenButton) {
                animateVisibility(view.openButton, view.buttonShowAnim, true);
            } else {
                animateVisibility(view.closeLayout, view.containerEnterAnim, true);
            }
        } else {
            Logger.d(TAG, domain, "Changed invisible");
            if (isOpenButton) {
                animateVisibility(view.openButton, view.buttonHideAnim, false);
            } else {
                animateVisibility(view.closeLayout, view.containerExitAnim, false);
            }
        }
    }

    public static void relayout(PictureInPictureView view, Size previewSize) {
        // Hides the whole overlay before re-anchoring, and nothing here shows it again. It applies
        // the same full-stent check as the callbacks, but passes the given previewSize to the
        // inset path.
        view.setVisibility(View.INVISIBLE);
        if (UiUtil.isTahFullStents(view.getContext())) {
            view.layoutTahFullByOrientation();
        } else {
            view.updateRelativeLayout(view.orientation, view.uiType, previewSize);
        }
    }

    public static void applyBitmap(PictureInPictureView view, Bitmap bitmap) {
        // A recycled bitmap is dropped and the current image stays. A null bitmap is passed
        // through to setImageBitmap.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        view.zoomView.setImageBitmap(bitmap);
    }

    public static void showCloseView(PictureInPictureView view) {
        // Sets the open state at once, without animation and without notifying
        // visibilityOperation.
        view.closeLayout.setVisibility(View.VISIBLE);
        view.zoomView.setVisibility(View.VISIBLE);
        view.openButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Anchors everything to the top start corner. The close button and zoom view sit at their
     * parent's corner, closeLayout is pushed in by start and by top plus topInset, and the open
     * button sits offset further out. With top 24, topInset 100 and offset 6 pixels, closeLayout
     * gets topMargin 124 and the open button 118.
     */
    private void layoutTopStart(int top, int start) {
        LayoutParams params;
        View closeButton = findViewById(R.id.close_pip);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(params);
        params = new LayoutParams(pipWidth, pipHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        zoomView.setLayoutParams(params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMarginStart(start);
        params.topMargin = top + topInset;
        closeLayout.setLayoutParams(params);

        // Start is the left edge in LTR and the right edge in RTL, so pivotX 0 or 1 keeps the
        // scale anchored at the corner the views are pinned to.
        boolean isRTL = AppUtil.isLayoutDirectionRtl();
        float pivotX = isRTL ? 1.0f : 0.0f;
        containerHideAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, false);
        containerShowAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, true);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = top + topInset - offset;
        params.setMarginStart(start - offset);
        openButton.setLayoutParams(params);
        buttonHideAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, false);
        pivotX = isRTL ? 1.0f : 0.0f;
        buttonShowAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, true);
    }

    /**
     * Mirrors layoutTopStart for the top end corner, with one difference: the close button is
     * aligned to the zoom view's end and top edges instead of its parent's start and top.
     */
    private void layoutTopEnd(int top, int end) {
        LayoutParams params;
        View closeButton = findViewById(R.id.close_pip);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_END, R.id.main_zoom_view);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.main_zoom_view);
        closeButton.setLayoutParams(params);
        params = new LayoutParams(pipWidth, pipHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        zoomView.setLayoutParams(params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = top + topInset;
        params.setMarginEnd(end);
        closeLayout.setLayoutParams(params);

        boolean isRTL = AppUtil.isLayoutDirectionRtl();
        // End is the right edge in LTR, so the pivot is 1 there and 0 in RTL.
        float pivotX = isRTL ? 0.0f : 1.0f;
        containerHideAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, false);
        containerShowAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, true);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = top + topInset - offset;
        params.setMarginEnd(end - offset);
        openButton.setLayoutParams(params);
        pivotX = isRTL ? 0.0f : 1.0f;
        buttonHideAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, false);
        buttonShowAnim = createScaleFadeAnimation(pivotX, 0.0f, 200, true);
    }

    /**
     * setAnimations
     * pivotX, pivotY
     *
     * @param pivotX pivot x
     * @param pivotY pivot y
     */
    private void setAnimations(float pivotX, float pivotY) {
        // Rebuilds all four 200 ms sets with one shared pivot; callers pass the corner they
        // anchored to, such as 1,1 for bottom end.
        containerHideAnim = createScaleFadeAnimation(pivotX, pivotY, 200, false);
        containerShowAnim = createScaleFadeAnimation(pivotX, pivotY, 200, true);
        buttonHideAnim = createScaleFadeAnimation(pivotX, pivotY, 200, false);
        buttonShowAnim = createScaleFadeAnimation(pivotX, pivotY, 200, true);
    }

    /**
     * Used on full-stent devices. Each case pins the close button and zoom view through a
     * layoutOrientation helper, places closeLayout from dimension resources, sets the open button
     * offset pixels further toward the corner, and pivots the animations there. The cases map 0,
     * 90, 180 and 270 to top start, bottom start, bottom end and top end, and any other value
     * changes nothing. This method does not set the layout direction itself.
     */
    private void layoutTahFullByOrientation() {
        LayoutParams params;
        View closeButton = findViewById(R.id.close_pip);
        switch (orientation) {
            case 0:
                layoutOrientation0(closeButton);
                // Half of what remains of a tab bar item after the inset; with a 60 px item and a
                // 24 px inset this is 18 px, and marginStart adds the vertical element dimension
                // to it.
                int tabBarPadding =
                        (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - tabBarInset) / 2;
                int marginStart =
                        tabBarPadding + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
                // Edits closeLayout's current params in place rather than creating new ones, so
                // rules set by an earlier layout stay alongside START and TOP. If they are not
                // RelativeLayout params, closeLayout is left as it was.
                ViewGroup.LayoutParams baseLayoutParams = closeLayout.getLayoutParams();
                if (baseLayoutParams instanceof RelativeLayout.LayoutParams) {
                    params = (RelativeLayout.LayoutParams) baseLayoutParams;
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.setMarginStart(marginStart);
                    params.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
                    closeLayout.setLayoutParams(params);
                }
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2) - offset;
                params.setMarginStart(marginStart - offset);
                openButton.setLayoutParams(params);
                setAnimations(0.0f, 0.0f);
                break;
            case 270:
                layoutOrientation270(closeButton);
                // Top end corner: both margins come from the horizontal element dimension, and the
                // open button sits offset pixels beyond each.
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
                params.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
                closeLayout.setLayoutParams(params);
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                - offset);
                params.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                - offset;
                openButton.setLayoutParams(params);
                setAnimations(1.0f, 0.0f);
                break;
            case 90:
                layoutOrientation90(closeButton);
                // Bottom start corner: a bottom margin replaces the top margin used by the other
                // start case.
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMarginStart(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2));
                params.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
                closeLayout.setLayoutParams(params);
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                - offset;
                params.setMarginStart(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                                - offset);
                openButton.setLayoutParams(params);
                setAnimations(0.0f, 1.0f);
                break;
            case 180:
                layoutOrientation180(closeButton);
                // Same tab bar padding as in case 0, added here to the end margin of both widgets.
                int i = ((AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)) - tabBarInset) / 2;
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                + i);
                params.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
                closeLayout.setLayoutParams(params);
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                - offset;
                params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                + i - offset);
                openButton.setLayoutParams(params);
                setAnimations(1.0f, 1.0f);
                break;
            default:
                break;
        }
    }



    /**
     * updateRelativeLayout
     * orientation, uiType, previewSize
     *
     * @param orientation orientation
     * @param uiType type
     * @param previewSize size
     */
    private void updateRelativeLayout(int orientation, UiType uiType, Size previewSize) {
        // Any type other than TAH_FULL, including null, uses margin-based corners. Short screens
        // with a non-1:1 preview push the top margin down by tabBarInset, giving 48 dp instead of
        // 24 dp.
        if (uiType != UiType.TAH_FULL) {
            int margin = defaultMargin;
            if (UiDataModel.getInstance().getPhoneUiData().getScreenType()
                    .equals(UiSkeleton.ScreenType.SHORT)
                    && !SizeUtil.isRatio1To1(previewSize)) {
                margin = defaultMargin + tabBarInset;
            }
            // 0 and 180 are fixed to top start and top end, while 90 and 270 swap to the other
            // corner when the layout is right-to-left. Other values only log, and still reach
            // requestLayout below.
            switch (orientation) {
                case 0:
                    layoutTopStart(margin, sideMargin);
                    break;
                default:
                    Logger.d(TAG, "updateRelativeLayout: orientation is invalid");
                    break;
                case 90:
                    if (!AppUtil.isLayoutDirectionRtl()) {
                        layoutTopStart(margin, sideMargin);
                    } else {
                        layoutTopEnd(margin, sideMargin);
                    }
                    break;
                case 180:
                    layoutTopEnd(margin, sideMargin);
                    break;
                case 270:
                    if (AppUtil.isLayoutDirectionRtl()) {
                        layoutTopStart(margin, sideMargin);
                    } else {
                        layoutTopEnd(margin, sideMargin);
                    }
                    break;
            }
        } else {
            // Forcing LTR makes start and end mean left and right, matching the pixel coordinates
            // of tabBarRect used for the margins below. The direction is not reset when the other
            // branch runs later.
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            float pivotX;
            float pivotY;
            LayoutParams params;
            View closeButton = findViewById(R.id.close_pip);
            // The tab bar rect is fetched for the current orientation before the null check,
            // because it is logged.
            Rect tabBarRect = BaseUiModel.from(getContext()).getContainerRect(Location.TAB_BAR, orientation);
            Logger.d(TAG, new StringBuilder("updateThaFullRelativeLayout tabbarTop: ")
                    .append(tabBarRect.top)
                    .append(" tabbarRight: ")
                    .append(tabBarRect.right)
                    .append("previewSize: ")
                    .append(previewSize).toString());
            // Without a preview size no aspect check is possible, so this only requests a new
            // layout pass and returns.
            if (previewSize == null) {
                Logger.w(TAG, "previewSize is null");
                requestLayout();
                invalidate();
                return;
            }
            // Each case pins the close button and zoom view to a corner, derives closeLayout
            // margins from the tab bar rect, places the open button offset pixels further toward
            // the corner, and pivots the rebuilt animations on that corner.
            switch (orientation) {
                case 0:
                    layoutOrientation0(closeButton);
                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.setMarginStart(tabBarRect.right
                                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
                    // Tab bar top plus padding: 200 + (60 - 24) / 2 = 218. For a 1:1 preview whose
                    // area starts at 150, that top is subtracted, giving 68.
                    params.topMargin = SizeUtil.isRatio1To1(previewSize)
                            ? tabBarRect.top
                                    + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - tabBarInset)
                                            / 2
                                    - BaseUiModel.from(getContext()).getPreviewAreaRect().get().top
                            : tabBarRect.top
                                    + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - tabBarInset)
                                            / 2;
                    closeLayout.setLayoutParams(params);

                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // Same value as closeLayout's top margin, minus offset.
                    params.topMargin = (SizeUtil.isRatio1To1(previewSize)
                                    ? tabBarRect.top
                                            + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                                                    - tabBarInset)
                                                    / 2
                                            - BaseUiModel.from(getContext())
                                                    .getPreviewAreaRect().get().top
                                    : tabBarRect.top
                                            + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                                                    - tabBarInset)
                                                    / 2)
                            - offset;
                    params.setMarginStart(tabBarRect.right
                                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                    - offset);
                    openButton.setLayoutParams(params);
                    setAnimations(0.0f, 0.0f);
                    break;
                case 270:
                    layoutOrientation270(closeButton);
                    // Read once and used for both widgets; case 180 reassigns the same local.
                    int mainViewWidth = BaseUiModel.from(getContext())
                            .getUiInfo()
                            .get().mainViewWidth;
                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // Three end margins: 1:1 uses mainViewWidth - right + padding, a 4:3
                    // height-to-width ratio uses only the element dimension, and any other ratio
                    // uses mainViewWidth - (right - padding). With mainViewWidth 1080, right 1000
                    // and padding 18, the last gives 1080 - 982 = 98.
                    params.setMarginEnd(SizeUtil.isRatio1To1(previewSize)
                                    ? mainViewWidth
                                            - tabBarRect.right
                                            + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                                                    - tabBarInset)
                                                    / 2
                                    : SizeUtil.isRatio4To3((double) previewSize.getHeight() / previewSize.getWidth())
                                            ? (AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2))
                                            : mainViewWidth
                                                    - (tabBarRect.right
                                                            - (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                                                                    - tabBarInset)
                                                                    / 2));
                    // One element dimension below the tab bar bottom, measured from the preview
                    // area top when the preview is 1:1.
                    params.topMargin = SizeUtil.isRatio1To1(previewSize)
                            ? tabBarRect.bottom
                                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                    - BaseUiModel.from(getContext()).getPreviewAreaRect().get().top
                            : tabBarRect.bottom
                                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
                    closeLayout.setLayoutParams(params);

                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // Repeats the three ratio cases for the open button, each value reduced by
                    // offset.
                    if (SizeUtil.isRatio1To1(previewSize)) {
                        params.setMarginEnd(mainViewWidth
                                        - tabBarRect.right
                                        + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                                                - tabBarInset)
                                                / 2
                                        - offset);
                        params.topMargin = tabBarRect.bottom
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - BaseUiModel.from(getContext())
                                                .getPreviewAreaRect().get().top
                                        - offset;
                    } else if (SizeUtil.isRatio4To3((double) previewSize.getHeight() / previewSize.getWidth())) {
                        params.topMargin = tabBarRect.bottom
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - offset;
                        params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - offset);
                    } else {
                        params.setMarginEnd(mainViewWidth
                                        - (tabBarRect.right
                                                - (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                                                        - tabBarInset)
                                                        / 2)
                                        - offset);
                        params.topMargin = tabBarRect.bottom
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - offset;
                    }
                    openButton.setLayoutParams(params);
                    pivotX = 1.0f;
                    pivotY = 0.0f;
                    setAnimations(pivotX, pivotY);
                    break;
                case 90:
                    layoutOrientation90(closeButton);
                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Start margin is the tab bar's left edge plus the padding.
                    params.setMarginStart(tabBarRect.left
                                    + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - tabBarInset)
                                            / 2);
                    // Distance from the tab bar top down to the preview area bottom for 1:1, or to
                    // the main view height otherwise, plus the element dimension: a height of
                    // 2000, a tab bar top of 1800 and an element of 24 give 224.
                    params.bottomMargin = (SizeUtil.isRatio1To1(previewSize)
                                    ? BaseUiModel.from(getContext())
                                                    .getPreviewAreaRect().get().bottom
                                            - tabBarRect.top
                                    : BaseUiModel.from(getContext())
                                                    .getUiInfo().get().mainViewHeight
                                            - tabBarRect.top)
                            + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
                    closeLayout.setLayoutParams(params);

                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = (SizeUtil.isRatio1To1(previewSize)
                                    ? BaseUiModel.from(getContext())
                                                    .getPreviewAreaRect().get().bottom
                                            - tabBarRect.top
                                    : BaseUiModel.from(getContext())
                                                    .getUiInfo().get().mainViewHeight
                                            - tabBarRect.top)
                            + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                            - offset;
                    params.setMarginStart(tabBarRect.left
                                    + (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - tabBarInset)
                                            / 2
                                    - offset);
                    openButton.setLayoutParams(params);
                    pivotX = 0.0f;
                    pivotY = 1.0f;
                    setAnimations(pivotX, pivotY);
                    break;
                case 180:
                    layoutOrientation180(closeButton);
                    mainViewWidth = BaseUiModel.from(getContext())
                            .getUiInfo()
                            .get().mainViewWidth;
                    int mainViewHeight = BaseUiModel.from(getContext())
                            .getUiInfo()
                            .get().mainViewHeight;
                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Holds the tab bar padding; it feeds the bottom margins, not the end margin.
                    int marginEnd =
                            (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - tabBarInset) / 2;
                    // The cast before dividing keeps fractions: 3000 / 4000 would be 0 in integer
                    // division but is 0.75 here.
                    double ratio = previewSize.getHeight() / (double) previewSize.getWidth();
                    // 1:1 and non-4:3 ratios share the end margin mainViewWidth - left + element,
                    // while 4:3 uses the element alone. The bottom margin puts the widget padding
                    // above the tab bar bottom, measured from the preview area bottom for 1:1 and
                    // from the main view height otherwise: 2000 - 1900 + 18 = 118.
                    if (SizeUtil.isRatio1To1(previewSize)) {
                        params.setMarginEnd(mainViewWidth
                                        - tabBarRect.left
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
                        params.bottomMargin = BaseUiModel.from(getContext())
                                        .getPreviewAreaRect().get().bottom
                                - (tabBarRect.bottom - marginEnd);
                    } else if (SizeUtil.isRatio4To3(ratio)) {
                        params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
                        params.bottomMargin = mainViewHeight
                                        - tabBarRect.bottom
                                        + marginEnd;
                    } else {
                        params.setMarginEnd(mainViewWidth
                                        - tabBarRect.left
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
                        params.bottomMargin = mainViewHeight
                                        - tabBarRect.bottom
                                        + marginEnd;
                    }
                    closeLayout.setLayoutParams(params);

                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Same three ratio cases for the open button, each reduced by offset.
                    if (SizeUtil.isRatio1To1(previewSize)) {
                        params.setMarginEnd(mainViewWidth
                                        - tabBarRect.left
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - offset);
                        params.bottomMargin = (BaseUiModel.from(getContext())
                                                .getPreviewAreaRect().get().bottom
                                        - (tabBarRect.bottom - marginEnd))
                                - offset;
                    } else if (SizeUtil.isRatio4To3(ratio)) {
                        params.bottomMargin = mainViewHeight
                                        - tabBarRect.bottom
                                        + marginEnd
                                        - offset;
                        params.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - offset);
                    } else {
                        params.bottomMargin = mainViewHeight
                                        - tabBarRect.bottom
                                        + marginEnd
                                        - offset;
                        params.setMarginEnd(mainViewWidth
                                        - tabBarRect.left
                                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2)
                                        - offset);
                    }
                    openButton.setLayoutParams(params);
                    pivotX = 1.0f;
                    pivotY = 1.0f;
                    setAnimations(pivotX, pivotY);
                    break;
                default:
                    break;
            }
        }
        // Reached by both branches except the null-preview return, which issues its own layout
        // request.
        requestLayout();
        invalidate();
    }

    /**
     * Pins the close button and the pipWidth by pipHeight zoom view to the top start corner; a
     * missing close button returns before the zoom view is touched.
     */
    private void layoutOrientation0(View closeButton) {
        LayoutParams layoutParams;
        if (closeButton == null) {
            Logger.d(TAG, "updateThaFullRelativeLayout0: closeButton is null");
            return;
        }
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(layoutParams);
        layoutParams = new LayoutParams(pipWidth, pipHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        zoomView.setLayoutParams(layoutParams);
    }

    /**
     * Same as layoutOrientation0, for the bottom end corner.
     */
    private void layoutOrientation180(View closeButton) {
        LayoutParams layoutParams;
        if (closeButton == null) {
            Logger.d(TAG, "updateThaFullRelativeLayout180: closeButton is null");
            return;
        }
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButton.setLayoutParams(layoutParams);
        layoutParams = new LayoutParams(pipWidth, pipHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomView.setLayoutParams(layoutParams);
    }

    /**
     * Same as layoutOrientation0, for the top end corner.
     */
    private void layoutOrientation270(View closeButton) {
        LayoutParams layoutParams;
        if (closeButton == null) {
            Logger.d(TAG, "updateThaFullRelativeLayout270: closeButton is null");
            return;
        }
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(layoutParams);
        layoutParams = new LayoutParams(pipWidth, pipHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        zoomView.setLayoutParams(layoutParams);
    }

    /**
     * Same as layoutOrientation0, for the bottom start corner.
     */
    private void layoutOrientation90(View closeButton) {
        LayoutParams layoutParams;
        if (closeButton == null) {
            Logger.d(TAG, "updateThaFullRelativeLayout90: closeButton is null");
            return;
        }
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButton.setLayoutParams(layoutParams);
        layoutParams = new LayoutParams(pipWidth, pipHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomView.setLayoutParams(layoutParams);
    }
}

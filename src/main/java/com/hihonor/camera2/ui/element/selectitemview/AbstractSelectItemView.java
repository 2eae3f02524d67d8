package com.hihonor.camera2.ui.element.selectitemview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.FunctionalTextView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import org.greenrobot.eventbus.Subscribe;

import interpolator.SmoothInterpolator;

/**
 * Base for selectable item tiles that scale in and out through a bitmap snapshot of their content.
 * The inflated layout must contain every id bound in initView.
 */
@SuppressLint("ViewConstructor")
public abstract class AbstractSelectItemView extends GradientRotateLayout {
    /**
     * Pixel sizes are read once per instance at construction. Each has a flip-style counterpart,
     * and setItemViewLayoutParams picks between them.
     */
    protected final int VIEW_LAYOUT_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.custom_select_item_view_item_width);
    protected final int FLIP_VIEW_LAYOUT_WIDTH = AppUtil.getDimensionPixelSize(
            R.dimen.custom_flip_select_item_view_item_width);
    protected final int VIEW_LAYOUT_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.custom_select_item_view_item_height);
    protected final int FLIP_VIEW_LAYOUT_HEIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.custom_flip_select_item_view_item_height);
    protected final int BACKGROUND_LAYOUT_SIZE = AppUtil.getDimensionPixelSize(R.dimen.custom_beauty_makeup_icon_width);
    protected final int FLIP_BACKGROUND_LAYOUT_SIZE = AppUtil.getDimensionPixelSize(
            R.dimen.custom_flip_beauty_makeup_icon_width);
    protected final int ICON_SIZE = AppUtil.getDimensionPixelSize(R.dimen.custom_toggle_button_icon_width);
    protected final int FLIP_ICON_SIZE = AppUtil.getDimensionPixelSize(R.dimen.custom_flip_toggle_button_icon_width);
    /**
     * Whether the item is interactive
     */
    protected boolean isInteractive = true;
    /**
     * Title of the item
     */
    protected FunctionalTextView itemTextView;
    /**
     * Layout of the item
     */
    protected LinearLayout itemLayout;
    /**
     * Layout of the item zoom animator
     */
    protected LinearLayout animatorLayout;
    /**
     * Animation of the item
     */
    protected HwImageView animatorView;
    /**
     * Icon of the item
     */
    protected FunctionalImageView itemImageView;
    /**
     * context
     */
    protected Context context;
    /**
     * Whether to reverse the color
     */
    protected boolean isAntiBackground;
    /**
     * type of item
     */
    protected SelectItemViewType itemType;
    /**
     * Taken from a BusController context on attach or detach. It stays null for other contexts,
     * and then no events arrive.
     */
    private Bus bus;
    /**
     * mark you have registered bus
     */
    private boolean isBusRegistered;
    /**
     * Duration constant for the insert animation.
     * INSERT_ANIMATOR_DURATION 200
     */
    private final long INSERT_ANIMATOR_DURATION = 200;
    /**
     * Duration constant for the removed animation.
     * REMOVED_ANIMATOR_DURATION 150
     */
    private final long REMOVED_ANIMATOR_DURATION = 150;
    /**
     * MAX ANIMATOR SCALE
     */
    private final float MAX_ANIMATOR_SCALE = 1.0f;
    /**
     * MAX ANIMATOR ALPHA
     */
    private final float MAX_ANIMATOR_ALPHA = 1.0f;

    /**
     * Constructor for the AbstractSelectItemView class.
     *
     * @param context Context of the view
     */
    public AbstractSelectItemView(Context context) {
        this(context, null);
    }

    /**
     * Constructor for the AbstractSelectItemView class which calls the parent constructor
     *
     * @param context Context of the view
     * @param attrs   Set of attributes for the view
     */
    public AbstractSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Both helpers need a float animator, because the animated value is cast to Float and any
     * other type throws.
     */
    public static void updateInsertAlpha(AbstractSelectItemView abstractSelectItemView, ValueAnimator valueAnimator) {
        abstractSelectItemView.setAlpha((Float) valueAnimator.getAnimatedValue());
    }

    public static void updateRemovedAlpha(AbstractSelectItemView abstractSelectItemView, ValueAnimator valueAnimator) {
        abstractSelectItemView.setAlpha((Float) valueAnimator.getAnimatedValue());
    }

    /**
     * The width and height resources swap only at exactly 90 or 270 degrees of rotation; every
     * other angle, including 180, uses them as named.
     */
    private int getOriginalItemHeight() {
        return AppUtil.getDimensionPixelSize(
                getRotation() == 90.0f || getRotation() == 270.0f
                        ? R.dimen.custom_beauty_makeup_item_width
                        : R.dimen.custom_beauty_makeup_item_height);
    }

    private int getOriginalItemWidth() {
        return AppUtil.getDimensionPixelSize(
                getRotation() == 90.0f || getRotation() == 270.0f
                        ? R.dimen.custom_beauty_makeup_item_height
                        : R.dimen.custom_beauty_makeup_item_width);
    }

    private void onInsertAnimationEnd(AnimationListener animationListener) {
        itemLayout.setVisibility(View.VISIBLE);
        animatorLayout.setVisibility(View.GONE);
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
    }

    private void onInsertAnimationStart(final int originalItemWidth, final int originalItemHeight,
            final AnimationListener animationListener) {
        // The animator view shows a snapshot of itemLayout while the real layout is hidden, and
        // the whole view only becomes visible once the animation starts.
        animatorView.setImageBitmap(viewToBitmap(originalItemWidth, originalItemHeight));
        animatorLayout.setVisibility(View.VISIBLE);
        itemLayout.setVisibility(View.GONE);
        AbstractSelectItemView.this.setVisibility(View.VISIBLE);
        if (animationListener != null) {
            animationListener.onAnimationStart();
        }
    }

    private void setItemViewLayoutParams() {
        if (UiUtil.isFlipUiStyle(getContext())) {
            setFlipItemViewParams();
        } else {
            setDefaultItemViewParams();
        }
    }

    /**
     * Bitmap.createBitmap throws when width or height is zero, so both original dimensions must be
     * positive.
     */
    private Bitmap viewToBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(AppUtil.getColor(R.color.transparent_color));
        // 计算 LinearLayout 的测量规格
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measure without constraints, then force the layout into the requested box, so the
        // snapshot always matches the bitmap size whatever itemLayout would ask for.
        itemLayout.measure(widthSpec, heightSpec);
        // 布局 LinearLayout
        itemLayout.layout(0, 0, width, height);
        // 绘制 LinearLayout 到 Canvas
        itemLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Change the color of the drawable
     *
     * @param drawable source drawable
     * @param colorId  color resource of id
     * @return drawable
     */
    protected Drawable changeDrawableColor(Drawable drawable, int colorId) {
        // Hn vector icons are recolored in place with a color state list, and the same instance is
        // returned.
        if (drawable instanceof HnIconVectorDrawable) {
            ColorStateList colorStateList = context.getResources().getColorStateList(colorId, null);
            ((HnIconVectorDrawable) drawable).setLayerStateColor(colorStateList, 1);
            return drawable;
        }

        // Copy from the constant state and mutate, so the tint applies to this instance only.
        // Drawables loaded from the same resource share state, and tinting the shared state would
        // recolor all of them.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            drawable = constantState.newDrawable();
        }
        drawable = drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    /**
     * Binds the views from the inflated layout to their corresponding class variables.
     */
    protected void initView() {
        // This must run before setItemViewLayoutParams, which dereferences itemLayout and
        // itemImageView.
        itemLayout = findViewById(R.id.item_view_layout);
        itemImageView = findViewById(R.id.iv_item_view);
        itemTextView = findViewById(R.id.tv_item_view);
        animatorLayout = findViewById(R.id.animator_view_layout);
        animatorView = findViewById(R.id.animator_image_view);
    }

    public boolean isInteractive() {
        return isInteractive;
    }

    /**
     * Listener for anti-color mode update
     * Updates the anti-color mode of the view based on the <AntiColorBackgroundEvent>
     *
     * @param antiColorBackgroundEvent <AntiColorBackgroundEvent>
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
        boolean isAntiColor = antiColorBackgroundEvent.isAntiBackground();
        // Return directly if no changes are made
        if (isAntiBackground == isAntiColor) {
            return;
        }

        isAntiBackground = isAntiColor;
        updateAntiColor();
    }

    /**
     * Triggered when the view is attached to the window. This method initializes the bus
     * and registers it. It ensures that the bus is only registered once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers once per attach. The flag is set even when no bus is found, so there is no
        // retry until a detach clears it.
        if (!isBusRegistered) {
            // Obtain the bus from the context if it is a BusController.
            if (bus == null && context instanceof BusController) {
                bus = ((BusController) context).getBus();
            }

            // Register the bus.
            if (bus != null) {
                bus.register(this);
            }

            // Set the registration flag to true.
            isBusRegistered = true;
        }
    }

    /**
     * Triggered when the view is detached from the window. This method unregisters the bus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus == null && context instanceof BusController) {
            bus = ((BusController) context).getBus();
        }
        if (bus != null) {
            bus.unregister(this);
        }
        // Cleared so the next attach registers again.
        isBusRegistered = false;
    }

    /**
     * Triggered after the view has finished inflating. This method initializes the view
     * and sets up the item layout parameters.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        setItemViewLayoutParams();
    }

    public void onLayoutChanged() {
        // Sets up the layout view for the current configuration.
        setItemViewLayoutParams();
    }

    /**
     * Listener for the orientation change event
     * Updates the orientation of the view based on the <OrientationChanged>
     *
     * @param orientationChanged <OrientationChanged>
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        int orientation = orientationChanged.getOrientationChanged();
        // Return directly if no changes are made
        if (orientation == -1) {
            return;
        }

        setOrientation(orientation, isBusRegistered);
    }

    /**
     * Sets the content description of the view. This method sets the content description
     * of the view, which is used by accessibility services to provide information about
     * the view to users.
     *
     * @param contentDescription The resource ID of the string to be used as the content description.
     * @return The current instance of AbstractSelectItemView.
     */
    public AbstractSelectItemView setContentDes(int contentDescription) {
        // The argument is a string resource id; getString throws for an id that does not exist.
        this.setContentDescription(context.getString(contentDescription));
        return this;
    }

    protected void setDefaultItemViewParams() {
        // itemLayout and itemImageView must already carry layout params from inflation.
        // getLayoutParams returns null otherwise.
        ViewGroup.LayoutParams itemViewLayoutParams = itemLayout.getLayoutParams();
        itemViewLayoutParams.width = VIEW_LAYOUT_WIDTH;
        itemViewLayoutParams.height = VIEW_LAYOUT_HEIGHT;
        itemLayout.setLayoutParams(itemViewLayoutParams);

        ViewGroup.LayoutParams iconViewLayoutParams = itemImageView.getLayoutParams();
        iconViewLayoutParams.height = ICON_SIZE;
        iconViewLayoutParams.width = ICON_SIZE;
        itemImageView.setLayoutParams(iconViewLayoutParams);
    }

    protected void setFlipItemViewParams() {
        ViewGroup.LayoutParams itemViewLayoutParams = itemLayout.getLayoutParams();
        itemViewLayoutParams.width = FLIP_VIEW_LAYOUT_WIDTH;
        itemViewLayoutParams.height = FLIP_VIEW_LAYOUT_HEIGHT;
        itemLayout.setLayoutParams(itemViewLayoutParams);

        ViewGroup.LayoutParams iconViewLayoutParams = itemImageView.getLayoutParams();
        iconViewLayoutParams.height = FLIP_ICON_SIZE;
        iconViewLayoutParams.width = FLIP_ICON_SIZE;
        itemImageView.setLayoutParams(iconViewLayoutParams);
    }

    /**
     * Sets the image drawable for the view.
     *
     * @param iconDrawableRes drawable resource of the icon
     * @return The AbstractSelectItemView instance.
     */
    public AbstractSelectItemView setImageDrawable(int iconDrawableRes) {
        Drawable iconDrawable = ContextCompat.getDrawable(context, iconDrawableRes);
        itemImageView.setImageDrawable(iconDrawable);
        return this;
    }

    /**
     * Sets the title of the view.
     *
     * @param titleRes string resource of the title
     * @return The current instance of AbstractSelectItemView.
     */
    public AbstractSelectItemView setTitle(int titleRes) {
        itemTextView.setText(titleRes);
        return this;
    }

    /**
     * Sets the title of the view.
     *
     * @param title The title to set for the view.
     * @return The current instance of AbstractSelectItemView.
     */
    public AbstractSelectItemView setTitle(String title) {
        itemTextView.setText(title);
        return this;
    }

    /**
     * Sets the type of the select item view.
     *
     * @param configItemViewType Select Item ViewType
     * @return The AbstractSelectItemView object.
     */
    public AbstractSelectItemView setType(@NonNull SelectItemViewType configItemViewType) {
        itemType = configItemViewType;
        return this;
    }

    public void startInsertAnimator(AnimationListener animationListener) {
        // Sizes are captured once, so a rotation during the animation does not change the target
        // box.
        final int originalItemWidth = getOriginalItemWidth();
        final int originalItemHeight = getOriginalItemHeight();
        // Set the animator
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        scaleAnimator.addUpdateListener(valueAnimator -> {
            float scale = (float) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = animatorLayout.getLayoutParams();
            // For example, a 200 by 120 item at scale 0.5 becomes 100 by 60. The int cast
            // truncates, so intermediate sizes round down, and scale 0 gives a zero-size box.
            layoutParams.width = (int) (originalItemWidth * scale);
            layoutParams.height = (int) (originalItemHeight * scale);
            animatorLayout.setLayoutParams(layoutParams);
            if (animationListener != null) {
                animationListener.onScaleAnimationUpdate(scale);
            }
        });
        // Set alpha animation value
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.addUpdateListener(animation -> updateInsertAlpha(this, animation));
        // Set combined animation
        AnimatorSet combineAnimator = new AnimatorSet();
        combineAnimator.playTogether(scaleAnimator, alphaAnimator);
        // The set's duration overrides both child animators, keeping scale and alpha in step.
        combineAnimator.setDuration(INSERT_ANIMATOR_DURATION);
        combineAnimator.setInterpolator(new SmoothInterpolator());
        combineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onInsertAnimationStart(originalItemWidth, originalItemHeight, animationListener);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the real item returns and the snapshot layout hides, so the scaled
                // bitmap is seen only while the animation runs.
                onInsertAnimationEnd(animationListener);
            }
        });
        combineAnimator.start();
    }

    public void startRemovedAnimator(AnimationListener animationListener) {
        final int originalItemWidth = getOriginalItemWidth();
        final int originalItemHeight = getOriginalItemHeight();
        // Set the animator
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        scaleAnimator.addUpdateListener(valueAnimator -> {
            float scale = (float) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = animatorLayout.getLayoutParams();
            layoutParams.width = (int) (originalItemWidth * scale);
            layoutParams.height = (int) (originalItemHeight * scale);
            animatorLayout.setLayoutParams(layoutParams);
        });
        // Set alpha animation value
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.addUpdateListener(animation -> updateRemovedAlpha(this, animation));
        // Set combined animation
        AnimatorSet combineAnimator = new AnimatorSet();
        combineAnimator.playTogether(scaleAnimator, alphaAnimator);
        combineAnimator.setDuration(REMOVED_ANIMATOR_DURATION);
        combineAnimator.setInterpolator(
                DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        combineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Unlike insertion, nothing is restored at the end: itemLayout stays gone and the
                // snapshot layout finishes at zero size, leaving the final state to the listener.
                itemLayout.setVisibility(View.GONE);
                // 要生成动画bitmap
                animatorView.setImageBitmap(viewToBitmap(originalItemWidth, originalItemHeight));
                animatorLayout.setVisibility(View.VISIBLE);
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
        combineAnimator.start();
    }

    /**
     * Updates the anti-color state of the view.
     */
    protected void updateAntiColor() {
        // Flip style keeps its own text color. Only non-flip titles follow the anti-color state,
        // and only the title color changes.
        if (UiUtil.isFlipUiStyle(getContext())) {
            return;
        }
        int textColor;
        if (itemTextView != null) {
            if (isAntiBackground) {
                textColor = context.getColor(R.color.magic_color_text_primary);
            } else {
                textColor = context.getColor(R.color.magic_color_primary_dark);
            }
            itemTextView.setTextColor(textColor);
        }
    }
}

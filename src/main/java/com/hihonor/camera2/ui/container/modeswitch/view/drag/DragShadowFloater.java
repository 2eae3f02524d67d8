package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating picture of the mode being dragged in the edit page: it is made from the held
 * item's view, waits over the item's rect, follows the finger while dragging (keeping the point
 * it was taken by) and flies back to a shelf rect on release.
 */
class DragShadowFloater extends FrameLayout {
    private static final long REBOUND_DURATION = 250;

    private static final long UPDATE_DURATION = 150;

    private final ImageView shadowView;

    private final Rect readyRect = new Rect();

    private int touchOffsetX;

    private int touchOffsetY;

    private ValueAnimator reboundAnimator;

    DragShadowFloater(Context context) {
        super(context);
        shadowView = new ImageView(context);
        addView(shadowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes the picture of the view as the shadow.
     */
    void initShadow(View view) {
        shadowView.setImageBitmap(drawViewToBitmap(view));
    }

    /**
     * The item is held: the shadow waits, still hidden, over the item's rect.
     */
    void ready(Rect rect) {
        cancelRebound();
        if (rect != null) {
            readyRect.set(rect);
            moveShadowTo(rect.left, rect.top);
        }
    }

    /**
     * The drag starts at the touch point: the shadow shows and keeps the touch's offset into it.
     */
    void show(int rawX, int rawY) {
        cancelRebound();
        touchOffsetX = rawX - readyRect.left;
        touchOffsetY = rawY - readyRect.top;
        shadowView.setAlpha(1.0f);
        setVisibility(VISIBLE);
    }

    void updateShadowLocation(int rawX, int rawY) {
        moveShadowTo(rawX - touchOffsetX, rawY - touchOffsetY);
    }

    /**
     * Takes a new picture of the view, fading it in when animated.
     */
    void updateShadow(View view, boolean isAnim) {
        shadowView.setImageBitmap(drawViewToBitmap(view));
        if (isAnim) {
            shadowView.setAlpha(0.0f);
            shadowView.animate().alpha(1.0f).setDuration(UPDATE_DURATION).start();
        }
    }

    /**
     * Flies the shadow back to the shelf rect, hides it and then runs the end action.
     */
    void rebound(Rect shelfRect, Runnable endAction) {
        cancelRebound();
        final float startX = shadowView.getTranslationX();
        final float startY = shadowView.getTranslationY();
        final int endX = shelfRect.left;
        final int endY = shelfRect.top;
        reboundAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        reboundAnimator.setDuration(REBOUND_DURATION);
        reboundAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            shadowView.setTranslationX(startX + (endX - startX) * fraction);
            shadowView.setTranslationY(startY + (endY - startY) * fraction);
        });
        reboundAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancelled) {
                    return;
                }
                setVisibility(INVISIBLE);
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        reboundAnimator.start();
    }

    void hide() {
        cancelRebound();
        setVisibility(INVISIBLE);
    }

    private void cancelRebound() {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
    }

    private void moveShadowTo(int left, int top) {
        shadowView.setTranslationX(left);
        shadowView.setTranslationY(top);
    }

    private static Bitmap drawViewToBitmap(View view) {
        if (view != null && view.getWidth() <= 0 && view.getLayoutParams() != null) {
            // a view built for the drag alone is measured to its layout params and laid out here
            view.measure(measureSpec(view.getLayoutParams().width), measureSpec(view.getLayoutParams().height));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int measureSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
}

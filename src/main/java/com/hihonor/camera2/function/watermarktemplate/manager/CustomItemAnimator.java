/*
 * Animates RecyclerView item changes by queueing them and then playing them all at once. The
 * animate* calls set each view's starting state, store the holder in a pending list, and return
 * true. runPendingAnimations then plays the queues in a fixed order: moves slide the view's X
 * translation back to 0, removes fade out and shrink, changes finish at once, and adds fade in and
 * grow after a delay. Each started holder moves from its pending list to an animating list, and
 * its end listener removes it there. When isRunning reports nothing left, the listener hears about
 * the whole batch once, with the callback chosen by the type given to setAnimatorType beforehand.
 */
package com.hihonor.camera2.function.watermarktemplate.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class CustomItemAnimator extends DefaultItemAnimator {
    /**
     * Add holders whose animation has started. Each entry is removed by its own end listener,
     * which isRunning relies on.
     */
    final ArrayList addAnimatingHolders = new ArrayList(10);
    /**
     * Must be set through setAnimatorType before the batch ends to get a listener callback. While
     * it is null or NONE, the finish step only calls Logger.pass.
     */
    private AnimatorType animatorType;
    final ArrayList moveAnimatingHolders = new ArrayList(10);
    /**
     * May be null, in which case dispatchAnimationFinished returns without doing anything.
     */
    private final com.hihonor.camera2.function.watermarktemplate.listener.ItemAnimatorListener itemAnimatorListener;
    /**
     * The four pending lists are filled by the animate* overrides and emptied by
     * runPendingAnimations.
     */
    private final ArrayList pendingAddHolders = new ArrayList(10);
    private final ArrayList pendingChangeInfos = new ArrayList(10);
    private final ArrayList pendingMoveInfos = new ArrayList(10);
    private final ArrayList pendingRemoveHolders = new ArrayList(10);
    final ArrayList removeAnimatingHolders = new ArrayList(10);

    public enum AnimatorType {
        ADD,
        REMOVE,
        NONE
    }

    /**
     * Stores only the holder and its X coordinates, because Y motion is never animated.
     */
    static final class MoveInfo {
        RecyclerView.ViewHolder holder;
        private int fromX;
        private int toX;

        private MoveInfo() {
        }

        MoveInfo(int ignored) {
            this();
        }

        public final void setFromX(int fromX) {
            this.fromX = fromX;
        }

        public final void setHolder(RecyclerView.ViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        public final void setToX(int toX) {
            this.toX = toX;
        }
    }

    /**
     * Pairs the old and new holders of a change so both can be reported finished together.
     */
    static final class ChangeInfo {
        RecyclerView.ViewHolder newHolder;
        RecyclerView.ViewHolder oldHolder;

        private ChangeInfo() {
        }

        ChangeInfo(int ignored) {
            this();
        }

        public final void setNewHolder(RecyclerView.ViewHolder viewHolder) {
            this.newHolder = viewHolder;
        }

        public final void setOldHolder(RecyclerView.ViewHolder viewHolder) {
            this.oldHolder = viewHolder;
        }
    }

    public CustomItemAnimator(com.hihonor.camera2.function.watermarktemplate.listener.ItemAnimatorListener itemAnimatorListener) {
        this.itemAnimatorListener = itemAnimatorListener;
    }

    // Notifies the listener once every pending and running animation has finished.
    static void dispatchAnimationFinished(CustomItemAnimator customItemAnimator) {
        // Each end listener removes its holder from its animating list before calling here.
        // Because of that, only the call from the last animation to end gets past this check.
        if (customItemAnimator.isRunning() || customItemAnimator.itemAnimatorListener == null) {
            return;
        }
        AnimatorType animatorType = customItemAnimator.animatorType;
        if (animatorType == AnimatorType.ADD) {
            customItemAnimator.itemAnimatorListener.onAddViewAnimationEnd();
        } else if (animatorType == AnimatorType.REMOVE) {
            customItemAnimator.itemAnimatorListener.onRemoveViewAnimationEnd();
        } else {
            Logger.pass();
        }
        // Reset so a later batch gives no callback unless the type is set again.
        customItemAnimator.animatorType = AnimatorType.NONE;
    }

    @Override // androidx.recyclerview.widget.DefaultItemAnimator
    public final boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        // Starts fully hidden so nothing shows during the 50 ms add delay. When the delay ends,
        // the animation jumps the scale to 0.5 while alpha is still 0.
        viewHolder.itemView.setAlpha(0.0f);
        viewHolder.itemView.setScaleX(0.0f);
        viewHolder.itemView.setScaleY(0.0f);
        this.pendingAddHolders.add(viewHolder);
        // Returning true makes RecyclerView call runPendingAnimations later, which plays this
        // queued add.
        return true;
    }

    @Override // androidx.recyclerview.widget.DefaultItemAnimator
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        ChangeInfo changeInfo = new ChangeInfo(0);
        changeInfo.setOldHolder(oldHolder);
        changeInfo.setNewHolder(newHolder);
        this.pendingChangeInfos.add(changeInfo);
        return true;
    }

    @Override // androidx.recyclerview.widget.DefaultItemAnimator
    public final boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        MoveInfo moveInfo = new MoveInfo(0);
        moveInfo.setHolder(viewHolder);
        moveInfo.setFromX(fromX);
        moveInfo.setToX(toX);
        this.pendingMoveInfos.add(moveInfo);
        // Only X is tracked and Y is ignored. For example, a move from 100 to 40 gives deltaX = -60
        // and translationX = 60, so the view stays at its old place until the animation runs 60
        // back to 0.
        int deltaX = toX - fromX;
        if (deltaX != 0) {
            viewHolder.itemView.setTranslationX(-deltaX);
        }
        return true;
    }

    @Override // androidx.recyclerview.widget.DefaultItemAnimator
    public final boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        // Resets alpha and scale to full in case a recycled holder kept values from an earlier
        // animation.
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        this.pendingRemoveHolders.add(viewHolder);
        return true;
    }

    public final void setAnimatorType(AnimatorType animatorType) {
        this.animatorType = animatorType;
    }

    @Override // androidx.recyclerview.widget.DefaultItemAnimator
    public final boolean isRunning() {
        // True while any remove, move or add holder is pending or animating. Pending change
        // entries are not counted.
        return (this.pendingRemoveHolders.isEmpty() && this.removeAnimatingHolders.isEmpty() && this.pendingMoveInfos.isEmpty() && this.moveAnimatingHolders.isEmpty() && this.pendingAddHolders.isEmpty() && this.addAnimatingHolders.isEmpty()) ? false : true;
    }

    @Override // androidx.recyclerview.widget.DefaultItemAnimator
    public final void runPendingAnimations() {
        // Moves start before removes and adds. If removes are also queued, each slide becomes 150
        // ms on the 33_33 curve with a 50 ms delay, instead of 200 ms on the 20_80 curve. The
        // pending-remove check gives the same answer for every move in the loop.
        if (!this.pendingMoveInfos.isEmpty()) {
            Iterator it = this.pendingMoveInfos.iterator();
            while (it.hasNext()) {
                MoveInfo moveInfo = (MoveInfo) it.next();
                if (this.pendingRemoveHolders.isEmpty()) {
                    // Starts at the offset that animateMove set: for fromX 100 and toX 40 it runs
                    // from 60 to 0.
                    ValueAnimator ofInt = ValueAnimator.ofInt(-(moveInfo.toX - moveInfo.fromX), 0);
                    ofInt.setDuration(200L);
                    ofInt.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80));
                    ofInt.addUpdateListener(animation -> moveInfo.holder.itemView.setTranslationX((Integer) animation.getAnimatedValue()));
                    ofInt.addListener(moveEndListener(moveInfo));
                    // Added before start, so isRunning stays true until moveEndListener removes
                    // it.
                    this.moveAnimatingHolders.add(moveInfo.holder);
                    ofInt.start();
                } else {
                    ValueAnimator ofInt2 = ValueAnimator.ofInt(-(moveInfo.toX - moveInfo.fromX), 0);
                    ofInt2.setDuration(150L);
                    ofInt2.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
                    ofInt2.setStartDelay(50L);
                    ofInt2.addUpdateListener(animation -> moveInfo.holder.itemView.setTranslationX((Integer) animation.getAnimatedValue()));
                    ofInt2.addListener(moveEndListener(moveInfo));
                    this.moveAnimatingHolders.add(moveInfo.holder);
                    ofInt2.start();
                }
            }
            this.pendingMoveInfos.clear();
        }
        if (!this.pendingRemoveHolders.isEmpty()) {
            Iterator it2 = this.pendingRemoveHolders.iterator();
            while (it2.hasNext()) {
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) it2.next();
                // Scale goes from 1 to 0.5 while alpha goes from 1 to 0, together over 150 ms.
                ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.5f);
                ofFloat.addUpdateListener(animation -> setScale(viewHolder, (Float) animation.getAnimatedValue()));
                ValueAnimator ofFloat2 = ValueAnimator.ofFloat(1.0f, 0.0f);
                ofFloat2.addUpdateListener(animation -> viewHolder.itemView.setAlpha((Float) animation.getAnimatedValue()));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2);
                animatorSet.setDuration(150L);
                animatorSet.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The holder is recycled, so it is shown in full again.
                        viewHolder.itemView.setAlpha(1.0f);
                        setScale(viewHolder, 1.0f);
                        removeAnimatingHolders.remove(viewHolder);
                        dispatchRemoveFinished(viewHolder);
                        dispatchAnimationFinished(CustomItemAnimator.this);
                    }
                });
                this.removeAnimatingHolders.add(viewHolder);
                animatorSet.start();
            }
            // The holders remain tracked in removeAnimatingHolders until their end listeners run.
            this.pendingRemoveHolders.clear();
        }
        if (!this.pendingChangeInfos.isEmpty()) {
            // Changes are finished at once with no animation: the old holder is flagged true and
            // the new one false.
            this.pendingChangeInfos.forEach(info -> {
                ChangeInfo changeInfo = (ChangeInfo) info;
                dispatchChangeFinished(changeInfo.oldHolder, true);
                dispatchChangeFinished(changeInfo.newHolder, false);
            });
            this.pendingChangeInfos.clear();
        }
        if (!this.pendingAddHolders.isEmpty()) {
            Iterator it3 = this.pendingAddHolders.iterator();
            while (it3.hasNext()) {
                RecyclerView.ViewHolder viewHolder2 = (RecyclerView.ViewHolder) it3.next();
                // Scale goes from 0.5 to 1 and alpha from 0 to 1, together over 200 ms after a 50
                // ms delay.
                ValueAnimator ofFloat3 = ValueAnimator.ofFloat(0.5f, 1.0f);
                ofFloat3.addUpdateListener(animation -> setScale(viewHolder2, (Float) animation.getAnimatedValue()));
                ValueAnimator ofFloat4 = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat4.addUpdateListener(animation -> viewHolder2.itemView.setAlpha((Float) animation.getAnimatedValue()));
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(ofFloat3, ofFloat4);
                animatorSet2.setDuration(200L);
                animatorSet2.setInterpolator(new interpolator.SmoothInterpolator());
                animatorSet2.setStartDelay(50L);
                animatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removed before dispatchAnimationFinished, so the last add to end finds
                        // isRunning false.
                        addAnimatingHolders.remove(viewHolder2);
                        dispatchAddFinished(viewHolder2);
                        dispatchAnimationFinished(CustomItemAnimator.this);
                    }
                });
                this.addAnimatingHolders.add(viewHolder2);
                animatorSet2.start();
            }
            this.pendingAddHolders.clear();
        }
    }

    /**
     * Sets X and Y to the same factor so the view scales evenly.
     */
    private static void setScale(RecyclerView.ViewHolder viewHolder, float scale) {
        viewHolder.itemView.setScaleX(scale);
        viewHolder.itemView.setScaleY(scale);
    }

    /**
     * Used by both move branches. Android also calls onAnimationEnd on cancel, and resetting the
     * translation to 0 there still leaves the view at its layout position.
     */
    private Animator.AnimatorListener moveEndListener(MoveInfo moveInfo) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveInfo.holder.itemView.setTranslationX(0);
                moveAnimatingHolders.remove(moveInfo.holder);
                dispatchMoveFinished(moveInfo.holder);
                dispatchAnimationFinished(CustomItemAnimator.this);
            }
        };
    }
}

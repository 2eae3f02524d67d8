/*
 * Turns a finger drag into gear-by-gear steps of an offset held by an OffsetRefresher, so that the
 * offset snaps to multiples of a gear distance with a damped remainder in between. onTouchDown
 * records the origin. Each onMove picks the gear distance for the drag direction and may move the
 * base by whole gears. onTouchUp projects the release point by velocity for a last snap, then runs
 * the caller's end callback. Through update() the offset shown is currentBaseX plus
 * currentOffsetX, and a 100 ms ValueAnimator slides currentBaseX when a gear change is animated.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

public class MagnetEffectHelper {
    private static final String TAG = MagnetEffectHelper.class.getSimpleName();

    // 速度按1秒1000毫秒计算，除以该值后叠加到抬手位置，值越小越容易滑出好多档
    private static final int VELOCITY_NORMALIZE = 40;

    // 切换档位的动画时长
    private static final int GEAR_SWITCH_DURING_MS = 100;

    // 切换档位后，第一个档位拖拽系数
    private static final float GEAR_SWITCH_STABLE_RANGE = CustomConfigurationUtil.getMagnetValue() / 100f;

    private final OffsetRefresher offsetRefresher;

    private float downX;  // 手指按下位置
    private int startPositionX;  // 按下时刻的偏移量，切换档位后更新
    private int nextGearDistance;  // 如果切换了档位，偏移量从第N档到第N+1档的距离
    private int currentOffsetX;  // 当前偏移量（缓慢渐变）
    private int currentBaseX; // 当前基础值（N*档位距离）
    private int destBaseX;  // 切换档位后的基础值（N*档位距离）

    private ValueAnimator switchGearAnimator;

    public MagnetEffectHelper(OffsetRefresher offsetRefresher) {
        this.offsetRefresher = offsetRefresher;
    }

    /**
     * Starts a gesture: the start, current base and destination are all set to the offset shown
     * now. currentOffsetX is not reset here; it is zeroed only by the onTouchUp runnable.
     */
    public void onTouchDown(int position) {
        this.downX = position;
        this.startPositionX = offsetRefresher.getOffset();
        this.currentBaseX = this.startPositionX;
        this.destBaseX = this.currentBaseX;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public void onTouchUp(int position, float currentVelocity, @NonNull final Runnable onMagnetEndRunnable) {
        Logger.debug(TAG, "onTouchUp {}, velocity {}", position, currentVelocity);
        // Projects the release point by velocity, e.g. 2000 px/s / 40 adds 50 px, and always
        // animates. The runnable zeroes the remainder so the slide lands exactly on a gear base.
        // It uses the gear distance stored by the last onMove.
        switchGearAnimationIfNeeded((int) (position + currentVelocity / VELOCITY_NORMALIZE), currentOffsetX,
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "onTouchUp switchGearAnimationIfNeeded success");
                        currentOffsetX = 0;
                    }
                }, true);

        // This also catches an animator still running from onMove, so the callback waits for
        // whichever slide is in progress; with no slide it runs at once.
        if (isInSwitchGearAnimation()) {
            Logger.d(TAG, "onTouchUp waiting switchGearAnimator finish");
            switchGearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.d(TAG, "onTouchUp switchGearAnimator end");
                    // Android also calls onAnimationEnd after cancel, so onTouchCancel or a newer
                    // switch still lets this callback run.
                    onMagnetEndRunnable.run();
                }
            });
        } else {
            onMagnetEndRunnable.run();
        }
    }

    public void onTouchCancel() {
        Logger.d(TAG, "onTouchCancel");
        if (isInSwitchGearAnimation()) {
            Logger.d(TAG, "onTouchCancel switchGearAnimator.cancel");
            switchGearAnimator.cancel();
        }
    }

    public void onMove(final int position, int nextGearDistance, int prevGearDistance) {
        final int translateX = (int) (position - downX);
        int gearDistance = translateX < 0 ? prevGearDistance : nextGearDistance;
        this.nextGearDistance = gearDistance;
        if (gearDistance <= 0) {
            // 当前方向上没有可切换的档位
            if (Util.floatEqual(GEAR_SWITCH_STABLE_RANGE, 1f)) {
                offsetRefresher.setOffset(currentBaseX + translateX);
            } else {
                Logger.debug(TAG, "disable gear switch translateX {}, currentBaseX {} ",
                        translateX, currentBaseX);
            }
            return;
        }

        // With range 1 a gear change jumps: drag 250 with gear 100 moves the base by 200 and keeps
        // a remainder of 50*1, so the offset still matches the finger.
        boolean needAnim = !Util.floatEqual(GEAR_SWITCH_STABLE_RANGE, 1f);
        switchGearAnimationIfNeeded(position, currentOffsetX, new Runnable() {
            @Override
            public void run() {
                currentOffsetX = (int) (translateX % MagnetEffectHelper.this.nextGearDistance
                        * GEAR_SWITCH_STABLE_RANGE);
            }
        }, needAnim);

        // Java % keeps the dividend's sign: translateX 250, gear 100, range 0.3 gives 15, and -250
        // gives -15. translateX was taken before a switch moved downX, but % drops the crossed
        // gear anyway.
        currentOffsetX = (int) (translateX % this.nextGearDistance * GEAR_SWITCH_STABLE_RANGE);
        // While a slide runs, its update listener drives setOffset instead.
        if (!isInSwitchGearAnimation()) {
            update();
        }
    }

    /**
     * @param position 当前触摸点位置
     * @param animate 是否需要动画效果
     */
    private boolean switchGearAnimationIfNeeded(int position, int startOffsetX, Runnable onCreateNewAnimatorRunnable, boolean animate) {
        // Also keeps the division below from dividing by zero.
        if (nextGearDistance <= 0) {
            Logger.debug(TAG, "switchGearAnimationIfNeeded end, nextGearDistance {}", nextGearDistance);
            return false;
        }

        // 判断计算出的基础值是否一样（是否需要切换档位）
        int translate = (int) (position - downX) / nextGearDistance * nextGearDistance;
        int newDestBaseX = startPositionX + translate;
        // startPositionX equals destBaseX after onTouchDown and after every change, so this holds
        // exactly when at least one full gear was crossed.
        boolean needUpdate = newDestBaseX != destBaseX;
        if (needUpdate) {
            destBaseX = newDestBaseX;

            // 每次触发切换档位后，更新数据
            startPositionX = destBaseX;
            // Shifting downX and startPositionX by the same amount rebases the gesture so later
            // moves measure from the new gear.
            downX += translate;

            if (switchGearAnimator != null){
                switchGearAnimator.cancel();
            }
            if (!animate) {
                // 不需要动画时，直接执行切换后逻辑
                onCreateNewAnimatorRunnable.run();
                currentBaseX = destBaseX;
            } else {
                Logger.debug(TAG, "switchGearAnimator start, from {} to {} ", currentBaseX + startOffsetX, destBaseX);
                // The slide starts from the offset shown (base plus old remainder). The runnable
                // runs before start so the frames already add the new remainder.
                switchGearAnimator = ValueAnimator.ofInt(currentBaseX + startOffsetX, destBaseX);
                switchGearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        currentBaseX = (int) animation.getAnimatedValue();
                        update();
                    }
                });
                switchGearAnimator.setDuration(GEAR_SWITCH_DURING_MS);
                onCreateNewAnimatorRunnable.run();
                switchGearAnimator.start();
            }
            return true;
        }
        return false;
    }

    private void update() {
        offsetRefresher.setOffset(currentBaseX + currentOffsetX);
    }

    public boolean isInSwitchGearAnimation() {
        if (switchGearAnimator == null) {
            return false;
        }
        // isStarted also covers an animator still in its start delay.
        return switchGearAnimator.isRunning() || switchGearAnimator.isStarted();
    }

    /**
     * 刷新偏移量
     */
    interface OffsetRefresher {
        /**
         * get offset of ui element
         *
         * @return ui offset
         */
        int getOffset();

        /**
         * set offset of ui element
         *
         * @param offset ui offset value
         */
        void setOffset(int offset);
    }
}

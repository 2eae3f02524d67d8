/*
 * A CountDownTimer that shows the remaining time on each tick as a center tip through the UI
 * service. The hour tip type gets hh:mm:ss; other types get seconds with one decimal. In
 * screen-read mode it plays a sound each time a whole second passes. mRemainingMs holds the last
 * tick so that isCountingDown can report a running countdown. onFinish and onCancel both hide the
 * tip and reset the counters, and onFinish notifies the listener first.
 */
package com.hihonor.camera2.modebase;

import sound.BurstSoundUtil;

import android.content.Context;
import android.os.CountDownTimer;

import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

import java.math.RoundingMode;
import java.util.Formatter;
import java.util.Locale;

/**
 * Count down timer that shows the remaining time as a center tip
 */
public class CountDownTimerImpl extends CountDownTimer {
    /**
     * The first two are seconds per hour and per minute. SECOND_PER_MILLIS is the number of
     * milliseconds in a second and is used as a divisor.
     */
    private static final long SECOND_PER_HOUR = 60 * 60;
    private static final long SECOND_PER_MINUTE = 60;
    private static final long SECOND_PER_MILLIS = 1000;
    private final TipType mType;
    private final Context mContext;

    /**
     * Starts as the whole seconds in millisInFuture and goes down by one per sound played.
     */
    private int mSoundCount = 0;
    /**
     * Zero before the first tick and after a finish or cancel.
     */
    private long mRemainingMs = 0;
    private OnTimerFinishListener mTimerFinishListener;

    /**
     * CountDownTimerImpl constructor method
     *
     * @param context Use @param context to get UiServiceInterface to show count down times, and play screen read sound
     * @param millisInFuture Use @param millisInFuture to calculate count down numbers
     * @param countDownInterval Use @param countDownInterval to set the interval when timer countdown
     * @param type Use @param type to get tip type
     */
    public CountDownTimerImpl(Context context, long millisInFuture, long countDownInterval, TipType type) {
        super(millisInFuture, countDownInterval);
        this.mType = type;
        // Integer division truncates, so 5500 ms gives 5 sounds at most.
        this.mSoundCount = (int) (millisInFuture / SECOND_PER_MILLIS);
        this.mContext = context;
    }

    /**
     * Takes whole seconds. For example, 3725 gives 1 hour, leaving 125 seconds, which gives 2
     * minutes and 5 seconds, so "01:02:05". Hours are not wrapped, so 100 hours prints as
     * "100:00:00".
     */
    private String formatHHMMSSElapsedTime(long elapsedTime) {
        long hours;
        long minutes;
        long seconds;

        long remainingSeconds = elapsedTime;

        hours = (remainingSeconds >= SECOND_PER_HOUR) ? remainingSeconds / SECOND_PER_HOUR : 0;

        remainingSeconds -= hours * SECOND_PER_HOUR;

        minutes = (remainingSeconds >= SECOND_PER_MINUTE) ? remainingSeconds / SECOND_PER_MINUTE : 0;

        remainingSeconds -= minutes * SECOND_PER_MINUTE;

        seconds = remainingSeconds;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        return formatter.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds).toString();
    }

    public boolean isCountingDown() {
        // Stays false between start and the first delivered tick, because only onTick sets the
        // value.
        return mRemainingMs > 0;
    }

    public void onCancel() {
        // Wraps cancel so that the tip is hidden and the counters are reset as well; cancel alone
        // does neither.
        super.cancel();
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(mContext).get(UiServiceInterface.class);
        uiService.hideCenterTip();
        mSoundCount = 0;
        mRemainingMs = 0L;
    }

    @Override
    public void onFinish() {
        // The listener runs before the tip is hidden and before the counters are reset.
        if (mTimerFinishListener != null) {
            mTimerFinishListener.onFinish();
        }
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(mContext).get(UiServiceInterface.class);
        uiService.hideCenterTip();
        mSoundCount = 0;
        mRemainingMs = 0L;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mRemainingMs = millisUntilFinished;
        // Fractional seconds, used both for the one-decimal display and for the sound threshold.
        float secondsUntilFinished = millisUntilFinished / (float) SECOND_PER_MILLIS;

        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(mContext).get(UiServiceInterface.class);
        if (mType == TipType.COUNT_DOWN_TIME_HOUR) {
            // Whole seconds truncated, so 3999 ms shows as "00:00:03".
            String elapsedTime = formatHHMMSSElapsedTime(millisUntilFinished / SECOND_PER_MILLIS);
            uiService.showCenterTip(elapsedTime, mType);
        } else {
            // Rounded down, so 2370 ms shows as 2.3 and never shows more time than is left.
            uiService.showCenterTip(
                    String.valueOf(LocalizeUtil.getLocalFloatNumber(secondsUntilFinished, 1, 1, RoundingMode.FLOOR)),
                    mType);
        }

        // A sound plays when the remaining seconds fall below the sound count. With 5000 ms and a
        // 1000 ms interval the count is 5: a tick at 4990 ms (4.99 < 5) plays and drops the count
        // to 4, and a tick at 3990 ms plays again. At most one sound plays per tick.
        if (AppUtil.isInScreenReadMode() && mSoundCount > 0 && (mSoundCount > secondsUntilFinished)) {
            // One product configuration plays its own sound variant, and every other product plays
            // the default burst sound.
            if (CustomConfigurationUtil.isDocomoProduct()) {
                BurstSoundUtil.playSoundDocomo(3, mContext);
            } else {
                BurstSoundUtil.playSound(0, mContext);
            }
            mSoundCount--;
        }

    }

    /**
     * setTimerListener
     *
     * @param listener listener
     */
    public void setTimerListener(OnTimerFinishListener listener) {
        // Replaces any earlier listener; null turns the finish notification off.
        this.mTimerFinishListener = listener;
    }

    /**
     * listener for when timer finish
     */
    public interface OnTimerFinishListener {
        /**
         * when timer finish
         *
         */
        void onFinish();
    }
}

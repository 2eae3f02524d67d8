/*
 * Shows a recording timer as formatted elapsed-time text, refreshed by a main-looper Handler that
 * re-posts itself while the state is START. Elapsed time is elapsedRealtime minus startTime minus
 * pauseTotalDuration. start, countDown, pause, resume and stop move the view between START, PAUSE
 * and STOP, and push each start/resume and pause instant onto two stacks. In sync mode the view
 * follows a master RecorderTimerInterface: it moves startTime or pauseTotalDuration so both views
 * change their text at about the same instant, and it keeps the leftover drift in sumErrorTime,
 * which is corrected one second at a time. Timing state can be saved to preferences as one
 * colon-separated string and restored from it.
 */
package com.hihonor.camera2.ui.element;

import captureflow.CaptureFlowUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;

import java.util.EmptyStackException;
import java.util.Stack;

public class TimerTextView extends AntiColorTextView {
    private final static String TAG = TimerTextView.class.getSimpleName();
    private static final int SET_TIMER_TEXT = 1;
    private static final long DURATION_200 = 200;
    private static final long DURATION_500 = 500;
    /**
     * Drift threshold of half a second; at several points the code uses it to decide whether to
     * align to the current second or the next one.
     */
    private static final long MAX_ERROR_TIME = 500;
    private static final long SECONDS = 1000;
    private static final int STRINT_BUFFER_INIT_LENGTH = 20;
    private static final String COLON = ":";
    private Context cameraContext;

    protected enum State {
        START,
        PAUSE,
        STOP
    }

    /**
     * Number of colon-separated fields that saveRecordInfo writes; resumeRecordInfo ignores a
     * stored string with any other count.
     */
    private static final int TIMER_STATE_MAX_LENGTH = 5;
    /**
     * Field positions match the order in which saveRecordInfo appends: startTime, pauseTime,
     * pauseTotalDuration, start stack, stop stack.
     */
    private static final int INDEX_PAUSE_TOTAL_DURATION = 2;
    private static final int INDEX_START_TIME_STACK = 3;
    private static final int INDEX_STOP_TIME_STACK = 4;
    protected State state = State.STOP;
    protected long startTime = 0;
    /**
     * Zero means no pause is open; otherwise it holds the elapsedRealtime instant at which the
     * current pause began.
     */
    protected long pauseTime = 0;
    protected long pauseTotalDuration = 0;
    protected int maxRecorderDuration = 0;
    protected int interval = 0;
    protected boolean isFolding = false;
    private long updateDuration = DURATION_200;
    /**
     * Holds the first start instant followed by every resume instant, so a size above one means at
     * least one resume has happened.
     */
    private Stack<Long> startTimeStack = new Stack<Long>();
    private Stack<Long> stopTimeStack = new Stack<Long>();

    /**
     * Bound to the main looper, so setRecoderTime and every setText call it triggers run on the UI
     * thread.
     */
    private final Handler handler = new MainHandler(Looper.getMainLooper());
    protected boolean isCountDown;
    protected String countDownText;
    private long countDownDuration;
    private boolean isSyncTimer = false;
    private RecorderTimerInterface masterTimer;
    private boolean isStartTimeFixed = false;
    private boolean needFixedStartTimeWhenMasterResume = false;
    private long setRecordTextTime = 0;
    /**
     * Signed drift in milliseconds between this view's text changes and the master's; each
     * alignment step adds to it.
     */
    private long sumErrorTime = 0;
    /**
     * Milliseconds from the last resume to the next expected text change, worked out at pause time
     * and read by a slave timer through getResumeToNextSetTextTimeGap.
     */
    private long resumeToNextSetTextTime = 0;
    /**
     * Last elapsed value shown in sync mode, used so the display never steps backwards.
     */
    private long lastSetRecoderTime = 0;
    private String lastText;

    public TimerTextView(Context context) {
        super(context);
        this.cameraContext = context;
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cameraContext = context;
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.cameraContext = context;
    }

    // Shifts the paused duration by a whole second once the accumulated error exceeds half a second
    private void fixAccumulatedError(long passTime) {
        // Example: a sumErrorTime of -600 adds 1,000 to passTime and leaves -600 + 1,000 = 400,
        // which is back within the threshold.
        if (sumErrorTime < -MAX_ERROR_TIME) {
            Logger.d(TAG, "syncTimer accumulatedError is：" + sumErrorTime);
            passTime += SECONDS;
            sumErrorTime += SECONDS;
        } else if (sumErrorTime <= MAX_ERROR_TIME) {
            Logger.d(TAG, "syncTimer accumulatedError within half second");
        }
        else {
            Logger.d(TAG, "syncTimer accumulatedError is：" + sumErrorTime);
            passTime -= SECONDS;
            sumErrorTime -= SECONDS;
        }
        // Adding the corrected span to pauseTotalDuration keeps the pause out of the elapsed time.
        pauseTotalDuration += passTime;
    }

    private void fixResumeWhenMasterCounting(long curResumeTime) {
        long resumeToSetTextTime;
        // Predicts the master's next text change: if the master has not changed its text since it
        // resumed, the prediction is its resume time plus its resume-to-tick gap; otherwise it is
        // one second after its last text change.
        if (masterTimer.getSetTextTime() < masterTimer.getLastResumeTime()) {
            resumeToSetTextTime = masterTimer.getLastResumeTime()
                    + masterTimer.getResumeToNextSetTextTimeGap();
            Logger.d(TAG, "fixResume when master counting and "
                    + "master's lastSetTextTime is smaller than resumeTime");
        } else {
            resumeToSetTextTime = masterTimer.getSetTextTime() + SECONDS;
            Logger.d(TAG, "fixResume when master counting and "
                    + "master's lastSetTextTime is bigger than resumeTime");
        }
        // Extra pause that makes this view's next tick fall on the master's predicted tick.
        // Example: master tick at 10,800, own gap 300, resume at 10,000 gives an offset of 500, so
        // this view ticks at 10,000 + 300 + 500 = 10,800.
        long pauseOffset = resumeToSetTextTime - getResumeToNextSetTextTimeGap() - curResumeTime;
        long passTime = curResumeTime - pauseTime + pauseOffset;
        Logger.d(TAG, "pauseDurationGap is :" + pauseOffset);
        sumErrorTime += pauseOffset;
        fixAccumulatedError(passTime);
    }

    private void fixResumeWhenMatserIdle(long curResumeTime){
        // With the master not counting, both views are aligned by their own resume-to-tick gaps:
        // the difference is added to the pause so this view's next tick after resume keeps the
        // master's gap.
        long resumeGapOffset = masterTimer.getResumeToNextSetTextTimeGap() -
                getResumeToNextSetTextTimeGap();
        long curPassTime = curResumeTime - pauseTime + resumeGapOffset;
        CaptureFlowUtil.logValue(new StringBuilder().append("fixTime when syncResume at :").append(curResumeTime)
                .append(" and resumeGapDiff is :"), resumeGapOffset, TAG);
        sumErrorTime += resumeGapOffset;
        fixAccumulatedError(curPassTime);
    }

    private void fixStartTimeWhenMasterTimerResume() {
        Logger.d(TAG, "fix startTime when master resume at:"
                + masterTimer.getLastResumeTime() + ",and pauseToSetTextTimeGap is:"
                + masterTimer.getResumeToNextSetTextTimeGap());
        // The master's predicted next tick after its resume.
        long predictTimer = masterTimer.getLastResumeTime()
                + masterTimer.getResumeToNextSetTextTimeGap();
        long passTime = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
        long pauseTimeGap = predictTimer - SystemClock.elapsedRealtime();
        // Sets startTime so that at predictTimer, now minus startTime reaches a whole second.
        // Example: passTime 2,300 and predictTimer = now + 700 give a ceiling of 3,000; the gap of
        // 700 is above 500, so startTime becomes now - 2,300.
        long fixStartTime = predictTimer - getCeilAndWholeThousandsTime(passTime);
        if (pauseTimeGap > MAX_ERROR_TIME) {
            startTime = fixStartTime;
            sumErrorTime -= pauseTimeGap;
        } else {
            startTime = fixStartTime + SECONDS;
            sumErrorTime += pauseTimeGap;
        }
        // Cleared so this alignment runs once per pending master resume.
        needFixedStartTimeWhenMasterResume = false;
    }

    private void fixStartTimeWhenMasterTimerStartLately() {
        if (startTime != 0) {
            // Java's remainder keeps the dividend's sign. Example: a master start 1,300 ms before
            // startTime gives a startGap of -300, and the else branch moves startTime back by
            // 1,300, onto the master's start.
            long startGap = (masterTimer.getStartTime() - startTime) % SECONDS;
            if (startGap > MAX_ERROR_TIME) {
                startTime = startTime + startGap;
                sumErrorTime += startGap;
            } else {
                startTime = startTime - SECONDS + startGap;
                sumErrorTime = startGap - SECONDS + sumErrorTime;
            }
            isStartTimeFixed = true;
            Logger.d(TAG, "fix startTime when master start lately and the start gap is: " + startGap);
        }
    }

    private void fixStartTimeWhenSyncStart(long curStartTime) {
        Logger.d(TAG, "fix startTime when syncStart, master lastSetTextTime:"
                + masterTimer.getSetTextTime()
                + ",master last pauseTime: " + masterTimer.getLastPauseTime()
                + ",master last resume:" + masterTimer.getLastResumeTime()
                + ",masterPauseToSetTextTimeGap:" + masterTimer.getResumeToNextSetTextTimeGap());
        // If the master has not changed its text since its last pause, it is treated as paused:
        // this view starts now, and alignment is deferred until the master resumes.
        if (masterTimer.getSetTextTime() <= masterTimer.getLastPauseTime()) {
            startTime = SystemClock.elapsedRealtime();
            needFixedStartTimeWhenMasterResume = true;
            CaptureFlowUtil.logValue(new StringBuilder().append("startTime set to realTime:"), startTime, TAG);
        } else {
            long masterLastSetTextTime = masterTimer.getSetTextTime();
            // Example: master ticked at 5,000 and this view starts at 5,700, so the offset is 700.
            // startTime becomes 6,000 and sumErrorTime gains 300. A start at 5,200 instead keeps
            // startTime at 5,000 and subtracts 200.
            long errorOffset = curStartTime - masterLastSetTextTime;
            if (errorOffset > MAX_ERROR_TIME) {
                startTime = masterLastSetTextTime + SECONDS;
                sumErrorTime = -errorOffset + SECONDS + sumErrorTime;
            } else {
                startTime = masterLastSetTextTime;
                sumErrorTime = sumErrorTime - errorOffset;
            }
            CaptureFlowUtil.logValue(new StringBuilder().append("startTime set to master's lastSetTextTime:"),
                    startTime, TAG);
        }

    }

    /**
     * Runs on every tick in sync mode, so a master that starts earlier or resumes later is caught
     * at the next refresh.
     */
    private void fixWhenMasterTimerStartOrResume() {
        if (masterTimer == null) {
            return;
        }
        if (masterTimer.isStart() && !isStartTimeFixed && startTime > masterTimer.getStartTime()) {
            fixStartTimeWhenMasterTimerStartLately();
        } else if (needFixedStartTimeWhenMasterResume) {
            if (masterTimer.getLastResumeTime() > masterTimer.getLastPauseTime()) {
                fixStartTimeWhenMasterTimerResume();
            }
        }

    }

    // Rounds up to the next whole second, in milliseconds
    private long getCeilAndWholeThousandsTime(long curPassTime) {
        // Example: 2,300 becomes 3,000, and an exact 2,000 also becomes 3,000, because the +1 is
        // applied before multiplying.
        long cailSecondTime = ((curPassTime / SECONDS + 1) * SECONDS);
        return cailSecondTime;
    }

    private int getSecondByMilliSecond(long passTime) {
        // Integer division already truncates, so both branches return whole seconds rounded down:
        // 2,999 ms gives 2.
        long seconds = passTime / SECONDS;
        if (isCountDown) {
            return Math.round(seconds);
        }
        return (int) Math.floor(seconds);
    }

    private void setRecoderTime() {
        // A tick still queued after pause or stop ends here without re-posting, which ends the
        // refresh chain.
        if (state == State.PAUSE || state == State.STOP) {
            long curPassTime = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
            Logger.d(TAG, "can not setRecoderTime because state is:" + state
                    + " and now pastTime is: " + curPassTime);
            return;
        }
        if (isSyncTimer) {
            fixWhenMasterTimerStartOrResume();
        }
        long pastTime = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
        if (pauseTime != 0) {
            pastTime = pastTime - (SystemClock.elapsedRealtime() - pauseTime);
        }

        // Remaining countdown time; it is computed before the mode check but is used only when
        // isCountDown is set.
        long countDownTime = countDownDuration - pastTime;
        if (isCountDown && countDownTime < 0) {
            // stop() clears countdown mode and hides the view.
            stop();
            return;
        }

        Logger.d(TAG, "pastTime = " + pastTime);
        if (state == State.START) {
            // Schedules the next tick on a multiple of updateDuration of elapsed time. Example:
            // update 500 and pastTime 1,320 give a delay of 180, so the next tick lands at 1,500.
            long delay = updateDuration - pastTime % updateDuration;
            handler.sendEmptyMessageDelayed(SET_TIMER_TEXT, delay);
        }

        // Once the next tick is queued, a sync-mode value smaller than the last one shown is
        // skipped so an alignment step does not make the text go back.
        if (isSyncTimer && pastTime < lastSetRecoderTime && !isCountDown) {
            Logger.d(TAG, "syncTimer can not setRecorderTime because pastTime is smaller than last:" + pastTime);
            return;
        }
        lastSetRecoderTime = pastTime;

        if (isCountDown) {
            int seconds = getSecondByMilliSecond(countDownTime);
            setRecorderText(DateUtils.formatElapsedTime(seconds));
        } else if (isFolding) {
            int totalSeconds = 0;
            if (interval > 0) {
                // Example: interval 2 and pastTime 10,400 show 10 seconds as current against 5 as
                // total.
                totalSeconds = Math.round(pastTime / SECONDS / interval);
            } else if (maxRecorderDuration > 0) {
                totalSeconds = maxRecorderDuration;
            }
            int currentSeconds = Math.round(pastTime / SECONDS);
            setRecorderText(DateUtils.formatElapsedTime(currentSeconds),
                    DateUtils.formatElapsedTime(totalSeconds));
        } else {
            // Clamps the displayed time at the configured maximum, so the text stops at that
            // duration even if the timer keeps running.
            if (maxRecorderDuration > 0 && pastTime / SECONDS > maxRecorderDuration) {
                pastTime = maxRecorderDuration * SECONDS;
            }
            int seconds = getSecondByMilliSecond(pastTime);
            setRecorderText(DateUtils.formatElapsedTime(seconds));
        }

        // Hook for subclasses; it is reached only on the single-value display path, because the
        // early returns above skip it.
        updateContentDescription();
    }

    private class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_TIMER_TEXT:
                    setRecoderTime();
                    break;
                default:
                    break;
            }
        }
    }

    private void setRecorderText(String recordTime) {
        // Keeps the unformatted time; in folding mode the composed text uses this value with zero
        // as the second value.
        countDownText = recordTime;
        if (isFolding) {
            recordTime = LocalizeUtil.getLocalizeString(cameraContext.getResources().getString(
                    R.string.video_record_mode_time), countDownText, DateUtils.formatElapsedTime(0));
        } else {
            if (maxRecorderDuration > 0) {
                recordTime = LocalizeUtil.getLocalizeString(cameraContext.getResources().getString(
                        R.string.video_record_mode_time), recordTime, DateUtils.formatElapsedTime(maxRecorderDuration));
            }
        }
        if (isSyncTimer) {
            Logger.i(TAG, "syncTimer setRecorderText =" + recordTime);
        } else {
            Logger.i(TAG, "setRecorderText =" + recordTime);
        }
        this.setText(recordTime);
        // setRecordTextTime changes only when the visible text changes, so it marks the real tick
        // instant that the master and slave compare.
        if (!recordTime.equals(lastText)) {
            this.setRecordTextTime = SystemClock.elapsedRealtime();
            if (isSyncTimer) {
                CaptureFlowUtil.logValue(new StringBuilder().append("syncTimer setRecorderTextTime: ="),
                        setRecordTextTime, TAG);
            } else {
                CaptureFlowUtil.logValue(new StringBuilder().append("setRecorderTextTime: ="),
                        setRecordTextTime, TAG);
            }
        }
        lastText = recordTime;
    }

    /**
     * Folding path: it does not update setRecordTextTime or lastText.
     */
    private void setRecorderText(String recordTime, String maxTime) {
        countDownText = recordTime;
        recordTime = LocalizeUtil.getLocalizeString(cameraContext.getResources().getString(
                R.string.video_record_mode_time), recordTime, maxTime);
        this.setText(recordTime);
    }

    protected void updateContentDescription() {

    }

    /**
     * Video and movie modes refresh every 500 ms and every other mode every 200 ms; the mode is
     * read from persisted preferences each time recording starts.
     */
    private void setUpdateDuration() {
        String modeType = PreferencesUtil.readPersistMode(
                48, "com.hihonor.camera2.mode.photo.PhotoMode");
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(modeType) || CameraUtil.isMovieMode(modeType)
                || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeType)) {
            updateDuration = DURATION_500;
        } else {
            updateDuration = DURATION_200;
        }
    }

    private void startInit(long duration) {
        Logger.d(TAG, "startInit " + state);
        setUpdateDuration();
        long curStartTime = SystemClock.elapsedRealtime();
        setRecordTextTime = curStartTime;
        // A start from PAUSE keeps startTime and extends pauseTotalDuration. A fresh start either
        // aligns to a running master or uses the current instant.
        if (state != State.PAUSE) {
            if (isSyncTimer && masterTimer.isStart()) {
                isStartTimeFixed = true;
                fixStartTimeWhenSyncStart(curStartTime);
            } else {
                startTime = curStartTime;
            }
            // Set after fixStartTimeWhenSyncStart, so an earlier pause total never carries into a
            // new recording.
            pauseTotalDuration = 0;
        } else {
            long passTime = curStartTime - startTime - pauseTotalDuration;
            if (pauseTime != 0) {
                passTime = passTime - (curStartTime - pauseTime);
            }
            pauseTotalDuration += curStartTime - pauseTime;
            // When starting from PAUSE, the first text shows the elapsed time instead of the
            // duration passed in.
            duration = passTime;
        }
        state = State.START;
        pauseTime = 0;
        startTimeStack.push(curStartTime);
        Logger.d(TAG, "start at " + curStartTime + " start stack size " + startTimeStack.size());
        // Shows the first value at once; ticks begin one updateDuration later.
        setRecorderText(DateUtils.formatElapsedTime(getSecondByMilliSecond(duration)));
        setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(SET_TIMER_TEXT, updateDuration);
    }

    private void updateResumeToNextSetTextTime() {
        // Case one: the pause came before the next tick expected after the last resume, so the
        // remaining gap shrinks by the run time. Example: resumed at 10,000 with gap 600, paused
        // at 10,250, gives 350.
        if (pauseTime < getLastResumeTime() + resumeToNextSetTextTime) {
            resumeToNextSetTextTime = resumeToNextSetTextTime - (pauseTime - getLastResumeTime());
            Logger.d(TAG, "update resumeToNextSetTextTime to:" + resumeToNextSetTextTime
                    + " when pauseTime < nextSetTextTime");
        } else if (setRecordTextTime < getLastResumeTime()) {
            resumeToNextSetTextTime = 0;
            Logger.d(TAG, "update resumeToNextSetTextTime to:" + resumeToNextSetTextTime
                    + " when setRecordTextTime < getLastResumeTime");

        } else {
            // Case three: time left until the next whole-second change. Example: last text at
            // 20,000 and pause at 21,300 give 1,000 - 300 = 700.
            resumeToNextSetTextTime = SECONDS - (pauseTime - setRecordTextTime) % SECONDS;
            Logger.d(TAG, "update resumeToNextSetTextTime:" + resumeToNextSetTextTime
                    + " when lastSetTextTime>nextSetTextTime");

        }
    }

    /**
     * Pops the latest pause and the latest start/resume and adds their difference to
     * pauseTotalDuration, so that segment no longer counts, then refreshes the text. If either
     * stack is empty it only logs, though the stop value may already have been popped.
     */
    public void adjust() {
        try {
            Logger.d(TAG, "start size " + startTimeStack.size() + " stop stack size "
                    + stopTimeStack.size());
            long curStopTime = stopTimeStack.pop();
            long curStartTime = startTimeStack.pop();
            long adjustTime = curStopTime - curStartTime;
            Logger.d(TAG, "adjustTime is " + adjustTime);
            pauseTotalDuration += adjustTime;
            long passTime = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
            if (pauseTime != 0) {
                passTime = passTime - (SystemClock.elapsedRealtime() - pauseTime);
            }
            setRecorderText(DateUtils.formatElapsedTime(getSecondByMilliSecond(passTime)));
        } catch (EmptyStackException e) {
            Logger.e(TAG, "empty stack " + e.getMessage());
        }
    }

    /**
     * Does not check the state; the countdown text is computed against countDownDuration on each
     * tick.
     */
    public void countDown(long countDownTime) {
        isCountDown = true;
        this.countDownDuration = countDownTime;
        startInit(countDownTime);
    }

    public long getLastPauseTime() {
        return stopTimeStack.isEmpty() ? 0 : stopTimeStack.peek();
    }

    public long getLastResumeTime() {
        // The bottom entry is the first start, so with one entry or none there has been no resume
        // and the result is 0.
        return startTimeStack.size() > 1 ? startTimeStack.peek() : 0;
    }

    public RecorderTimerInterface getMasterTimer() {
        return masterTimer;
    }

    public long getResumeToNextSetTextTimeGap() {
        return resumeToNextSetTextTime;
    }

    public long getSetRecordTextTime() {
        return setRecordTextTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isCounting() {
        return state == State.START;
    }

    public boolean isFixedDurationOrTimeLapse() {
        return maxRecorderDuration > 0 || interval > 0;
    }

    /**
     * True from the first start until stop, including while paused, unlike isCounting.
     */
    public boolean isStart() {
        return !startTimeStack.isEmpty();
    }

    public boolean isSyncTimer() {
        return isSyncTimer;
    }

    public void pause() {
        if (state != State.START) {
            Logger.d(TAG, "can not pause becasue state is " + state);
            return;
        }

        // The pauseTime check stops a second pause entry from being pushed while a pause is
        // already open.
        if (pauseTime == 0) {
            long curPauseTime = SystemClock.elapsedRealtime();
            pauseTime = curPauseTime;
            stopTimeStack.push(curPauseTime);
            Logger.d(TAG, "pause at " + pauseTime + " stop stack size " + stopTimeStack.size());
        }
        // Must run after pauseTime is set, because the gap calculation reads it.
        updateResumeToNextSetTextTime();
        state = State.PAUSE;
    }

    /**
     * Shows zero unless paused; when paused it shows the elapsed time frozen at the pause.
     */
    public void preDisplayTimer() {
        long passTime = 0;
        if (state == State.PAUSE) {
            passTime = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
            if (pauseTime != 0) {
                passTime = passTime - (SystemClock.elapsedRealtime() - pauseTime);
            }
        }
        setRecorderText(DateUtils.formatElapsedTime(getSecondByMilliSecond(passTime)));
        setVisibility(View.VISIBLE);
    }

    public void resume() {
        if (state != State.PAUSE && state != State.STOP) {
            Logger.d(TAG, "can not resume because state is " + state);
            return;
        }
        long curResumeTime = SystemClock.elapsedRealtime();
        startTimeStack.push(curResumeTime);
        Logger.d(TAG, "resume at " + curResumeTime + " start stack size " + startTimeStack.size());
        // Sync mode requires setMasterTimer to have been called, because masterTimer is
        // dereferenced here.
        if (isSyncTimer) {
            if (masterTimer.isCounting()) {
                fixResumeWhenMasterCounting(curResumeTime);
            } else {
                fixResumeWhenMatserIdle(curResumeTime);
            }
        } else {
            // From STOP, pauseTime is 0, so this adds the whole resume instant; resumeRecordInfo
            // below then replaces pauseTotalDuration with the saved value.
            pauseTotalDuration += curResumeTime - pauseTime;
        }
        pauseTime = 0;
        if (state == State.PAUSE) {
            // Saves after pauseTotalDuration and pauseTime are updated, so the stored state
            // already reflects this resume.
            saveRecordInfo();
        }
        if (state == State.STOP) {
            resumeRecordInfo();
        }
        state = State.START;
        // Ticks immediately rather than after a delay; each tick then schedules the next one.
        handler.sendEmptyMessage(SET_TIMER_TEXT);
    }

    public void resumeRecordInfo() {
        Logger.d(TAG, "resumeRecordInfo state is " + state);
        String str = PreferencesUtil.readTimerTextViewState();
        // Needs exactly five colon-separated fields; otherwise it returns with the state and times
        // unchanged.
        String[] strings = str.split(COLON);
        if (strings.length != TIMER_STATE_MAX_LENGTH) {
            return;
        }
        // Sets PAUSE so the restored times are treated as a paused recording; resume sets START
        // right after.
        state = State.PAUSE;
        startTime = SecurityUtil.parseLong(strings[0]);
        pauseTime = SecurityUtil.parseLong(strings[1]);
        pauseTotalDuration = SecurityUtil.parseLong(strings[INDEX_PAUSE_TOTAL_DURATION]);
        CaptureFlowUtil.logValue(new StringBuilder("values are ").append(startTime).append(" ").append(pauseTime)
                .append(" "), pauseTotalDuration, TAG);
        PreferencesUtil.constructStackFromString(startTimeStack, strings[INDEX_START_TIME_STACK]);
        PreferencesUtil.constructStackFromString(stopTimeStack, strings[INDEX_STOP_TIME_STACK]);
        Logger.d(TAG, "start stack " + startTimeStack.toString());
        Logger.d(TAG, "stop stack " + stopTimeStack.toString());
        long passTime = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
        if (pauseTime != 0) {
            passTime = passTime - (SystemClock.elapsedRealtime() - pauseTime);
        }
        setRecorderText(DateUtils.formatElapsedTime(getSecondByMilliSecond(passTime)));
    }

    /**
     * Field order must match the INDEX constants used by resumeRecordInfo. Stack.toString writes
     * each stack as a bracketed, comma-separated list.
     */
    public void saveRecordInfo() {
        Logger.d(TAG, "saveRecordInfo state is " + state);
        StringBuffer buf = new StringBuffer(STRINT_BUFFER_INIT_LENGTH);
        buf.append(String.valueOf(startTime));
        buf.append(COLON);
        buf.append(String.valueOf(pauseTime));
        buf.append(COLON);
        buf.append(String.valueOf(pauseTotalDuration));
        buf.append(COLON);
        buf.append(startTimeStack.toString());
        buf.append(COLON);
        buf.append(stopTimeStack.toString());
        Logger.d(TAG, buf.toString());
        PreferencesUtil.writeTimerTextViewState(buf.toString());
    }

    public void setFolding(boolean replicate) {
        this.isFolding = replicate;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * stop clears this and isSyncTimer, so both must be set again before each synced recording.
     */
    public void setMasterTimer(@NonNull RecorderTimerInterface timer) {
        masterTimer = timer;
    }

    public void setMaxRecorderDuration(int duration) {
        this.maxRecorderDuration = duration;
    }

    public void setSyncTimer(boolean isTrue) {
        isSyncTimer = isTrue;
    }

    public void start() {
        if (state != State.STOP) {
            Logger.d(TAG, "can not start becasue state is " + state);
            return;
        }
        // Clears countdown mode so a normal start counts up from zero.
        isCountDown = false;
        startInit(0);
    }

    public void stop() {
        Logger.i(TAG, "TimerText stop");
        // Removes the queued tick so no refresh runs after the view is hidden.
        handler.removeMessages(SET_TIMER_TEXT);
        state = State.STOP;
        pauseTime = 0;
        pauseTotalDuration = 0;
        isFolding = false;
        isCountDown = false;
        setVisibility(View.GONE);

        startTimeStack.clear();
        stopTimeStack.clear();

        startTime = 0;

        resumeToNextSetTextTime = 0;

        isStartTimeFixed = false;
        needFixedStartTimeWhenMasterResume = false;
        setRecordTextTime = 0;
        lastText = null;

        masterTimer = null;

        sumErrorTime = 0;
        lastSetRecoderTime = 0;
        isSyncTimer = false;
        Logger.d(TAG, "stop, clear stack");
    }
}

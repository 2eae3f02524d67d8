package com.hihonor.camera2.ui.element;

/**
 * Splits a seek bar's progress range at a middle progress into section one (below the middle)
 * and section two (above it). While one touch action runs, the progress may not cross the
 * middle: a change to the other side of the middle from where the action started is rejected,
 * and the bar snaps to the middle. An action that starts on the middle itself may go either way,
 * so a second action can continue past it. Outside an action every change is accepted.
 */
public class TwoSectionSeekBarController {
    private static final int SECTION_MID = 0;
    private static final int SECTION_ONE = -1;
    private static final int SECTION_TWO = 1;

    private final float midProgress;

    private int currentProgress;

    private boolean isActionRunning = false;

    private int startSection = SECTION_MID;

    private boolean isNeedStopUpMid = true;

    /**
     * Creates the controller.
     *
     * @param midProgress the progress dividing the two sections
     * @param maxProgress the largest progress of the bar, which the sections end at
     */
    public TwoSectionSeekBarController(int midProgress, int maxProgress) {
        this((float) midProgress, maxProgress);
    }

    /**
     * Creates the controller; a middle half way between two steps parts the sections between
     * them, so no progress stands on the middle.
     *
     * @param midProgress the progress dividing the two sections
     * @param maxProgress the largest progress of the bar, which the sections end at
     */
    public TwoSectionSeekBarController(float midProgress, int maxProgress) {
        this.midProgress = midProgress;
        this.currentProgress = Math.round(midProgress);
    }

    /**
     * The progress the bar stops at in the middle: the middle step, or where the middle lies
     * between two steps, the step next to it on the side the action started from.
     *
     * @return the middle progress
     */
    public int getMidProgress() {
        if (startSection == SECTION_TWO) {
            return (int) Math.ceil(midProgress);
        }
        return (int) Math.floor(midProgress);
    }

    /**
     * Whether the running or last action started below the middle.
     *
     * @return true when it started in section one
     */
    public boolean isStartedInSectionOne() {
        return startSection == SECTION_ONE;
    }

    /**
     * Sets whether an action stops at the middle; without the stop every change is accepted.
     *
     * @param isNeedStopUpMid true to stop at the middle
     */
    public void setNeedStopUpMid(boolean isNeedStopUpMid) {
        this.isNeedStopUpMid = isNeedStopUpMid;
    }

    /**
     * A touch action starts: its section is where the progress stands now.
     */
    public void setOneActionStart() {
        isActionRunning = true;
        startSection = getSection(currentProgress);
    }

    public void setOneActionStop() {
        isActionRunning = false;
    }

    /**
     * Offers a new progress.
     *
     * @param progress the new progress
     * @param fromUser whether the user made the change
     * @return true when the progress is accepted; false when it crosses the middle during an action,
     *     in which case the progress stands at the middle
     */
    public boolean onProgressChanged(int progress, boolean fromUser) {
        if (isActionRunning && isNeedStopUpMid && startSection != SECTION_MID
                && getSection(progress) == -startSection) {
            currentProgress = getMidProgress();
            return false;
        }
        currentProgress = progress;
        return true;
    }

    private int getSection(int progress) {
        if (progress < midProgress) {
            return SECTION_ONE;
        }
        return progress > midProgress ? SECTION_TWO : SECTION_MID;
    }
}

package com.hihonor.camera2.ui.element;

/**
 * Seek bar contract. Listeners report visibility changes and the start and end of each user
 * action.
 */
public interface SeekBarController {

    /**
     * Set the enable state of SeekBar
     *
     * @param enable true or false
     */
    void setEnable(boolean enable);

    void setValueChange(int value, boolean isEvBar);

    void setVisibleListener(VisibleListener visibleListener);

    void hide();

    void setActionListener(ActionListener actionListener);

    void setOneActionStart();

    void setOneActionStop();

    void slideBy(float dr);

    void setValueBy(float percent);

    void setOnlySupportClick(boolean flag);

    void setOnlySupportQuickChoiceSelected(boolean flag);

    void setFrontCameraView(boolean isFront);

    interface VisibleListener {
        /**
         * SeekBar State
         *
         * @param visible is Visible
         */
        void onVisible(boolean visible);
    }

    interface ActionListener {
        /**
         * A actiion start
         */
        void onActionStart();

        /**
         * A actiion stop
         */
        void onActionStop();
    }
}

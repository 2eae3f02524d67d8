/*
 * Callbacks for holding the contrast, changing the value and ending a seek bar scroll.
 */
package com.hihonor.camera2.function.beautymakeup.listener;

public interface SeekBarEventListener {
    void onContrast(boolean hold);

    void onValueChanged(int value);

    void onSeekBarScrollEnd();

}

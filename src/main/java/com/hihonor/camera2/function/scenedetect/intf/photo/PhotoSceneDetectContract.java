/*
 * Declares the view callbacks for photo scene detection, each with an empty default body so
 * implementers override only what they need; getCurrentActionName alone returns a value, -1 by
 * default.
 */
package com.hihonor.camera2.function.scenedetect.intf.photo;

import android.graphics.Rect;

public interface PhotoSceneDetectContract {
    /**
     * IPhotoSceneDetectView
     */
    interface IPhotoSceneDetectView {
        default void onSceneTipClick(int tipName, Rect rect, int tipType) {

        }

        default void onSceneTipTextHide() {

        }

        default void onSceneTipHide() {

        }

        default void onSceneDetectViewHidden(boolean isClose) {

        }

        default int getCurrentActionName() {
            return -1;
        }

        default void onSceneDetectViewShown(boolean isShown) {

        }

        default void onSceneDetectResultShow() {

        }
    }
}

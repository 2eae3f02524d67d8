package com.hihonor.camera2.function.scenedetect.intf.video

import com.hihonor.camera2.function.scenedetect.constant.SceneType

import sceneview.SceneDetectViewHolder

/**
 * This is an contract for VideoSceneDetectPresenter to define specifications, including all interfaces
 */
interface VideoSceneDetectContract {


    /**
     * This is the view interface of the video scene detect contract
     *
     */
    interface ISceneDetectView {

        /**
         * showGuideTip
         *
         */
        fun showGuideTip()

        /**
         * invoke the method when detect succeed
         *
         * @param sceneDetectViewHolder detect result
         */
        fun onDetectSucceed(sceneDetectViewHolder: SceneDetectViewHolder)

        /**
         * invoke the method when detect failed
         *
         */
        fun onDetectFailed()

        /**
         * invoke the method to show detect state toast
         */
        fun showDetectionStateToast(detectName: String, runState: Int, isTip: Boolean)

        /**
         * invoke the method to report detect scene dot
         */
        fun detectSceneDotReport(sceneNum: Int, detectState: Int)

        /**
         * invoke the method when scene tip is clicked
         */
        fun onSceneTipClick(sceneName: String, hintText: String, autoCloseType: SceneType)

        /**
         * invoke the method to reset ui  to default
         */
        fun onRestoreToDefault(autoCloseType: SceneType)
    }

    /**
     * This is an contract for VideoSceneDetectPresenter interface
     * - [onSceneDetectClick], method to process when Scene Detect View click
     * - [onSceneDetectViewShown], menu to process when scene detect view toggle,
     */
    interface ISceneDetectPresenter {
        /**
         * showGuideTip
         */
        fun showGuideTip()

        /**
         * this method will invoke when click scene detect view
         */
        fun onSceneDetectClick(sceneNum: Int, isTip:Boolean)

        /**
         * this method will invoke when scene detect view show
         */
        fun onSceneDetectViewShown(hinted:Boolean)

        /**
         * this method will invoke when scene detect view hidden
         */
        fun onSceneDetectViewHidden(set:Boolean)
    }
}

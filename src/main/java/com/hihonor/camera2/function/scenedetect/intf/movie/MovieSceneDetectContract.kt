package com.hihonor.camera2.function.scenedetect.intf.movie

/**
 * This is a contract for the movie scene detect presenter and view
 */
interface MovieSceneDetectContract {
    /**
     * This is the view interface of the movie scene detect contract
     */
    interface IMovieSceneDetectView {
        /**
         * Enable scene icon and set default icon
         *
         * @param scene scene
         */
        fun onSceneDetectVisibilityChanged(scene: IntArray)

        /**
         * When scene changes display scene icon and scene text
         *
         * @param sceneId scene id
         */
        fun onSceneDetectViewShown(sceneId: String)

        /**
         * Set basic scene request receiver and push trigger dot
         *
         * @param tipId tip id
         */
        fun onSceneTipClick(tipId: Int)


        /**
         * Accept selected scene and push accept dot
         *
         * @param brightnessPara brightness para
         * @param saturationPara saturation para
         * @param flag enable
         */
        fun onDetectSucceedForVersionTwo(brightnessPara: IntArray, saturationPara: String, flag: Boolean)

        /**
         * initialize capture mode basic detect result and push suggestion dot
         *
         * @param exposureResult detect exposure result
         * @param focusResult   detect focus result
         */
        fun onDetectSucceedForVersionOne(exposureResult: IntArray, focusResult: Int)
    }


    /**
     * This is the presenter interface of the movie scene detect contract
     */
    interface ISceneDetectPresenter {
        /**
         * Enable scene detect icon
         *
         * @param initState show or hide
         */
        fun onSceneDetectViewShown(initState:Boolean)

        /**
         * disable scene detect icon
         *
         * @param pos pos
         */
        fun onSceneDetectClick(pos: Int)
    }
}

package com.hihonor.camera2.function.scenedetect.intf.view

/**
 * Scene detect animation listener
 *
 */
interface SceneDetectAnimationListener {

    /**
     * Animation start for scene icon in
     */
    fun onIconAnimInStart()

    /**
     * Animation end for scene icon in
     */
    fun onIconAnimInEnd()

    /**
     * Animation start for scene icon out
     */
    fun onIconAnimOutStart()

    /**
     * Animation end for scene icon out
     */
    fun onIconAnimOutEnd()

    /**
     * Animation start for scene text
     */
    fun onTextViewAnimShowStart()

    /**
     * Animation end for scene text
     */
    fun onTextViewAnimShowEnd()

    /**
     * Animation start for scene text hide
     */
    fun onTextViewAnimHideStart()

    /**
     * Animation end for scene text hide
     */
    fun onTextViewAnimHideEnd()

    /**
     * Animation start for scene symbol in
     */
    fun onSymbolAnimInStart()

    /**
     * Animation end for scene symbol in
     */
    fun onSymbolAnimInEnd()

    /**
     * Animation start for scene symbol out
     */
    fun onSymbolAnimOutStart()

    /**
     * Animation end for scene symbol out
     */
    fun onSymbolAnimOutEnd()

    /**
     * Animation start for arrow view
     */
    fun onArrowViewAnimatorStart()

    /**
     * Animation end for arrow view
     */
    fun onArrowViewAnimatorEnd()

}

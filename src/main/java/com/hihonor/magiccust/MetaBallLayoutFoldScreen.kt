/*
 * Shows a draggable, scaled-down shutter button inside this layout and keeps its drawable,
 * position and visibility in step with camera state. bindServices must run first: it finds the
 * ImageView, creates the first drawable and registers on the bus and with the mode, lifecycle,
 * user-action, UI-type and feature sources, and all later work depends on the lateinit fields it
 * sets. Mode changes pick a DrawableModeType from the mode's class name and swap the drawable,
 * while shutter action callbacks forward animation commands to whichever drawable is current.
 * Touch input moves the button's center inside the view minus the navigation bar, and savePosition
 * stores that center in dp under a per-orientation key that orientation events read back. Each
 * visibility refresh goes through canShowMetaBall, which combines the flags these callbacks keep.
 */
package com.hihonor.magiccust

import useraction.UserActionServiceImpl
import pluginmanager.PreflashState
import dialog.DialogResetAction
import mode.CameraMode
import busevent.DebugLog
import com.hihonor.camera.R
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.api.cameraservice.CameraController
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics
import com.hihonor.camera2.api.platform.Bus
import com.hihonor.camera2.api.platform.PlatformService
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService
import com.hihonor.camera2.api.platform.service.FullScreenPageService
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService
import com.hihonor.camera2.api.platform.service.UserActionService
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration
import com.hihonor.camera2.api.plugin.function.FeatureId
import com.hihonor.camera2.api.uiservice.DrawableModeType
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback
import com.hihonor.camera2.api.uiservice.UiType
import com.hihonor.camera2.event.GlobalChangeEvent
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable
import com.hihonor.camera2.ui.model.BaseUiModel
import com.hihonor.camera2.ui.model.UiInfo
import com.hihonor.camera2.uiservice.UiServiceImpl
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.CameraUtil
import com.hihonor.camera2.utils.CustomConfigurationUtil
import com.hihonor.camera2.utils.PreferencesUtil
import com.hihonor.camera2.utils.RotationUtil
import com.hihonor.camera2.utils.Util
import com.hihonor.util.ActionBuilder

import android.content.Context
import android.graphics.Rect
import android.graphics.Region
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import org.greenrobot.eventbus.Subscribe

/**
 * Hosts the button view and, as an OnUiTypeChangedCallback registered in bindServices, learns
 * whether the fold screen uses the full display layout; visibility starts INVISIBLE and afterwards
 * changes only through showMetaBall and dismissMetaBall.
 */
class MetaBallLayoutFoldScreen(
    context: Context?,
    attributeSet: AttributeSet
) : LinearLayout(context, attributeSet), OnUiTypeChangedCallback {

    // region 变量定义
    private lateinit var bus: Bus
    /**
     * Set in bindServices along with the other lateinit services; reading any of them earlier
     * throws. The mode listener only acts when this is a CameraService, which is also the only
     * case where camera characteristics are read.
     */
    private lateinit var cameraController: CameraController
    private lateinit var uiService: UiServiceImpl
    private lateinit var fullScreenPageService: FullScreenPageService
    private lateinit var oneTakeVideoStateService: OneTakeVideoStateService
    private lateinit var userActionService: UserActionServiceImpl
    /**
     * The drawable currently shown in canvasView; updateShutterDrawable replaces it, and the
     * handle…Action methods check its interfaces before forwarding commands, so commands that do
     * not fit the current drawable are dropped.
     */
    private lateinit var shutterAnimatable: BaseShutterButtonAnimatableDrawable
    /**
     * Mode class name to drawable type, filled on the first qualifying mode change and reused
     * afterwards; only the UltraHighPixelMode entry is rewritten on later changes.
     */
    private var modeDrawableTypes: HashMap<String, DrawableModeType> = HashMap()
    /**
     * The ImageView with id metaball_foldscreen_view found in bindServices; it is moved by setting
     * its x and y, not through layout params.
     */
    private lateinit var canvasView: ImageView
    /**
     * Becomes true only when the new mode is BurstMode and the previous mode was UnderWaterMode,
     * because it is computed before isUnderWaterMode is updated.
     */
    private var isBurstMode = false
    private var isUnderWaterMode = false
    /**
     * Set and cleared by the more-menu user actions; while true, canShowMetaBall returns false.
     */
    private var isMoreMenuShown = false
    /**
     * Written by FeatureCallback and read when the UltraHighPixelMode drawable type is chosen, so
     * a change takes effect at the next mode change.
     */
    private var isUltraHighPixelLive = false
    /**
     * Keeps restoreLocation from posting the tip bubble again until dismissBubbleText clears it.
     */
    private var isBubbleTipShown = false

    private val logTag = "MetaBallLayoutFoldScreen"
    /**
     * Preference keys under "persist_forever" holding the dp center as "x,y" for orientations 0,
     * 90 and 180; other orientations have no key, so their positions are neither saved nor
     * restored.
     */
    private val orientation0Key = "metaball_location_foldscreen_0"
    private val orientation90Key = "metaball_location_foldscreen_90"
    private val orientation180Key = "metaball_location_foldscreen_180"

    /**
     * Fallback for restoreLocation when no position is stored; onOrientationChanged overwrites it
     * for 0, 90 and 180 before each read.
     */
    private var defaultLocation = "100,100" //单位:dp
    /**
     * The button is drawn at 72% of buttonSize, so the clamp area and hit box both use buttonSize
     * * 0.72 / 2 as the visible radius; with buttonSize 200 px that radius is 72 px.
     */
    private val previewScale: Float = 0.72f

    private val buttonSize: Int = AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_width_height_folding)
    /**
     * Distance in dp from the screen edge to the button center used for the default position in
     * orientations 0 and 180: the configured edge gap in pixels plus the scaled radius. With a 40
     * px gap and buttonSize 200 the sum is 40 + 72 = 112 px before conversion.
     */
    private val edgeOffsetDp = AppUtil.pixelToDp((AppUtil.getDimensionPixelSize(R.dimen.intelligent_metaball_view_default_position_to_edge) + (buttonSize * previewScale * 0.5f)).toInt())

    /**
     * Current button center in view pixels; 300,300 only until restoreLocation or a move sets it.
     */
    private var centerX = 300f
    private var centerY = 300f
    /**
     * A release within 50 px of the press point on both axes counts as a tap in onTouchEvent.
     */
    private val clickSlop = 50//单位:像素
    /**
     * Moves closer than 10 px on both axes to the press point are ignored; the distance is
     * measured from the press point, not the last position, so once a drag passes the slop every
     * further move is applied.
     */
    private val moveSlop = 10 //单位:像素
    /**
     * Subtracted in pixels from the orientation-90 default x before that value is converted to dp.
     */
    private val snapMargin = 20 //单位:像素
    /**
     * handleMoveEvent rebuilds this from the current view size before reading it, so the value
     * built here is never used.
     */
    private var touchRegion = Region(
        (buttonSize * previewScale * 0.5f).toInt(),
        (buttonSize * previewScale * 0.5f).toInt(),
        centerX.toInt(), centerY.toInt()
    )
    private var topValidRegion = Region(
        (buttonSize * previewScale * 0.5f).toInt(),
        (buttonSize * previewScale * 0.5f).toInt(),
        centerX.toInt(), centerY.toInt()
    )
    /**
     * Multiplier on the hit box around the center in isTouchInRegion; at 1.0 the hit box equals
     * the drawn button.
     */
    private val touchRegionScale: Float = 1.0f
    /**
     * Press point recorded on ACTION_DOWN, used both for the move slop and for the tap test on
     * release.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * True when the move-capture feature value is "intelligent"; set in bindServices and by
     * setFunctionOn, and required by canShowMetaBall.
     */
    private var isFunctionOn: Boolean = false
    /**
     * Follows the sticky navigation bar event; when true the clamp area loses the navigation bar
     * height at the bottom.
     */
    private var isNavigationBarShown: Boolean = false
    /**
     * Starts from CustomConfigurationUtil in bindServices and then follows onUiType, true only for
     * UiType.TAH_FULL.
     */
    private var isFoldProductWithFullDisp: Boolean = false
    private var isMovieMode: Boolean = false
    /**
     * Last orientation from onOrientationChanged; savePosition picks its key from it.
     */
    private var currentOrientation: Int = 0

    //endregion

    // region 初始化
    init {
        // Starts hidden so nothing shows before bindServices and the first passing canShowMetaBall
        // check.
        visibility = INVISIBLE
        Logger.d(logTag,"init")
    }

    //endregion

    // region 持久化存储
    /**
     * 保存拖动的XY坐标
     */
    private fun savePosition() {
        // Both coordinates are truncated to whole pixels before dp conversion, so fractions from
        // touch input are lost; for example 540.7 is stored as the dp value of 540.
        val xyDpInfo = "${AppUtil.pixelToDp(centerX.toInt())},${AppUtil.pixelToDp(centerY.toInt())}"
        val xyPixelInfo = "$centerX,$centerY"
        Logger.d(logTag, "persist currentOrientation = $currentOrientation localPixel= $xyDpInfo, location= $xyPixelInfo")
        // Orientations other than 0, 90 and 180 return here without writing, leaving every stored
        // position as it was.
        val orientationKey = when (currentOrientation) {
            0 -> orientation0Key
            90 -> orientation90Key
            180 -> orientation180Key
            else -> return
        }
        PreferencesUtil.writeString("persist_forever", orientationKey, xyDpInfo)
    }

    /**
     * 恢复拖动的XY坐标，并设置显示位置
     */
    private fun restoreLocation(key: String) {
        // The stored string must be the "x,y" dp pair written by savePosition; split takes items 0
        // and 1 and toFloat parses them, so a value without a comma or with non-numeric parts
        // throws.
        val persistLocation = PreferencesUtil.readString(
            "persist_forever",
            key,
            defaultLocation
        )
        Logger.d(logTag, "persistLocation = $persistLocation")
        // Converted back to pixels so the center uses the same units as touch events and view
        // bounds.
        centerX =
            AppUtil.dpToPixel(persistLocation.split(",")[0].toFloat())
        centerY =
            AppUtil.dpToPixel(persistLocation.split(",")[1].toFloat())
        Logger.d(logTag, "showButtonAndBubble oriention=$key centerX = $centerX, centerY = $centerY")
        // The position is restored even when the button must stay hidden, so a later showMetaBall
        // uses it without reading the preference again.
        if (!canShowMetaBall()) {
            dismissMetaBall()
            dismissBubbleText()
            return
        }

        // showMetaBall passes the stored center through handleMoveEvent, so a point outside the
        // current bounds is pulled inside before it is shown.
        showMetaBall()

        //气泡逻辑
        val tipShowed = PreferencesUtil.readString("persist_never_restore", "intelligent_move_capture_button_tip_shown", null)
        if (!isBubbleTipShown && tipShowed == null) {
            uiService.showBubbleText(
                "intelligent_move_capture_button_tip",
                context.getString(R.string.move_capture_intelligent_tip),
                DialogResetAction(2), null
            )
            isBubbleTipShown = true
        }
    }
    //endregion

    //region private function
    /**
     * 隐藏消息中心气泡
     */
    private fun dismissBubbleText() {
        // Hides the bubbles through uiService and clears isBubbleTipShown so a later
        // restoreLocation may post the tip again.
        uiService.hideBubbles()
        isBubbleTipShown = false
    }

    private fun showMetaBall() {
        // Visibility and position change on the UI thread; checkValidRegion false skips the slop
        // test and only clamps and places the stored center.
        AppUtil.runOnUiThread {
            Logger.d(logTag, "show")
            visibility = VISIBLE
            handleMoveEvent(centerX, centerY, false)
        }
    }

    private fun dismissMetaBall() {
        // Only hides; centerX, centerY and the drawable are left unchanged.
        AppUtil.runOnUiThread {
            Logger.d(logTag, "dismiss")
            visibility = INVISIBLE
        }
    }

    private fun updateShutterDrawable(type: DrawableModeType) {
        // For the same type the existing drawable is set again instead of creating a new one,
        // keeping its animation state.
        if (shutterAnimatable.drawableModeType == type) {
            canvasView.setImageDrawable(shutterAnimatable)
            return
        }
        // A created drawable that is not a BaseShutterButtonAnimatableDrawable leaves the current
        // one in place.
        val drawable = uiService.createAnimateDrawable(type) as? BaseShutterButtonAnimatableDrawable
        if (drawable == null) return
        shutterAnimatable = drawable
        // Notification is turned off and the drawable reset before it is attached, so a new
        // drawable starts from its initial state.
        shutterAnimatable.setNeedNotifyAction(false)
        shutterAnimatable.reset()
        canvasView.setImageDrawable(shutterAnimatable)
    }

    /**
     * The target type arrives in changedFrom, not in params, and the cast throws if another type
     * is sent.
     */
    private fun setShutterDrawableType(shutterButtonAnimatableAction: ActionBuilder) {
        AppUtil.runOnUiThread {
            updateShutterDrawable(shutterButtonAnimatableAction.changedFrom as DrawableModeType)
        }
    }

    private fun handleCountDownTimeAction(action: Any?) {
        // Each handler copies shutterAnimatable to a local so the interface check smart-casts it;
        // if the current drawable lacks the interface, the action is ignored.
        val animatable = shutterAnimatable
        if (animatable is ModeConfiguration.AnimateCountDownTime) {
            val shutterButtonAnimatableAction = action as ActionBuilder
            val actionValues = shutterButtonAnimatableAction.params
            // Only COUNTTIME_SET with a Long first param changes the countdown; other values are
            // ignored.
            if (shutterButtonAnimatableAction.changedFrom == UserActionService.CountTimeAnimatableChangedFrom.COUNTTIME_SET) {
                if (actionValues.isNotEmpty() && actionValues[0] is Long) {
                    animatable.setCountDownTime(actionValues[0] as Long)
                }
            }
        }
    }

    private fun handlePanoramaAction(action: Any?) {
        val animatable = shutterAnimatable
        if (animatable is ModeConfiguration.PanoramaCaptureDrawable) {
            val shutterButtonAnimatableAction = action as ActionBuilder
            val actionValues = shutterButtonAnimatableAction.params
            // Only PANORAMA_NEED_START with a Boolean first param is forwarded.
            if (shutterButtonAnimatableAction.changedFrom == UserActionService.PanoramaCaptureAnimatableChangedFrom.PANORAMA_NEED_START) {
                if (actionValues.isNotEmpty() && actionValues[0] is Boolean) {
                    animatable.setIsNeedStartAnimation(actionValues[0] as Boolean)
                }
            }
        }
    }

    private fun handleShutterButtonAction(action: Any?) {
        // No interface check here because the field's type already is a ShutterButtonAnimatable,
        // so every drawable receives these commands.
        val animatable: ModeConfiguration.ShutterButtonAnimatable = shutterAnimatable
        val shutterButtonAnimatableAction = action as ActionBuilder
        val actionValues = shutterButtonAnimatableAction.params
        when (shutterButtonAnimatableAction.changedFrom) {
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_SHOW -> animatable.show()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_PRESS -> animatable.onPressed()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_CANCEL -> animatable.onCancel()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_SWITCH_BUTTON_STATUS -> {
                if (actionValues.isNotEmpty() && actionValues[0] is Boolean) {
                    animatable.switchButtonStatus(actionValues[0] as Boolean)
                }
            }
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_START -> animatable.start()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_STOP -> animatable.stop()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_START_LOADING -> animatable.startLoading()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_COMPLETE_LOADING -> animatable.completeLoading()
            // A new drawable is created for the requested type and passed to switchTo with
            // canvasView and the current drawable; this method does not reassign the
            // shutterAnimatable field.
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_SWITCH_TO -> {
                if (actionValues.isNotEmpty() && actionValues[0] is DrawableModeType) {
                    val target = uiService.createAnimateDrawable(actionValues[0] as DrawableModeType)
                    animatable.switchTo(canvasView, shutterAnimatable, target)
                }
            }
            // Same as the SWITCH_TO branch but switchFrom receives no canvas.
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_SWITCH_FROM -> {
                if (actionValues.isNotEmpty() && actionValues[0] is DrawableModeType) {
                    val target = uiService.createAnimateDrawable(actionValues[0] as DrawableModeType)
                    animatable.switchFrom(shutterAnimatable, target)
                }
            }
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_CLEAR_END_RUNNABLE -> animatable.clearEndRunnable()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_START_AUTO_ANIMATION -> animatable.startAutoAnimation()
            UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_RESET -> animatable.reset()
        }
    }

    private fun handleShutterButtonExAction(action: Any?) {
        val animatable = shutterAnimatable
        if (animatable is ModeConfiguration.ShutterButtonAnimatableEx) {
            val shutterButtonAnimatableAction = action as ActionBuilder
            val actionValues = shutterButtonAnimatableAction.params
            when (shutterButtonAnimatableAction.changedFrom) {
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_SPEED_SET -> {
                    if (actionValues.isNotEmpty() && actionValues[0] is Float) {
                        animatable.animateSetSpeed(actionValues[0] as Float)
                    }
                }
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_LAYOUT_SIZE_SET -> {
                    // Width and height are read from the first two params; the check confirms the
                    // list is non-empty and both values are Int.
                    if (actionValues.isNotEmpty() && actionValues[0] is Int && actionValues[1] is Int) {
                        val width = actionValues[0] as Int
                        animatable.animateSetLayoutSize(width, actionValues[1] as Int)
                    }
                }
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_CAPTURE_PAUSE -> animatable.animateCapturePause()
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_CAPTURE_RESUME -> animatable.animateCaptureResume()
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_CAPTURE_ADJUST -> animatable.animateCaptureAdjust()
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_CAPTURE_SAVE_RECORD -> animatable.animateSaveRecordInfo()
                UserActionService.ShutterButtonAnimatableExChangedFrom.ANIMATABLE_CAPTURE_RESUME_RECORD -> animatable.animateResumeRecordInfo()
            }
        }
    }

    private fun handleExposureAction(action: Any?) {
        val animatable = shutterAnimatable
        if (animatable is ModeConfiguration.ShutterButtonExposure) {
            val shutterButtonAnimatableAction = action as ActionBuilder
            val actionValues = shutterButtonAnimatableAction.params
            when (shutterButtonAnimatableAction.changedFrom) {
                // The exposure start is triggered with a null callback.
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_START_AND_CALLBACK -> animatable.start(null)
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_SET_CAN_STOP_MANUAL -> {
                    if (actionValues.isNotEmpty() && actionValues[0] is Boolean) {
                        animatable.setCanStopManual(actionValues[0] as Boolean)
                    }
                }
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_UPDATE_STOP_STATUS -> {
                    if (actionValues.isNotEmpty() && actionValues[0] is Boolean) {
                        animatable.updateStopStatus(actionValues[0] as Boolean)
                    }
                }
                UserActionService.ShutterButtonExposureChangedFrom.EXPOSURE_REMOVE_END_CALLBACK -> animatable.removeEndCallback()
            }
        }
    }

    private fun handleExposureTimeAction(action: Any?) {
        val animatable = shutterAnimatable
        if (animatable is ModeConfiguration.ShutterButtonExposureTime) {
            val shutterButtonAnimatableAction = action as ActionBuilder
            val actionValues = shutterButtonAnimatableAction.params
            if (shutterButtonAnimatableAction.changedFrom == UserActionService.ShutterButtonExposureTimeChangedFrom.EXPOSURE_TIME_SET) {
                if (actionValues.isNotEmpty() && actionValues[0] is Float) {
                    animatable.setCurrentExposureTime(actionValues[0] as Float)
                }
            }
        }
    }

    private fun handleVoiceCaptureAction(action: Any?) {
        val animatable = shutterAnimatable
        if (animatable is OnVoiceCaptureStateChangedListener) {
            // Acts only when the current drawable implements OnVoiceCaptureStateChangedListener;
            // changedFrom values other than the four voice capture ones match no branch.
            when ((action as ActionBuilder).changedFrom) {
                UserActionService.VoiceCaptureAnimatableChangedFrom.ANIMATABLE_PAUSE -> animatable.onVoiceCapturePause()
                UserActionService.VoiceCaptureAnimatableChangedFrom.ANIMATABLE_RESUME -> animatable.onVoiceCaptureResume()
                UserActionService.VoiceCaptureAnimatableChangedFrom.ANIMATABLE_START -> animatable.onVoiceCaptureStart()
                UserActionService.VoiceCaptureAnimatableChangedFrom.ANIMATABLE_STOP -> animatable.onVoiceCaptureStop()
            }
        }
    }

    /**
     * 手势移动处理
     */
    private fun handleMoveEvent(eventX: Float, eventY: Float, checkVaildRegion: Boolean): Unit {

        Logger.d(logTag, "handleMoveEvent eventX = $eventX, eventY = $eventY")
        // Touch-driven calls pass true and drop motion under moveSlop on both axes from the press
        // point; press at 100,100 then move to 105,108 is dropped, while a move to 115,100 is
        // applied.
        if (checkVaildRegion && Math.abs(eventX - touchStartX) < moveSlop && Math.abs(eventY - touchStartY) < moveSlop) {
            return  // 移动距离小于10像素，忽略此次移动
        }
        val lpCanvas = canvasView
        // Bounds use this layout's own size, so the result depends on the layout having been
        // measured; before that width and height are 0.
        var deviceViewRect = Rect(0, 0, width, height)
        if (isNavigationBarShown) {
            // The navigation bar height is removed from the bottom only, shrinking the area the
            // center may reach.
            deviceViewRect = Rect(deviceViewRect.left, deviceViewRect.top, deviceViewRect.right, deviceViewRect.bottom - getNavigationBarHeight())
        }

        // The clamp area is the view inset by the scaled radius on every side. Example: a 1000 x
        // 2000 view, a 100 px navigation bar and buttonSize 200 give radius 72 and an area of
        // 72..928 horizontally and 72..1828 vertically.
        val left: Int = (deviceViewRect.left + buttonSize * previewScale * 0.5f).toInt()
        val top: Int = (deviceViewRect.top + buttonSize * previewScale * 0.5f).toInt()
        val right: Int = (deviceViewRect.right - buttonSize * previewScale * 0.5f).toInt()
        val bottom = (deviceViewRect.bottom - buttonSize * previewScale * 0.5f).toInt()
        touchRegion = Region(left, top, right, bottom)

        centerX = eventX
        centerY = eventY
        // Each axis is clamped on its own; with the example above an event at (20, 1900) gives the
        // center (72, 1828).
        if (eventX < touchRegion.bounds.left) {
            centerX = touchRegion.bounds.left.toFloat()
        }
        if (eventX > touchRegion.bounds.right) {
            centerX = touchRegion.bounds.right.toFloat()
        }
        if (eventY < touchRegion.bounds.top) {
            centerY = touchRegion.bounds.top.toFloat()
        }
        if (eventY > touchRegion.bounds.bottom) {
            centerY = touchRegion.bounds.bottom.toFloat()
        }
        // The view is offset by half of the unscaled buttonSize, so a buttonSize-wide canvas is
        // centered on the point while its 0.72 scale is applied to the view itself.
        lpCanvas.x = centerX - (buttonSize * 0.5f)
        lpCanvas.y = centerY - (buttonSize * 0.5f)
        lpCanvas.visibility = View.VISIBLE
        invalidate()
    }

    private fun getNavigationBarHeight(): Int {
        var result = 0
        // getIdentifier returns a resource id, 0 when missing, so this test checks whether the
        // framework declares config_showNavigationBar, not its boolean value; a null context also
        // passes.
        val hasNavBar = context?.resources?.getIdentifier("config_showNavigationBar", "bool", "android")
        if (hasNavBar == null || hasNavBar != 0) {
            // The height comes from the framework dimen navigation_bar_height, in pixels.
            val resourceId = context?.resources?.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId != null) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }

    private fun isMovieModeOrientation90(): Boolean {
        // Movie modes hide the button when the sticky orientation read through the bus is 90.
        val stickerOrientation = isMovieMode && RotationUtil.getStickerOrientationMovieEvent(bus).orientationChanged == 90
        return stickerOrientation
    }

    private fun canShowMetaBall(): Boolean {
        Logger.d(logTag,
                 "isMoreMenuShown = " + isMoreMenuShown +
                " isUnderWaterMode = " + isUnderWaterMode +
                " isUnderWaterBurstMode = " + isBurstMode +
                " isFunctionOn = " + isFunctionOn +
                " isFoldProductWithFullDisp = " + isFoldProductWithFullDisp +
                " isFullScreenShown = " + uiService.isFullScreenPageShowing() +
                " isOritation270() = " + (RotationUtil.getStickerOrientationMovieEvent(bus).orientationChanged == 270) +
                " isMovieModeOrientation90() = " + (isMovieModeOrientation90()))

        // All conditions must hold: feature on, full-display fold layout, orientation not 270 and
        // not a movie mode at 90, no full-screen page, more menu closed, not underwater and not
        // underwater burst. Any failing flag keeps the button hidden at the next refresh.
        if ((isFunctionOn && isFoldProductWithFullDisp) &&
            ((RotationUtil.getStickerOrientationMovieEvent(bus).orientationChanged != 270) && (!isMovieModeOrientation90())) &&
            (!uiService.isFullScreenPageShowing() && !isMoreMenuShown && !isUnderWaterMode && !isBurstMode)) {
            return true
        }
        return false
    }

    /**
     * Only updates the flag; visibility follows at the next refresh, such as a mode change, resume
     * or UI type callback.
     */
    fun setFunctionOn(isFunctionOn: Boolean) {
        this.isFunctionOn = isFunctionOn
    }

    //endregion

    // region 接口实现
    private val modeChangedListener = CurrentModeChangedListener { currentMode ->
        if (currentMode.modePlugin != null && currentMode.modeConfiguration != null &&
            currentMode.modePlugin.configuration != null &&
            currentMode.modePlugin.configuration.modeConfiguration != null &&
            currentMode.modeConfiguration.name != null
        ) {
            // Runs on each mode change that has plugin, configuration and name set. Nothing
            // changes when the controller is not a CameraService or the one-take encoder is
            // encoding, so flags and drawable keep their previous values then.
            if (cameraController is CameraService && !oneTakeVideoStateService.isEnCoderEncoding()) {
                AppUtil.runOnUiThread {
                    // Order matters: isBurstMode reads isUnderWaterMode from the previous mode
                    // before the next statement overwrites it.
                    isBurstMode = isUnderWaterMode &&
                            "com.hihonor.camera2.mode.burst.BurstMode" == currentMode.modeConfiguration.name
                    isUnderWaterMode =
                        "com.hihonor.camera2.mode.underwater.UnderWaterMode" == currentMode.modeConfiguration.name
                    isMovieMode = CameraUtil.isMovieMode(currentMode.modeConfiguration.name)
                    val name: String = currentMode.modeConfiguration.name
                    // 模式名与快门按钮动画类型的映射，首次使用时填充
                    if (modeDrawableTypes.isEmpty()) {
                        // Filled once, on the first change that reaches this point; a key written
                        // twice in this block keeps the value assigned last.
                        modeDrawableTypes["com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.artistfliter.ArtistFliterMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.beauty.BeautyMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.beauty.PortraitMovieMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.beauty.SmartBeautyMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.burst.BurstMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.food.FoodMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.supercamera.FrontSuperNightMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.hdr.HdrMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.photo.PhotoMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.refocus.RefocusMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.supermacro.SuperMacroMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.underwater.UnderWaterMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.watermark.WaterMarkMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.whiteblack.WhiteBlackMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.story.StoryMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.smartfollow.SmartFollowMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.slowmotion.SlowMotionMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.underwater.UnderWaterRecordingMode"] = DrawableModeType.MODE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.provideo.ProVideoMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.video.SingleVideoMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.video.VideoMode"] = DrawableModeType.MODE_METABALL_NORMAL_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode"] = DrawableModeType.MODE_ARGIF
                        modeDrawableTypes["com.hihonor.camera2.mode.animoji.AnimojiGIFMode"] = DrawableModeType.MODE_ARGIF
                        modeDrawableTypes["com.hihonor.camera2.mode.timelapse.TimeLapseMode"] = DrawableModeType.MODE_TIMELAPSE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.timelapse.TimeLapseProMode"] = DrawableModeType.MODE_TIMELAPSE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode"] = DrawableModeType.MODE_TIMELAPSE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.animoji.AnimojiVideoMode"] = DrawableModeType.MODE_ARVIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode"] = DrawableModeType.MODE_ARVIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.ar.AR3DObjectVideoMode"] = DrawableModeType.MODE_ARVIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.ar.ARCartoonVideoMode"] = DrawableModeType.MODE_ARVIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.argesture.ARGestureVideoMode"] = DrawableModeType.MODE_ARVIDEO
                        // This entry is written again after the block, because
                        // isUltraHighPixelLive may change between mode changes.
                        modeDrawableTypes["com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode"] =
                            if (isUltraHighPixelLive) DrawableModeType.MODE_LIVEPHOTO else DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.livephoto.LivePhotoMode"] = DrawableModeType.MODE_LIVEPHOTO
                        modeDrawableTypes["com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode"] = DrawableModeType.MODE_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode"] = DrawableModeType.MODE_CAPTURE
                        // When Util.isAlgoArch1() is true and the camera characteristics report no
                        // big aperture background support, both aperture modes change from
                        // MODE_CAPTURE to MODE_APERTURE.
                        if (cameraController is CameraService && Util.isAlgoArch1()) {
                            val cameraCharacteristics: SilentCameraCharacteristics =
                                (cameraController as CameraService).getCameraCharacteristics()
                            if (!CameraUtil.isBigApertureBackgroundSupported(cameraCharacteristics)) {
                                modeDrawableTypes["com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode"] = DrawableModeType.MODE_APERTURE
                                modeDrawableTypes["com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode"] = DrawableModeType.MODE_APERTURE
                            }
                        }
                        modeDrawableTypes["com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode"] = DrawableModeType.MODE_PANORAMA_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.panorama.back.BackPanoramaMode"] = DrawableModeType.MODE_PANORAMA_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.lightpainting.LightPaintingMode"] = DrawableModeType.MODE_LIGHTPAINTING_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode"] = DrawableModeType.MODE_SUPERNIGHT_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.supernight.SuperNightMode"] = DrawableModeType.MODE_SUPERNIGHT_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.supernight.SmartSuperNightMode"] = DrawableModeType.MODE_SUPERNIGHT_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.supercamera.SuperCameraMode"] = DrawableModeType.MODE_SUPERCAMERA_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode"] = DrawableModeType.MODE_DOCUMENT_RECOGNITION_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode"] = DrawableModeType.MODE_FRONT_SUPERSLOW_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.movie.MovieMode"] = DrawableModeType.MODE_METABALL_NORMAL_MOVIE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.movie.MovieSlowMotionMode"] = DrawableModeType.MODE_METABALL_NORMAL_MOVIE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.movie.MovieBokehBeautyMode"] = DrawableModeType.MODE_METABALL_NORMAL_MOVIE_VIDEO
                        modeDrawableTypes["com.hihonor.camera2.mode.supernight.SmartSuperNightMode"] = DrawableModeType.MODE_SUPERNIGHT_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.panorama3d.Panorama3dMode"] = DrawableModeType.MODE_PANORAMA3D_CAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"] = DrawableModeType.MODE_PROPHOTO
                        modeDrawableTypes["com.hihonor.camera2.mode.prophoto.ProPhotoMode"] = DrawableModeType.MODE_PROPHOTO
                        modeDrawableTypes["com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode"] = DrawableModeType.MODE_ARCAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.ar.ARCartoonPhotoMode"] = DrawableModeType.MODE_ARCAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.argesture.ARGesturePhotoMode"] = DrawableModeType.MODE_ARCAPTURE
                        modeDrawableTypes["com.hihonor.camera2.mode.livephoto.LivePhotoMode"] = DrawableModeType.MODE_BESTMOMENT
                    }
                    modeDrawableTypes["com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode"] =
                        if (isUltraHighPixelLive) DrawableModeType.MODE_LIVEPHOTO else DrawableModeType.MODE_CAPTURE
                    // Mode names not in the map, and null entries, fall back to MODE_CAPTURE.
                    val drawableModeType = if (modeDrawableTypes.containsKey(name)) {
                        modeDrawableTypes[name] ?: DrawableModeType.MODE_CAPTURE
                    } else {
                        DrawableModeType.MODE_CAPTURE
                    }
                    // Story modes keep the current drawable.
                    if (!CameraUtil.isStoryMode(currentMode.modePlugin.mode)) {
                        updateShutterDrawable(drawableModeType)
                    }
                    // Scale and rotation are reset on every mode change, so the drawable is shown
                    // at 72% and upright.
                    canvasView.scaleX = previewScale
                    canvasView.scaleY = previewScale
                    canvasView.rotation = 0f
                    Logger.d(logTag, "currentMode $currentMode")
                    // Visibility is checked again because the mode flags above may have changed.
                    if (canShowMetaBall()) {
                        showMetaBall()
                    } else {
                        dismissMetaBall()
                    }
                }
            }
        }
    }

    /**
     * With sticky = true, the last posted event of this type can be delivered at registration as
     * well as on later posts.
     */
    @Subscribe(sticky = true)
    fun onNavigationBarVisibilityChanged(event: GlobalChangeEvent.NavigationBarVisibilityChanged) {
        // This handler only tries to show the button; a state that forbids showing does not hide
        // it here.
        isNavigationBarShown = event.visibility == View.VISIBLE
        Logger.d(logTag, "isNagBar show = $isNavigationBarShown")
        AppUtil.runOnUiThread {
            if (canShowMetaBall()) {
                showMetaBall()
            }
        }
    }

    /**
     * 监听旋转事件
     */
    @Subscribe(sticky = true)
    fun onOrientationChanged(event: GlobalChangeEvent.OrientationChangedMovie) {
        // Stored before the branches so a later savePosition writes under the matching key.
        currentOrientation = event.orientationChanged

        when (event.orientationChanged) {

            0 -> {//竖屏
                // Portrait default: x is half of the device screen height and y is the screen
                // width minus edgeOffsetDp, both in dp as restoreLocation expects.
                defaultLocation = "${AppUtil.pixelToDp(UiInfo.getDeviceScreenSize(context).height / 2)}," +
                        "${AppUtil.pixelToDp(UiInfo.getDeviceScreenSize(context).width) - edgeOffsetDp}"
                restoreLocation(orientation0Key)
            }
            90 -> {//横屏
                // The landscape default depends on the tab bar; if its rect is not known yet the
                // handler returns without restoring, so the button keeps its previous position and
                // visibility.
                val tabBarRect = BaseUiModel.from(context).tabBarRect.get()
                if (tabBarRect == null) return
                val bottom = tabBarRect.bottom
                // x is the tab bar bottom plus half the scaled canvas width minus snapMargin, in
                // pixels before conversion; y is half the screen width.
                defaultLocation = "${AppUtil.pixelToDp((bottom + canvasView.getWidth() * previewScale * 0.5f - snapMargin).toInt())}," +
                        "${AppUtil.pixelToDp(UiInfo.getDeviceScreenSize(context).width / 2)}"
                restoreLocation(orientation90Key)
            }
            180 -> {//反向
                // Orientation 180 uses the same default formula as 0 but its own stored key.
                defaultLocation = "${AppUtil.pixelToDp(UiInfo.getDeviceScreenSize(context).height / 2)}," +
                        "${AppUtil.pixelToDp(UiInfo.getDeviceScreenSize(context).width) - edgeOffsetDp}"
                restoreLocation(orientation180Key)
            }
            else -> {
                // Any other orientation, such as 270, hides the button and the tip bubble.
                dismissMetaBall()
                dismissBubbleText()
            }
        }
    }

    /**
     * 监听触摸事件
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Events are passed to the parent class when null, multi-touch, or a press outside the hit
        // box, and the position is saved anyway. Only ACTION_DOWN is tested against the hit box,
        // so later events of a gesture that began inside reach the switch even if the finger
        // leaves the box.
        if (event == null ||
            event.pointerCount > 1 ||
            ((event.action == MotionEvent.ACTION_DOWN) && (!isTouchInRegion(event.x.toInt(), event.y.toInt())))) {
            savePosition()
            return super.onTouchEvent(event)
        }

        Logger.d(logTag, "touch in region")
        val action = event.action
        when (action) {
            // Returning true for the press keeps the rest of the gesture coming to this view.
            MotionEvent.ACTION_DOWN -> {
                System.currentTimeMillis()
                touchStartX = event.x
                touchStartY = event.y
            }

            // A cancelled gesture keeps the position reached and saves it.
            MotionEvent.ACTION_CANCEL -> {
                savePosition()
                Logger.d(logTag, "ACTION_CANCEL")
            }

            MotionEvent.ACTION_MOVE -> {
                handleMoveEvent(event.x, event.y, true)
            }

            MotionEvent.ACTION_UP -> {
                savePosition()
                // A release within clickSlop on both axes from the press point counts as a tap:
                // two DebugLog posts with codes 0 and 1 go on the bus and false is returned; a
                // longer drag only saves and returns true.
                if (Math.abs(event.x - touchStartX) < clickSlop && Math.abs(event.y - touchStartY) < clickSlop) {
                    DebugLog.post(0, "slideCapture", bus)
                    DebugLog.post(1, "slideCapture", bus)
                    return false
                }
            }

            else -> return super.onTouchEvent(event)
        }
        return true
    }

    override fun onUiType(type: UiType?, hasChanged: Boolean) {
        Logger.d(logTag, "onUiType , type : $type, hasChanged : $hasChanged")
        if (type != null) {
            // A null type leaves the flag unchanged; any type other than TAH_FULL turns it off.
            isFoldProductWithFullDisp = type == UiType.TAH_FULL
        }
        // Rotation is reset before the check; when the button is hidden, the tip bubble is hidden
        // too.
        canvasView.rotation = 0f
        if (canShowMetaBall()) {
            showMetaBall()
        } else {
            dismissMetaBall()
            dismissBubbleText()
        }
    }

    //endregion

    // region 外部调用
    /**
     * 触摸点是否在可响应区域
     *
     * @param x x坐标
     * @param y y坐标
     * @return true：可以响应触摸，false:不响应触摸
     */
    fun isTouchInRegion(x: Int, y: Int): Boolean {
        // A hidden button never accepts touches.
        if (visibility != VISIBLE) {
            Logger.d(logTag, "MetaBallLayoutFoldScreen is INVISIBLE ")
            return false
        }
        // Square hit box of side buttonSize * 0.72 * touchRegionScale around the center; with
        // center (500, 500) and buttonSize 200 it spans 428..572 on both axes.
        val left = (centerX - touchRegionScale * buttonSize * previewScale * 0.5f)
        val top = (centerY - touchRegionScale * buttonSize * previewScale * 0.5f)
        val right = (centerX + touchRegionScale * buttonSize * previewScale * 0.5f)
        val bottom = (centerY + touchRegionScale * buttonSize * previewScale * 0.5f)

        Logger.d(logTag, "left = $left, right = $right, top = $top, bottom = $bottom")
        // The edges are truncated to Int before the region is built.
        val region = Region(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        return region.contains(x, y)
    }

    /**
     * Must be called before any other use; it sets all lateinit fields unless the first drawable
     * has the wrong type, and registers this view with the bus and the services.
     */
    fun bindServices(
        usedBus: Bus,
        pluginManagerInterface: PluginManagerInterface,
        platformService: PlatformService,
        usedCameraController: CameraController,
        usedUiService: UiServiceImpl
    ) {
        // uiService and canvasView are set first because creating the drawable on the following
        // lines needs them.
        uiService = usedUiService
        val view = findViewById<ImageView>(R.id.metaball_foldscreen_view)
        canvasView = view
        // If the created drawable is not a BaseShutterButtonAnimatableDrawable, binding ends here
        // and no bus, listener or callback is registered.
        shutterAnimatable = uiService.createAnimateDrawable(DrawableModeType.MODE_CAPTURE) as? BaseShutterButtonAnimatableDrawable ?: return
        shutterAnimatable.setNeedNotifyAction(false)
        // bus is set before register so that handlers reading the orientation through it,
        // including sticky deliveries, find it initialised.
        bus = usedBus
        usedBus.register(this)
        cameraController = usedCameraController
        // The listener reads cameraController, set on the line above, and
        // oneTakeVideoStateService, set further below.
        pluginManagerInterface.addCurrentModeChangedListener(modeChangedListener)
        platformService.getService(ActivityLifeCycleService::class.java)
            .addCallback(lifeCycleCallback)
        // The service is cast to UserActionServiceImpl, and the cast throws if another
        // implementation is returned.
        userActionService =
            platformService.getService(UserActionService::class.java) as UserActionServiceImpl

        userActionService.run {

            // Shutter animation commands and mode or menu actions arrive through two separate
            // callbacks.
            addActionCallback(userActionCallback)
            addActionCallback(modeActionCallback)
        }
        fullScreenPageService =
            platformService.getService(FullScreenPageService::class.java) as FullScreenPageService
        oneTakeVideoStateService =
            platformService.getService(OneTakeVideoStateService::class.java) as OneTakeVideoStateService
        UiInfo.getDeviceScreenSize(context)
        // Initial fold layout flag; onUiType updates it later.
        isFoldProductWithFullDisp = CustomConfigurationUtil.isFoldProdSquareFullDisp()
        uiService.addUiTypeCallback(this)

        // featureCallback receives the notifications that set isUltraHighPixelLive.
        uiService.getFeatureValue(FeatureId.PHOTO_RESOLUTION, featureCallback)
        val functionValue = uiService.getFeatureValue(FeatureId.MOVE_CAPTURE_BUTTON, null)
        Logger.d(logTag, "initFunctionValue, value = $functionValue")
        // Only the exact value "intelligent" turns the feature on; null or any other value turns
        // it off.
        isFunctionOn = functionValue != null && "intelligent".equals(functionValue)
        // Only a PreflashState plugin manager has its current mode replayed; for others the first
        // drawable stays MODE_CAPTURE until a mode change arrives.
        if (pluginManagerInterface !is PreflashState) {
            return
        }

        val currentMode: CameraMode? = pluginManagerInterface.currentMode
        if (currentMode != null) {
            // Replays the current mode through the listener so drawable and visibility match it
            // without waiting for the next switch.
            modeChangedListener.onCurrentModeChanged(currentMode)
            return
        }
    }

    /**
     * Posted to the UI thread on each activity resume to check visibility again.
     */
    private val refreshTask = Runnable {
        if (canShowMetaBall()) {
            showMetaBall()
        } else {
            dismissMetaBall()
        }
    }

    /**
     * Handles full-screen and more-menu actions; keys it does not list are ignored.
     */
    private inner class ModeActionCallback : ActionCallback {
        override fun notify(userActionService: UserActionService, toKey: Any?, args: Any?) {
            when (toKey) {
                // Entering full screen hides without setting a flag, because canShowMetaBall asks
                // uiService directly whether a full-screen page is showing.
                SLIDE_ENTER_FULLSCREEN_CHANGED -> {
                    dismissMetaBall()
                }

                SLIDE_EXIT_FULLSCREEN_CHANGED -> {
                    if (canShowMetaBall()) {
                        showMetaBall()
                    }
                }

                // The flag keeps every other refresh hidden while the menu is open.
                ENTER_MORE_MENU_CHANGED -> {
                    Logger.d(logTag, "enter more menu.")
                    isMoreMenuShown = true
                    dismissMetaBall()
                }

                EXIT_MORE_MENU_CHANGED -> {
                    Logger.d(logTag, "exit more menu.")
                    isMoreMenuShown = false
                    if (canShowMetaBall()) {
                        showMetaBall()
                    }
                }
            }
        }

    }

    /**
     * Every ActionBuilder first goes to handleVoiceCaptureAction whatever its key, then to the
     * handler chosen by toKey; args of other types are ignored.
     */
    private inner class ShutterActionCallback : ActionCallback {
        override fun notify(userActionService: UserActionService, toKey: Any?, args: Any?) {
            if (args is ActionBuilder) {
                handleVoiceCaptureAction(args)
                when (toKey) {
                    SET_SHUTTER_DRAWABLE_TYPE_CHANGED -> {
                        setShutterDrawableType(args)
                    }

                    SHUTTER_BUTTON_ANIMATABLE_CHANGED -> {
                        handleShutterButtonAction(args)
                    }

                    SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED -> {
                        handleShutterButtonExAction(args)
                    }

                    SHUTTER_BUTTON_EXPOSURE_CHANGED -> {
                        handleExposureAction(args)
                    }

                    SHUTTER_BUTTON_EXPOSURE_TIME_CHANGED -> {
                        handleExposureTimeAction(args)
                    }

                    PANORAMA_CAPTURE_ANIMATABLE_CHANGED -> {
                        handlePanoramaAction(args)
                    }

                    COUNTTIME_SET -> {
                        handleCountDownTimeAction(args)
                    }
                }
            }
        }
    }

    /**
     * Only onResume does any work.
     */
    private inner class LifeCycleCallback : ActivityLifeCycleService.ActivityLifeCycleCallback {
        override fun onCreate() {
        }

        override fun onDestroy() {
        }

        override fun onResume() {
            // The refresh runs on the UI thread.
            AppUtil.runOnUiThread(refreshTask)
        }

        override fun onSaveInstanceState(bundle: Bundle?) {
        }

        override fun onStart() {
        }

        override fun onStop() {
        }
    }

    private inner class FeatureCallback : ActionCallback {
        override fun notify(userActionService: UserActionService, toKey: Any?, args: Any?) {
            // Compared by identity; any other key is ignored.
            if (toKey !== PRO_RATIO_CHANGED) {
                return
            }
            // Anything other than Boolean true, including null, sets the flag to false.
            isUltraHighPixelLive = args == true
        }
    }

    /**
     * These callback objects are created during construction, so they exist before bindServices
     * registers them.
     */
    private val userActionCallback = ShutterActionCallback()

    private val modeActionCallback = ModeActionCallback()

    private val lifeCycleCallback = LifeCycleCallback()

    private val featureCallback = FeatureCallback()

    //endregion
}

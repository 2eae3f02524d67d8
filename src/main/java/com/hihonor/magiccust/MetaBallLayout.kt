/*
 * Hosts a movable ball view and shows or hides it by several conditions: a function switch, the
 * more menu, the full-screen page, and the underwater and underwater-burst camera modes.
 * Construction places the ball at a location read from preferences, falling back to a spot below
 * the tab bar. initialize must run before any show or refresh, since it attaches the ball,
 * supplies the bus and UI service later calls use, and registers the mode, user-action, lifecycle
 * and layout listeners. Each change rechecks shouldShowMetaBall and posts show or dismiss to the
 * UI thread.
 */
package com.hihonor.magiccust

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface
import com.hihonor.camera2.api.cameraservice.CameraController
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.api.platform.Bus
import com.hihonor.camera2.api.platform.PlatformService
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService
import com.hihonor.camera2.api.platform.service.FullScreenPageService
import com.hihonor.camera2.api.platform.service.UserActionService
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback
import com.hihonor.camera2.ui.model.BaseUiModel
import com.hihonor.camera2.uiservice.UiServiceImpl
import com.hihonor.camera2.utils.AppUtil
import com.hihonor.camera2.utils.PreferencesUtil
import metaball.MetaBallView
import mode.CameraMode

open class MetaBallLayout(context: Context?, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    private val logTag: String
    private lateinit var bus: Bus
    private lateinit var cameraController: CameraController
    private lateinit var fullScreenPageService: FullScreenPageService
    private lateinit var uiService: UiServiceImpl
    private val metaBallView: MetaBallView
    /**
     * These four flags start false in init and, with the full-screen page state, are all that
     * shouldShowMetaBall reads.
     */
    private var functionOn: Boolean
    private var moreMenuShown: Boolean
    private var underWaterMode: Boolean
    private var underWaterBurstMode: Boolean
    /**
     * Forwards each mode switch to onCurrentModeChanged, which updates the two underwater flags.
     */
    private val modeChangeListener =
        PluginManagerInterface.CurrentModeChangedListener { currentMode -> onCurrentModeChanged(currentMode) }
    // A new layout of the host, such as after a rotation, redraws the ball in it.
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> metaBallView.invalidate() }
    private val actionCallback = object : UserActionService.ActionCallback() {
        override fun onAction(action: UserActionService.UserAction, obj: Any?) {
            // Only a Boolean more-menu state counts: the ball hides while the menu is open.
            if (action != UserActionService.UserAction.ACTION_MORE_MENU_SHOW || obj !is Boolean) {
                return
            }
            moreMenuShown = obj
            if (shouldShowMetaBall()) {
                postShow(bus)
            } else {
                AppUtil.runOnUiThread { dismiss() }
            }
        }
    }
    /**
     * Only onResume acts; the other lifecycle events are ignored.
     */
    private val lifeCycleCallback = object : ActivityLifeCycleService.LifeCycleCallback() {
        override fun onDestroy() {
        }

        override fun onPause() {
        }

        // The conditions may have changed while paused, so they are read again on resume.
        override fun onResume() {
            refresh()
        }

        override fun onWindowFocusChanged(hasFocus: Boolean) {
        }
    }
    // A new UI theme redraws the ball in it.
    private val uiTypeCallback = OnUiTypeChangedCallback { _, _ -> metaBallView.invalidate() }

    /**
     * Every condition must hold: function on, no full-screen page, menu closed, and neither
     * underwater mode. It reads the lateinit uiService, so it throws if initialize has not run.
     */
    private fun shouldShowMetaBall(): Boolean {
        Log.d(
            logTag,
            StringBuilder("isMoreMenuShown = ").append(moreMenuShown)
                .append(" isUnderWaterMode = ").append(underWaterMode)
                .append(" isUnderWaterBurstMode = ").append(underWaterBurstMode)
                .append(" isFunctionOn = ").append(functionOn).toString()
        )
        return functionOn && !uiService.isFullScreenPageShowing
                && !moreMenuShown && !underWaterMode && !underWaterBurstMode
    }

    /**
     * Must be called before refresh or any registered callback fires, since those read the
     * lateinit bus and uiService set here.
     */
    fun initialize(
        usedBus: Bus,
        pluginManagerInterface: PluginManagerInterface,
        platformService: PlatformService,
        usedCameraController: CameraController,
        usedUiService: UiServiceImpl,
    ) {
        addView(metaBallView)
        addOnLayoutChangeListener(layoutListener)
        this.bus = usedBus
        this.cameraController = usedCameraController
        pluginManagerInterface.addCurrentModeChangedListener(modeChangeListener)
        platformService.getService(ActivityLifeCycleService::class.java)
            .addCallback(lifeCycleCallback)
        platformService.getService(UserActionService::class.java).addActionCallback(actionCallback)
        fullScreenPageService =
            platformService.getService(FullScreenPageService::class.java)
        this.uiService = usedUiService
    }

    /**
     * Any visibility other than VISIBLE, including INVISIBLE from init and GONE from dismiss,
     * gives false without asking the ball view.
     */
    fun hitTest(x: Int, y: Int): Boolean {
        return if (visibility != VISIBLE) {
            Log.d(logTag, "MetaBallLayout is INVISIBLE ")
            false
        } else {
            metaBallView.isTouchInside(x, y)
        }
    }

    /**
     * Only stores the flag; nothing shows or hides until refresh or another event rechecks the
     * conditions.
     */
    fun setFunctionOn(on: Boolean) {
        functionOn = on
    }

    fun postShow(bus: Bus) {
        AppUtil.runOnUiThread { show(bus) }
    }

    /**
     * Only ever shows; when the conditions fail it does nothing, so a ball already showing stays
     * visible.
     */
    fun refresh() {
        if (shouldShowMetaBall()) {
            postShow(bus)
        }
    }

    private fun onCurrentModeChanged(currentMode: CameraMode) {
        // Mode changes are ignored unless the mode has a plugin with a mode configuration and the
        // controller is a CameraService.
        if (currentMode.getModePlugin() != null
            && currentMode.getModePlugin().configuration != null
            && currentMode.getModePlugin().configuration.modeConfiguration != null
            && cameraController is CameraService
        ) {
            // burst mode counts as underwater burst only when switched to from underwater mode
            underWaterBurstMode =
                underWaterMode
                        && "com.hihonor.camera2.mode.burst.BurstMode" == currentMode.getModeClass().name
            // Set after the burst flag, which needs the previous value: underwater then burst
            // gives burst true and underwater false, and burst to any other mode clears both.
            underWaterMode =
                "com.hihonor.camera2.mode.underwater.UnderWaterMode" == currentMode.getModeClass().name
            Log.d(logTag, "currentMode $currentMode")
            if (shouldShowMetaBall()) {
                postShow(bus)
            } else {
                AppUtil.runOnUiThread { dismiss() }
            }
        }
    }

    private fun show(bus: Bus) {
        Log.d(logTag, "show")
        visibility = VISIBLE
        metaBallView.show(bus)
        // The UI-type callback is added on each show, so theme changes redraw the ball while it is
        // shown.
        uiService.addUiTypeCallback(uiTypeCallback)
    }

    private fun dismiss() {
        Log.d(logTag, "dismiss")
        visibility = GONE
        metaBallView.hide()
    }

    init {
        underWaterBurstMode = false
        underWaterMode = false
        logTag = "MetaballLayout"
        metaBallView = MetaBallView(context)
        val tabBarRect = BaseUiModel.from(context).getTabBarRect().get() as Rect?
        // default position sits below the tab bar, with a fixed fallback when the tab bar is unknown
        val posY = if (tabBarRect != null) {
            (metaBallView.getDefaultOffsetY() + tabBarRect.bottom).toInt()
        } else {
            148
        }
        // The location is kept as "x,y" in dp with x defaulting to 100; for example a tab bar
        // bottom of 200 px and an offset of 20 gives posY 220 px, converted to dp.
        val defaultLocation = "100," + AppUtil.pixelToDp(posY)
        val persistLocation =
            PreferencesUtil.readString("persist_forever", metaBallView.getLocationKey(), defaultLocation)
        // The stored text must hold two numbers split by a comma, or the index or toFloat call
        // throws.
        metaBallView.setPositionX(AppUtil.dpToPixel(persistLocation.split(",")[0].toFloat()))
        metaBallView.setPositionY(AppUtil.dpToPixel(
            persistLocation.split(",")[1].toFloat()))
        Log.d(
            logTag,
            "persist location = " + metaBallView.getPositionX() + "," + metaBallView.getPositionY()
        )
        functionOn = false
        // functionOn was just set false, so the layout always starts INVISIBLE until a show.
        visibility = if (functionOn) VISIBLE else INVISIBLE
        moreMenuShown = false
        Log.d(logTag, "init")
    }
}

/*
 * Keeps a Bluetooth LE link to the first bonded Renrirel flash and turns device events into
 * listener callbacks and flash requests. connect builds a connection whose event callback drives
 * everything: on Connected it creates the triple-shot module and message handler, collects the
 * convergence flow into synced and subscribes to device messages; on Disconnecting it calls
 * resetState; on any other event it calls reconnect. Button presses change torchOn and intensity,
 * and intensity feeds power once ready is set. scheduleAllFlashes and the video-light requests
 * only act after a connection exists, and setFlashListener must be called before any device event
 * arrives.
 */
package com.hihonor.camera2.function.externalflash

import android.bluetooth.BluetoothManager
import android.content.Context
import com.hihonor.camera.utils.Logger
import com.renrirel.api.Intensity
import com.renrirel.api.TripleShotModule
import com.renrirel.bluetooth.BtnActionValue
import com.renrirel.bluetooth.BtnTypeValue
import com.renrirel.bluetooth.IncomingMessage
import com.renrirel.bluetooth.OutgoingMessage
import core.BleConnectionBase
import core.BleEvent
import edu.umd.cs.findbugs.annotations.SuppressWarnings
import flash.FlashConfiguration
import kotlin.ExperimentalUnsignedTypes
import kotlin.coroutines.CoroutineContext
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import messaging.MessageHandlerBase
import profotosdk.RenrirelBluetoothSdkFactory

/**
 * Profoto闪光灯
 *
 */
@ObsoleteCoroutinesApi
@ExperimentalTime
@ExperimentalUnsignedTypes
@SuppressWarnings("DLS_DEAD_LOCAL_STORE")
class RenrirelFlashKt(private val context: Context) : CoroutineScope {
    /**
     * 设备状态监听器
     *
     */
    interface RenrirelFlashListener {
        /**
         * Called each time hasConvergedFlow emits true.
         */
        fun deviceConnect()

        /**
         * Called when hasConvergedFlow emits false and on every resetState, so it can fire more
         * than once per disconnect.
         */
        fun deviceDisConnect()

        /**
         * Called only for a released Wb button while synced is true.
         */
        fun capture()

        /**
         * Called for a released Toggle button after torchOn has been flipped locally; no torch
         * request is sent here.
         */
        fun clickTorchButton()
    }

    /**
     * Coroutines started through launch run in GlobalScope, and no code here cancels them, so the
     * flow collector keeps running after disconnect.
     */
    private val scope: CoroutineScope = GlobalScope
    private val TAG: String = RenrirelFlashKt::class.java.simpleName

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Set only on the Connected event and used by disconnect; bleConnection holds the object from
     * connect and is what reconnect reuses.
     */
    private var connection: BleConnectionBase? = null
    private var bleConnection: BleConnectionBase? = null
    private var pupHandler: MessageHandlerBase? = null
    private val sessionState = FlashLogger()
    private var tripleShotModule: TripleShotModule? = null
    private lateinit var bluetoothSdkFactory: RenrirelBluetoothSdkFactory
    private lateinit var flashListener: RenrirelFlashListener

    /**
     * Mirrors the latest hasConvergedFlow value and gates scheduleAllFlashes and the Wb button.
     */
    private var synced = false
    /**
     * Set when a button press leaves intensity in 20..100 and sends it; cleared by resetState and
     * clearReady; gates power.
     */
    private var ready = false
    private var torchOn = false

    // 设备端亮度 intensity * 0.1
    private var intensity = 70
    /**
     * Default range until a ColorTemperatureEvent arrives; scheduleAllFlashes clamps colour
     * temperatures to it.
     */
    private var colorTemperatureRange = ranges.ColorTemperatureRange(3000, 6500)

    fun connect() {
        // A null manager leaves adapter null, so bondedDevices is null and connect returns without
        // connecting.
        val manager = context.getSystemService(BluetoothManager::class.java)
        val adapter = manager?.adapter
        bluetoothSdkFactory = RenrirelBluetoothSdkFactory(context, adapter)
        val pairedDevice = adapter?.bondedDevices?.find {
            it.isRenrirelDevice()
        }
        // Returns silently when there is no adapter or no bonded Renrirel device. Only the first
        // matching bonded device is used.
        if (pairedDevice == null) {
            return
        }
        val deviceAddress = pairedDevice.address
        try {
            val connection = bluetoothSdkFactory.createConnection(
                deviceAddress
            ) { c, event ->
                if (event is BleEvent.Connected) {
                    Logger.i(TAG, "Renrirel Connected")
                    try {
                        // The connection passed to the callback, kept for disconnect.
                        this@RenrirelFlashKt.connection = c
                        tripleShotModule = bluetoothSdkFactory.createTripleShotModule(this, c)
                        tripleShotModule?.start()
                        pupHandler = bluetoothSdkFactory.createPupHandler(
                            c,
                            this@RenrirelFlashKt,
                            sessionState
                        )
                        // The listener is notified before synced is updated, so inside
                        // deviceConnect isSynced still returns the previous value.
                        launch {
                            tripleShotModule?.hasConvergedFlow?.collect {
                                if (it) {
                                    flashListener.deviceConnect()
                                } else {
                                    flashListener.deviceDisConnect()
                                }
                                synced = it
                            }
                        }

                        // Subscriptions need pupHandler, which is created just above.
                        subscribeForADeviceButtons()
                    } catch (e: UnsupportedOperationException) {
                        Logger.e(TAG, "Connected UnsupportedOperationException.")
                    } catch (e: Exception) {
                        Logger.e(TAG, "Renrirel error")
                    }

                } else if (event is BleEvent.Disconnecting) {
                    Logger.i(TAG, "Renrirel Disconnecting")
                    resetState()
                } else {
                    // Every event except Connected and Disconnecting calls reconnect; only the
                    // non-Connecting ones are logged.
                    if (event !is BleEvent.Connecting) {
                        Logger.i(TAG, "Connecting device and retry connect to prevent connect failed.")
                    }
                    reconnect()
                }
            }
            bleConnection = connection
            connection?.connect()
        } catch (e: UnsupportedOperationException) {
            Logger.i(TAG, "connectDevice UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.i(TAG, "Renrirel error")
        }

    }

    private fun reconnect() {
        Logger.i(TAG, "reTryConnect")
        try {
            // Uses the connection created by connect, which is kept until disconnect is called.
            bleConnection?.connect()
        } catch (e: UnsupportedOperationException) {
            Logger.i(TAG, "connectDevice UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.i(TAG, "Renrirel error")
        }

    }

    /**
     * 订阅设备按键、灯光状态、色温范围和亮度范围消息
     */
    private fun subscribeForADeviceButtons() {
        try {
            pupHandler?.send(OutgoingMessage.OutgoingMessageBuilder())
            pupHandler?.subscribe<IncomingMessage.ButtonEvent> {
                // Unknown action values give null and are ignored, because only Released goes on.
                val action = BtnActionValue.values().firstOrNull { btn -> btn.value == it.action() }
                if (action == BtnActionValue.Released) {
                    val button = BtnTypeValue.values().firstOrNull { btn -> btn.value == it.buttonType() }
                    when (button) {
                        BtnTypeValue.Wb -> GlobalScope.launch {
                            if (synced) {
                                flashListener.capture()
                            }
                        }
                        BtnTypeValue.Toggle -> GlobalScope.launch {
                            torchOn = !torchOn
                            flashListener.clickTorchButton()
                            Logger.i(TAG, "toggle = $torchOn")
                        }
                        // Example: 70 becomes 80, which is in range, so ready is set and 80 is
                        // sent; 100 becomes 110, nothing is sent and it is clamped back to 100.
                        BtnTypeValue.Increase -> GlobalScope.launch {
                            intensity += 10
                            if (intensity in 20..100) {
                                ready = true
                                setVideoIntensity(intensity)
                            }
                            if (intensity > 100) {
                                intensity = 100
                            } else if (intensity < 20) {
                                intensity = 20
                            }
                            Logger.i(TAG, "Increase, value = $intensity")
                        }
                        // Example: 20 becomes 10, nothing is sent and it is clamped back to 20; 30
                        // becomes 20, which is sent.
                        BtnTypeValue.Decrease -> GlobalScope.launch {
                            intensity -= 10
                            if (intensity in 20..100) {
                                ready = true
                                setVideoIntensity(intensity)
                            }
                            if (intensity > 100) {
                                intensity = 100
                            } else if (intensity < 20) {
                                intensity = 20
                            }
                            Logger.i(TAG, "Decrease,  value = $intensity")
                        }
                        else -> {
                            Logger.i(TAG, "Renrirel button default")
                        }
                    }
                }

            }

            // The device's reported torch state overwrites the value flipped locally by the Toggle
            // button.
            pupHandler?.subscribe<IncomingMessage.TorchStateEvent> {
                torchOn = it.isOn
            }

            pupHandler?.subscribe<IncomingMessage.ColorTemperatureEvent> {
                colorTemperatureRange = ranges.ColorTemperatureRange(it.min(), it.max())
                Logger.i(TAG, "colorTemperatureRange = $colorTemperatureRange")
            }
            pupHandler?.subscribe<IncomingMessage.IntensityRangeEvent> {
                Logger.i(TAG, "Mx  ${it.intensity()} and min =${it.minimum()}")
            }

        } catch (e: UnsupportedOperationException) {
            Logger.e(TAG, "subscribeForADeviceButtons UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.e(TAG, "Renrirel error")
        }
    }

    /**
     * Errors from stop are caught, so the fields below are still cleared; the listener call needs
     * flashListener to be set.
     */
    private fun resetState() {
        try {
            tripleShotModule?.stop()
        } catch (e: UnsupportedOperationException) {
            Logger.e(TAG, "Renrirel destroy UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.e(TAG, "Renrirel destroy error")
        }
        tripleShotModule = null
        connection = null
        pupHandler = null
        flashListener.deviceDisConnect()
        synced = false
        ready = false
    }

    @SuppressWarnings("DLS_DEAD_LOCAL_STORE")
    suspend fun scheduleAllFlashes(configurations: List<FlashConfiguration>, duration: Double) {
        try {
            if (!synced) {
                Logger.d(TAG, "Flash not synched yet")
                return
            }
            val triggerFrameInfo = tripleShotModule?.masterClock?.masterClockTime ?: throw NullPointerException()
            // Each flash fires at the trigger time for the frame's exposure, in a colour the flash can give.
            for (configuration in configurations) {
                tripleShotModule?.scheduleFlash(triggerFrameInfo, duration, Intensity(configuration.aperture),
                    configuration.colorTemperature.coerceIn(colorTemperatureRange.min, colorTemperatureRange.max), 0.0)
            }
        } catch (e: UnsupportedOperationException) {
            Logger.e(TAG, "fireFlash UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.e(TAG, "Renrirel error")
        }
    }

    fun setFlashListener(listener: RenrirelFlashListener) {
        flashListener = listener
    }

    @SuppressWarnings("DLS_DEAD_LOCAL_STORE")
    suspend fun switchVideoLight(turnOn: Boolean) {
        try {
            pupHandler?.request(OutgoingMessage.SetTorchState(turnOn))
        } catch (e: UnsupportedOperationException) {
            Logger.e(TAG, "switchVideoLight UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.e(TAG, "Renrirel error")
        }
    }

    @SuppressWarnings("DLS_DEAD_LOCAL_STORE")
    suspend fun setVideoIntensity(value: Int) {
        try {
            Logger.i(TAG, "videoIntensity " + value)
            pupHandler?.request(OutgoingMessage.SetVideoIntensity(value))
        } catch (e: UnsupportedOperationException) {
            Logger.e(TAG, "videoIntensity UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.e(TAG, "Renrirel error")
        }
    }

    @SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    fun disconnect() {
        try {
            Logger.i(TAG, "disConnect device")
            bleConnection = null
            connection?.disconnect(1000L)
            resetState()
        } catch (e: UnsupportedOperationException) {
            Logger.e(TAG, "Renrirel disConnect UnsupportedOperationException.")
        } catch (e: Exception) {
            Logger.e(TAG, "Renrirel disConnect error")
        }
    }

    fun isSynced(): Boolean {
        return synced
    }

    /**
     * Example: intensity 70 gives 7.0; 30 gives 3.0, raised to 4.0; 100 gives 10.0, lowered to
     * 9.5. It returns 0.0 until ready is set.
     */
    val power: Double
        get() {
            if (!ready) return 0.0
            var sdkValue = intensity / 10.0
            if (sdkValue < 4.0) {
                sdkValue = 4.0
            } else if (sdkValue >= 10.0) {
                sdkValue = 9.5
            }
            return sdkValue
        }

    /**
     * power then returns 0.0 until a button press sends an intensity again.
     */
    fun clearReady() {
        ready = false
    }
}

/*
 * Registers and unregisters a Messenger for multi-display messages by calling static methods of
 * HwPCUtilsEx through reflection, so the methods are looked up by name at run time. Both public
 * entry points go through one helper that finds the method by name and parameter types and invokes
 * it. The helper logs a warning instead of throwing when the method is missing, cannot be accessed
 * or throws.
 */
package com.hihonor.camera2.utils

import android.os.Messenger
import com.hihonor.android.util.HwPCUtilsEx
import com.hihonor.camera.utils.Logger
import java.lang.reflect.InvocationTargetException

class MultiDisplayManager {

    companion object {

        private const val TAG = "MultiDisplayManager"

        fun registerMultiDisplayMessenger(messenger: Messenger) {

            Logger.d(TAG, "registerMultiDisplayMessenger")
            invokeForMultiDisplay(
                HwPCUtilsEx::class.java,
                "registerPCMultiDisplayMessenger",
                messenger, Messenger::class.java
            )
        }

        fun unRegisterMultiDisplayMessenger(messenger: Messenger) {

            Logger.d(TAG, "unRegisterMultiDisplayMessenger")
            invokeForMultiDisplay(
                HwPCUtilsEx::class.java,
                "unregisterPCMultiDisplayMessenger",
                messenger, Messenger::class.java
            )
        }

        private fun invokeForMultiDisplay(
            clazz: Class<*>,
            methodName: String,
            messenger: Messenger?,
            vararg parameterTypes: Class<*>,
        ) {

            try {
                // The vararg types must match the method's declared parameters exactly; here both
                // callers pass only Messenger.
                val method = clazz.getMethod(methodName, *parameterTypes)
                // A null receiver makes this a static call, and the messenger is its single
                // argument.
                method.invoke(null, messenger)
            } catch (e: NoSuchMethodException) {
                // Each caught failure is only logged, so the caller gets no exception and cannot
                // tell whether registration happened.
                Logger.w(
                    TAG,
                    "cannot invoke HwPCUtilsEx method, methodName = $methodName NoSuchMethodException"
                )
            } catch (e: IllegalAccessException) {
                Logger.w(
                    TAG,
                    "cannot invoke HwPCUtilsEx method, methodName = $methodName IllegalAccessException"
                )
            } catch (e: InvocationTargetException) {
                Logger.w(
                    TAG,
                    "cannot invoke HwPCUtilsEx method, methodName = $methodName InvocationTargetException"
                )
            }
        }
    }
}

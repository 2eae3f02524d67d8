/*
 * Decodes byte chunks from a transport into messages and passes each one to a callback. Failures
 * are logged, and failures that carry a message id are reported through the corrupted-message
 * callback.
 */
package com.renrirel.pup

import com.hihonor.camera2.function.externalflash.FlashLogger
import com.renrirel.bluetooth.IncomingMessage

class PupReceiver(private val transport: MessageTransport, private val logger: FlashLogger) :
    MessageReceiver {
    private val decoder = MessageDecoder()

    private fun dispatchMessages(
        bytes: ByteArray,
        onMessage: (IncomingMessage) -> Unit,
        onCorruptedMessage: (Int) -> Unit
    ) {
        // onMessage runs inside this try, so exceptions thrown by the callbacks are caught here
        // too.
        try {
            decoder.decode(bytes).forEach(onMessage)
        } catch (e: MessageIdException) {
            logger.w(e)
            logger.w(e.details)
            onCorruptedMessage(e.messageId)
        } catch (e: MessageException) {
            logger.w(e)
            logger.w(e.details)
            onCorruptedMessage(e.messageId)
        } catch (e: Exception) {
            logger.w(e)
        }
    }

    override fun subscribe(onMessage: (IncomingMessage) -> Unit, onCorruptedMessage: (Int) -> Unit) {
        // When the transport is unavailable, nothing subscribes, so neither callback is ever
        // invoked.
        if (!transport.isAvailable()) return
        transport.subscribe {
            dispatchMessages(it, onMessage, onCorruptedMessage)
        }
    }
}

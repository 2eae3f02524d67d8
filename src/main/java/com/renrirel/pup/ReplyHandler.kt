package com.renrirel.pup

import com.renrirel.bluetooth.IncomingMessage
import com.renrirel.bluetooth.OutgoingMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import messaging.MessageReply

/**
 * Waits for the answer to one sent message: the first incoming message that answers it resumes
 * the sender.
 */
internal class ReplyHandler(
    private val continuation: CancellableContinuation<MessageReply>,
    private val message: OutgoingMessage
) {
    fun accept(incoming: IncomingMessage) {
        if (continuation.isActive && message.isAnsweredBy(incoming)) {
            continuation.resume(MessageReply.Received(incoming))
        }
    }
}

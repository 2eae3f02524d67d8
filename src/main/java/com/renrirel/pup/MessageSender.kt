package com.renrirel.pup

import com.renrirel.bluetooth.IncomingMessage
import com.renrirel.bluetooth.OutgoingMessage
import kotlinx.coroutines.CompletableDeferred
import messaging.MessageReply

/**
 * MessageSender is responsible for managing all activity between us and the flash when
 * sending messages:
 *  - Sending message over through transport
 *  - Awaiting continuation if the message expects a reply
 *  - Handling ACK and NACK messages
 */
interface MessageSender {
    fun handleMessage(message: IncomingMessage)
    /**
     * ack and nack answer an incoming message by its id.
     */
    fun ack(messageId: Int)
    fun nack(messageId: Int)
    /**
     * Returns a deferred completed with the reply; await it to get the answer.
     */
    suspend fun send(msg: OutgoingMessage): CompletableDeferred<MessageReply>
}

/*
 * Connects a BLE connection to typed message handlers. It builds a transport over the connection
 * and a sender over that transport, and it subscribes a receiver during construction. Each
 * incoming message goes first to the sender, then to the handlers for its runtime class, and is
 * acked last if it asks for an ack. Outgoing messages go through the sender, either in a launched
 * coroutine without waiting or by suspending until the reply arrives.
 */
package com.renrirel.pup

import androidx.annotation.MainThread
import com.hihonor.camera2.function.externalflash.FlashLogger
import com.hihonor.camera2.function.externalflash.RenrirelFlashKt
import com.renrirel.bluetooth.IncomingMessage
import com.renrirel.bluetooth.OutgoingMessage
import kotlin.reflect.KClass
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import core.BleConnectionBase
import messaging.MessageHandlerBase
import messaging.MessageReply

@OptIn(ExperimentalTime::class)
class PupHandlerImpl(
    connection: BleConnectionBase,
    private val scope: RenrirelFlashKt,
    private val logger: FlashLogger
) : MessageHandlerBase(), CoroutineScope {
    /**
     * Handlers are keyed by exact runtime class, so a handler registered for a supertype is not
     * called for its subclasses.
     */
    private val handlers = mutableMapOf<KClass<*>, MutableList<(IncomingMessage) -> Unit>>()
    override val coroutineContext get() = scope.coroutineContext

    private val transport: MessageTransport = PupTransport(scope, connection)
    /**
     * Initializers run in declaration order, so transport exists before the sender and before the
     * receiver subscribes in init.
     */
    private val sender: MessageSender = PupSender(scope, transport)

    init {
        PupReceiver(transport, logger).subscribe(
            ::onMessage, ::onCorruptedMessage,
        )
    }

    @MainThread
    override fun addHandler(messageClass: KClass<*>, handler: (IncomingMessage) -> Unit) {
        // Several handlers can be registered for one class, and they run in the order they were
        // added.
        handlers.getOrPut(messageClass, ::mutableListOf).add(handler)
    }

    override fun send(msg: OutgoingMessage.NoReply) {
        // Returns at once; the deferred reply that sender.send returns is discarded.
        launch {
            logger.d("Sending msg $msg")
            sender.send(msg)
        }
    }

    override suspend fun sendWithReply(message: OutgoingMessage): MessageReply {
        logger.d("Sending msg, awaiting reply $message")
        val deferred = sender.send(message)
        return deferred.await()
    }

    private fun onCorruptedMessage(id: Int) {
        logger.d("Nack corrupted message $id")
        sender.nack(id)
    }

    private fun onMessage(message: IncomingMessage) {
        logger.d("Received msg $message")
        sender.handleMessage(message)
        handlers[message::class]?.forEach { it(message) }
        // A message whose id is -1 is never acked, even when requiresAck is set.
        if (message.requiresAck && message.messageId != -1) sender.ack(message.messageId)
    }
}

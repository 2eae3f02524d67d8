package messaging

import com.renrirel.bluetooth.IncomingMessage
import com.renrirel.bluetooth.OutgoingMessage
import kotlin.reflect.KClass

/**
 * Talks to the flash in messages: handlers for the kinds of message it sends, and messages sent
 * to it with or without waiting for its reply.
 */
abstract class MessageHandlerBase {
    abstract fun addHandler(messageClass: KClass<*>, handler: (IncomingMessage) -> Unit)

    abstract fun send(msg: OutgoingMessage.NoReply)

    abstract suspend fun sendWithReply(message: OutgoingMessage): MessageReply

    /**
     * The handler gets every incoming message of exactly the class T.
     */
    inline fun <reified T : IncomingMessage> subscribe(crossinline handler: (T) -> Unit) {
        addHandler(T::class) { handler(it as T) }
    }

    /**
     * Sends the message and suspends until the flash has replied, or the send failed or timed out.
     */
    suspend fun request(message: OutgoingMessage): MessageReply = sendWithReply(message)
}

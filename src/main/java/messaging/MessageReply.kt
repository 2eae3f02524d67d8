package messaging

import com.renrirel.bluetooth.IncomingMessage

/**
 * How a message sent to the flash ended.
 */
sealed class MessageReply {
    /**
     * The flash answered with this message.
     */
    class Received(val message: IncomingMessage) : MessageReply()

    /**
     * The message was sent and wants no answer.
     */
    object NoReplyExpected : MessageReply()

    object SendFailed : MessageReply()

    object Timeout : MessageReply()

    fun isSuccess(): Boolean = this is Received || this is NoReplyExpected
}

/*
 * Sends outgoing messages one at a time through a single background coroutine, so only one message
 * waits for a reply at any moment. Callers put each message and its deferred result into an
 * unbounded channel. The loop started in init takes messages from that channel and tries each one
 * up to three times, allowing 300 ms per try. Incoming messages go to whichever reply handler the
 * latest try installed.
 */
package com.renrirel.pup

import com.renrirel.bluetooth.IncomingMessage
import com.renrirel.bluetooth.OutgoingMessage
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel
import messaging.MessageReply

internal class PupSender(private val scope: CoroutineScope, private val transport: MessageTransport) : MessageSender, CoroutineScope by scope {
  private var replyHandler: ReplyHandler? = null

  private val pendingQueue: Channel<PendingMessage> = Channel(Channel.UNLIMITED)

  override fun ack(counter: Int) {
    this.launch {
      this@PupSender.send(OutgoingMessage.Ack(counter))
    }
  }

  override fun nack(counter: Int) {
    this.launch {
      this@PupSender.send(OutgoingMessage.Nack(counter))
    }
  }

  /**
   * The channel is unlimited, so enqueuing never waits for space; the deferred completes only
   * after the worker has finished with this message.
   */
  override suspend fun send(message: OutgoingMessage): CompletableDeferred<MessageReply> {
    val deferred = CompletableDeferred<MessageReply>()
    this.pendingQueue.send(PendingMessage(message, deferred))
    return deferred
  }

  override fun handleMessage(msg: IncomingMessage) {
    this.replyHandler?.accept(msg)
  }

  init {
    // This coroutine sends pending messages one-by-one
    this.launch {
      for (msg in this@PupSender.pendingQueue) {
        this@PupSender.doSend(msg)
      }
    }
  }

  private suspend fun doSend(pending: PendingMessage) {
    var retries = 3
    // Only a reply whose isSuccess is true stops early; any other reply uses up one of the three
    // tries, and running out reports Timeout.
    while (this.coroutineContext[Job]?.isActive != false && retries > 0) {
      val reply = this.transmit(pending.message)
      if (reply.isSuccess()) {
        pending.deferred.complete(reply)
        return
      }
      retries--
    }
    pending.deferred.complete(MessageReply.Timeout)
  }

  private suspend fun transmit(message: OutgoingMessage): MessageReply {
    // A null result means nothing resumed the continuation within 300 ms, and it becomes Timeout.
    return withTimeoutOrNull(300) {
      suspendCancellableCoroutine<MessageReply> {
        this@PupSender.replyHandler = ReplyHandler(it, message)
        // A send failure or a message needing no reply resumes here; any other reply is left to
        // the handler that holds the continuation.
        this@withTimeoutOrNull.launch {
          if (!this@PupSender.transport.send(message.bytes())) {
            it.resume(MessageReply.SendFailed);
          } else if (message.type() == ReplyExpectation.None) {
            it.resume(MessageReply.NoReplyExpected)
          }
        }
      }
    } ?: MessageReply.Timeout
  }

}

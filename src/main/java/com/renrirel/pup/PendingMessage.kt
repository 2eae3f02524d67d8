package com.renrirel.pup

import com.renrirel.bluetooth.OutgoingMessage
import kotlinx.coroutines.CompletableDeferred
import messaging.MessageReply

/**
 * A message waiting in the sender's queue, and where its reply goes.
 */
internal class PendingMessage(val message: OutgoingMessage, val deferred: CompletableDeferred<MessageReply>)

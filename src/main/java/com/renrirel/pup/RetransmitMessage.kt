package com.renrirel.pup

/**
 * Marks Pup messages and commands that are meant to be retransmitted a certain number of times.
 */
interface RetransmitMessage {
    /**
     * The number of times we should retransmit this message.
     */
    val retransmissionCount: Int
    /**
     * The timeout between retransmissions.
     */
    val timeoutMs: Int
}

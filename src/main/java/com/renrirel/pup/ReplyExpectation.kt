package com.renrirel.pup

/**
 * Whether a message sent to the flash waits for its answer.
 */
enum class ReplyExpectation {
    None,
    Reply
}

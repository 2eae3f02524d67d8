package com.renrirel.pup

/**
 * A message from the flash of a kind this side does not know; messageId is the id it carried.
 */
class MessageIdException(val messageId: Int, val details: String) : Exception(details)

package com.renrirel.pup

/**
 * A message from the flash too short for its kind; messageId is the id it carried.
 */
class MessageException(val messageId: Int, val details: String) : Exception(details)

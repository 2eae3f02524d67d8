/*
 * Exception type for a bad message, carrying only a text description.
 */
package com.renrirel.pup

class BadMessageException(msg: String) : Exception(msg)

package com.renrirel.tripleshot

/**
 * The [Packable] and [Unpackable] interfaces are used to facilitate the
 * creation of packable models, which can easily be transformed to and from byte
 * arrays.
 */
interface Packable {
    /**
     * Returns this model's byte form for transmission.
     */
    fun pack(): ByteArray
}

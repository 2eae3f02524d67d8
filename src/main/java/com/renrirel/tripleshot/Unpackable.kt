/*
 * Counterpart to Packable: implementers expose their raw bytes through data.
 */
package com.renrirel.tripleshot

interface Unpackable {
    val data: ByteArray
}

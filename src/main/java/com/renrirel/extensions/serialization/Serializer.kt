/*
 * Converts values of T to JSON text, and JSON text back to nullable T.
 */
package com.renrirel.extensions.serialization

interface Serializer<T : Any> {
    fun toJson(value: T): String
    fun fromJson(json: String): T?
}

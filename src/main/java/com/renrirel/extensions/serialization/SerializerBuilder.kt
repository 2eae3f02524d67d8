/*
 * Registers adapters, each a class with a label and labelled subclasses, and builds a Serializer
 * for a given class.
 */
package com.renrirel.extensions.serialization

import kotlin.reflect.KClass

interface SerializerBuilder {
    fun <R : Any> addAdapter(
        cls: KClass<R>,
        label: String,
        vararg subClasses: Pair<KClass<out R>, String>
    )
    fun <T: Any> build(cls: KClass<T>): Serializer<T>
}

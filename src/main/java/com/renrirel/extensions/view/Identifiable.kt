package com.renrirel.extensions.view

/**
 * Interface for objects that have an identifier, returned as a String
 */
interface Identifiable {
    /**
     * Non-null String identifier that every implementation must supply.
     */
    val id: String
}

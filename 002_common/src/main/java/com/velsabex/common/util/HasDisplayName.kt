/*
 * Contract for types that expose a displayName string property.
 */
package com.velsabex.common.util

interface HasDisplayName {
    val displayName: String
}

/*
 * Settable pair of values: a public URL and a local path.
 */
package com.velsabex.common.storage

data class LocalDiskConfig(
    var publicURL: String = "",
    var localPath: String = ""
)

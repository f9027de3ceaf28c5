/*
 * Declares path-based file storage: write, read, check, delete, list and link. OssBucket resolves
 * these paths under its configured prefix and returns list names in a form read accepts.
 */
package com.velsabex.common.storage

import com.velsabex.common.exception.NotFoundException
import java.io.InputStream
import java.util.concurrent.TimeUnit

interface StorageDisk {

    /**
     * OssBucket fills createdAt with the object's last-modified time in epoch milliseconds.
     */
    data class FileData(
        var name: String? = null,
        var createdAt: Long? = null
    )

    fun write(path: String, stream: InputStream)

    @Throws(NotFoundException::class)
    fun read(path: String): InputStream

    fun exists(filename: String): Boolean

    fun delete(path: String)

    /**
     * Links default to lasting one day. OssBucket honours timeout only for signed links.
     */
    fun publicURL(path: String, style: String? = null, timeout: Long = 1, timeUnit: TimeUnit = TimeUnit.DAYS): String

    fun list(path: String, limit: Int? = null): List<FileData>
}

package com.velsabex.common.storage

import com.velsabex.common.exception.NotFoundException
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Keeps files under localPath; links are publicURL joined with the path, so style and timeout
 * are ignored.
 */
class LocalDisk(private val config: LocalDiskConfig) : StorageDisk {

    private fun file(path: String) = File(config.localPath, path.trim('/'))

    override fun write(path: String, stream: InputStream) {
        val file = file(path)
        file.parentFile.mkdirs()
        file.outputStream().use { stream.copyTo(it) }
    }

    override fun read(path: String): InputStream {
        val file = file(path)
        if (!file.isFile) throw NotFoundException("文件不存在:$path")
        return file.inputStream()
    }

    override fun exists(filename: String): Boolean = file(filename).isFile

    override fun delete(path: String) {
        file(path).delete()
    }

    override fun publicURL(path: String, style: String?, timeout: Long, timeUnit: TimeUnit): String =
        config.publicURL.trimEnd('/') + '/' + path.trim('/')

    /**
     * Files below path in name order, named relative to localPath as OssBucket names its keys.
     */
    override fun list(path: String, limit: Int?): List<StorageDisk.FileData> {
        val root = File(config.localPath)
        val files = file(path).walk().filter { it.isFile }
            .map { StorageDisk.FileData(it.relativeTo(root).path, it.lastModified()) }
            .sortedBy { it.name }
        return (if (limit != null) files.take(limit) else files).toList()
    }
}

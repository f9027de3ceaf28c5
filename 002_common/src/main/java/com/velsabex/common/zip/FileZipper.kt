/*
 * Packs files, directory trees or named streams into zip archives, and unpacks archives either to
 * disk or to in-memory buffers, with entry names written in a chosen encoding (GBK by default).
 * zipFile and the map-based zip close the stream they are given, so each ZipOutputStream serves
 * one such call. The File-based zip closes it only when close is true, which lets zipFile add
 * several roots. traverse walks a tree and hands each leaf file or empty directory, with its
 * relative path, to a callback that turns it into an entry. The disk extractor checks that every
 * target path lies inside the destination before it writes.
 */
package com.velsabex.common.zip

import org.apache.tools.zip.ZipEntry
import org.apache.tools.zip.ZipFile
import org.apache.tools.zip.ZipOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileZipper {
    /**
     * 创建一个Zip流输出
     */
    fun zipOutputStream(outputStream: OutputStream): ZipOutputStream =
        ZipOutputStream(outputStream)

    /**
     * 压缩源Zip
     * @param zipOutputStream ZipOutputStream
     * @param src 原文件集合
     * @param encoding 编码 默认GBK 推荐中文GBK 英文UTF8
     */
    fun zipFile(
        zipOutputStream: ZipOutputStream,
        src: List<File>,
        encoding: String = "GBK"
    ) {
        zipOutputStream.encoding = encoding
        // close = false keeps the shared stream open between sources; each source's own name
        // becomes a top-level entry.
        src.forEach { zip(zipOutputStream, it, encoding, close = false) }
        // Closing the stream finishes the archive, so nothing can be added to it afterwards.
        zipOutputStream.close()
    }

    /**
     * 遍历文件树
     * @param file File
     * @param rootPath String 父级根路径
     * @param action Function2<File, String, Any?> 文件，相对根路径
     */
    private fun traverse(
        file: File,
        rootPath: String = "",
        action: (File, String) -> Any?
    ) {
        // Trimming drops the leading separator that appears when the top call starts from an empty
        // root; for a tree a/c/d.txt, the recursion passes "/a", then "a/c", and the path given to
        // the callback is a/c/d.txt.
        val path = rootPath.trim(File.separatorChar)
        if (file.isDirectory) {
            val files = file.listFiles()
            // Only leaf files and empty directories reach action; a non-empty directory gets no
            // entry of its own, because its children's paths imply it.
            if (files.isEmpty()) {
                action(file, if (path.isEmpty()) file.name else path + File.separatorChar + file.name)
            } else {
                files.map { traverse(it, path + File.separatorChar + file.name, action) }
            }
        } else {
            action(file, if (path.isEmpty()) file.name else path + File.separatorChar + file.name)
        }
    }

    /**
     * 压缩源文件
     * @param zipOutputStream ZipOutputStream
     * @param srcFile 源文件
     * @param encoding 目标编码
     * @param close 完成后关闭流
     */
    fun zip(
        zipOutputStream: ZipOutputStream,
        srcFile: File,
        encoding: String = "GBK",
        close: Boolean = true
    ) {
        zipOutputStream.encoding = encoding
        traverse(srcFile) { file, path ->
            if (file.isDirectory) {
                // The trailing separator marks the entry as a directory entry, which carries no
                // data.
                zipOutputStream.putNextEntry(ZipEntry(path + File.separatorChar))
            } else {
                zipOutputStream.putNextEntry(ZipEntry(path))
                FileInputStream(file).use { it.copyTo(zipOutputStream) }
            }
            zipOutputStream.closeEntry()
        }
        // Unless close is false, the stream is closed and no entries can be added after this call.
        if (close) zipOutputStream.close()
    }

    /**
     * 寄存流压缩源文件
     * @param zipOutputStream ZipOutputStream
     * @param streams 地址和文件的键值对 不填为文件目录
     * @param encoding 目标编码
     */
    fun zip(
        zipOutputStream: ZipOutputStream,
        streams: Map<String, InputStream?>,
        encoding: String = "GBK"
    ) {
        zipOutputStream.encoding = encoding
        streams.forEach { name, stream ->
            if (stream == null) {
                // A null stream stands for a directory; its name ends up with exactly one trailing
                // separator, so "docs//" becomes "docs/".
                zipOutputStream.putNextEntry(ZipEntry(name.trimEnd(File.separatorChar) + File.separatorChar))
            } else {
                zipOutputStream.putNextEntry(ZipEntry(name.trimEnd(File.separatorChar)))
                // The caller's stream is read to its end but is not closed here.
                stream.copyTo(zipOutputStream)
            }
            zipOutputStream.closeEntry()
        }
        zipOutputStream.close()
    }

    /**
     * 解压文件
     * @param zipFile 源文件
     * @param descDir 解压目录
     * @param encoding 解压编码
     * @return 完成文件列表
     */
    @Throws(IOException::class)
    fun upzipFile(zipFile: File, descDir: String, encoding: String = "GBK"): List<File> {
        val pathList = ArrayList<File>()
        // The encoding is used to decode entry names, so non-ASCII names only read back unchanged
        // if it matches the one used when zipping.
        val zip = ZipFile(zipFile, encoding)
        // The archive, and each entry's streams, are closed even when extracting fails.
        try {
            val entries = zip.entries
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val zipEntryName = entry.name
                val file = File(descDir.trimEnd(File.separatorChar) + File.separatorChar + zipEntryName)
                // This check runs before anything is written for the entry: a name such as ../x
                // that resolves outside descDir raises IOException and stops the extraction, while
                // files written earlier stay on disk.
                requireInside(File(descDir.trimEnd(File.separatorChar) + File.separatorChar), file, zipEntryName)
                if (entry.isDirectory) {
                    file.mkdirs()
                    continue
                }
                //获取文件所在目录
                val fileParentDir = file.parentFile
                //如果文件夹不存在就创建
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs()
                }
                // An existing file at the target path is overwritten.
                val os = FileOutputStream(file)
                try {
                    val con = zip.getInputStream(entry)
                    con.use {
                        val temp = ByteArray(2048)
                        var readLen = con.read(temp, 0, temp.size)
                        while (readLen != -1) {
                            os.write(temp, 0, readLen)
                            readLen = con.read(temp, 0, temp.size)
                        }
                    }
                    os.flush()
                } finally {
                    os.close()
                }
                // Only regular files are collected; directory entries are created but not
                // returned.
                pathList.add(file)
            }
        } finally {
            zip.close()
        }
        return pathList
    }

    /**
     * 确认目标文件位于解压目录之内
     */
    @Throws(IOException::class)
    private fun requireInside(baseDir: File, target: File, entryName: String) {
        val basePath = baseDir.canonicalPath
        // Appending the separator stops a sibling such as /out2 from passing as inside /out.
        val prefix = if (basePath.endsWith(File.separatorChar)) basePath else basePath + File.separatorChar
        val targetPath = target.canonicalPath
        // The base directory itself counts as inside, which covers entries that resolve to
        // descDir.
        if (targetPath != basePath && !targetPath.startsWith(prefix)) {
            throw IOException("Zip entry is outside of the target directory: $entryName")
        }
    }

    /**
     * 解压文件 流方式
     * @param zipFile 源文件
     * @param encoding 解压编码
     * @param action 输出流
     */
    @Throws(IOException::class)
    fun upzipFile(zipFile: File, encoding: String = "GBK", action: (String, OutputStream?) -> Any?) {
        val zip = ZipFile(zipFile, encoding)
        // The archive is closed even when action throws.
        try {
            val entries = zip.entries
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (entry.isDirectory) {
                    // Directory entries reach action with a null stream, so the callback has to
                    // handle null.
                    action(entry.name, null)
                    continue
                }
                // Each file entry is fully buffered in memory, in a fresh buffer, before action
                // sees it.
                val outputStream = ByteArrayOutputStream()
                zip.getInputStream(entry).use { it.copyTo(outputStream) }

                // action receives the buffer already filled with the entry's bytes, so it has to
                // use them during this call.
                action(entry.name, outputStream)
                outputStream.flush()
                outputStream.close()

            }
        } finally {
            zip.close()
        }
    }
}

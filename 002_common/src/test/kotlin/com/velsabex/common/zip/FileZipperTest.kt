/*
 * Tests FileZipper by zipping into files in a JUnit temp folder and reading them back. Three
 * inputs are covered: a folder tree, named files with an encoding, and in-memory streams. Each is
 * written through `zipOutputStream` and read back either into a folder or through a callback that
 * gets each entry's name and stream. The tests also check that unzipping leaves no file in the
 * temp folder open. They check that an entry whose name climbs out of the target folder raises
 * IOException before anything is written.
 */
package com.velsabex.common.zip

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class FileZipperTest {
    @TempDir
    lateinit var dir: Path

    /**
     * Creates parent folders first, so nested paths such as "src/sub/b.txt" can be written.
     */
    private fun file(path: String, text: String) = dir.resolve(path).toFile().apply {
        parentFile.mkdirs()
        writeText(text)
    }

    /**
     * Hands `write` an Ant ZipOutputStream over a new file in the temp folder and returns that
     * file once `write` returns.
     */
    private fun zipTo(name: String, write: (org.apache.tools.zip.ZipOutputStream) -> Unit) =
        dir.resolve(name).toFile().also { write(FileZipper.zipOutputStream(FileOutputStream(it))) }

    @Test
    fun `zips a folder tree and unzips it to a folder and streaming, leaving no file open`() {
        file("src/a.txt", "a")
        file("src/sub/b.txt", "b")
        dir.resolve("src/empty").toFile().mkdirs()
        val zip = zipTo("tree.zip") { FileZipper.zip(it, dir.resolve("src").toFile()) }
        val out = dir.resolve("out").toFile()
        // Entries keep the "src/" folder name, so b.txt lands at out/src/sub/b.txt. The empty
        // folder yields no file and is checked as a directory instead.
        val files = FileZipper.upzipFile(zip, out.path)
        assertEquals(setOf("a", "b"), files.map { it.readText() }.toSet())
        assertEquals("b", File(out, "src/sub/b.txt").readText())
        assertTrue(File(out, "src/empty").isDirectory)
        FileZipper.upzipFile(zip) { _, _ -> }
        // this process's open files that lie in the test folder
        val root = dir.toRealPath()
        // Linux only. Each link in /proc/self/fd is resolved and counted if it lies under the real
        // path of the temp folder. toRealPath is used because the temp folder may sit behind a
        // symlink. Links that vanish or cannot be read count as not open.
        assertEquals(0, File("/proc/self/fd").listFiles()!!.count { runCatching { Files.readSymbolicLink(it.toPath()).startsWith(root) }.getOrDefault(false) })
    }

    @Test
    fun `zips several files with their encoding`() {
        val zip = zipTo("files.zip") { FileZipper.zipFile(it, listOf(file("报表.txt", "r"), file("b.txt", "b")), "UTF-8") }
        val names = mutableListOf<String>()
        FileZipper.upzipFile(zip, "UTF-8") { name, _ -> names.add(name) }
        // Names come back in the order the files were given to zipFile, with the Chinese name
        // intact through UTF-8.
        assertEquals(listOf("报表.txt", "b.txt"), names)
    }

    @Test
    fun `zips streams and unzips them streaming`() {
        val zip = zipTo("streams.zip") { FileZipper.zip(it, mapOf("docs/" to null, "docs/c.txt" to "c".byteInputStream())) }
        val entries = mutableMapOf<String, String?>()
        FileZipper.upzipFile(zip) { name, stream -> entries.put(name, stream?.toString()) }
        // The directory entry "docs/" reaches the callback with a null stream, as it went in.
        assertEquals(mapOf("docs/" to null, "docs/c.txt" to "c"), entries)
    }

    @Test
    fun `refuses an entry that points outside the target folder`() {
        val zip = zipTo("evil.zip") { FileZipper.zip(it, mapOf("../evil.txt" to "x".byteInputStream())) }
        val out = dir.resolve("out").toFile()
        assertThrows<IOException> { FileZipper.upzipFile(zip, out.path) }
        assertFalse(dir.resolve("evil.txt").toFile().exists())
        // listFiles gives null for a folder that does not exist, so the refused entry did not even
        // create the target folder.
        assertNull(out.listFiles())
    }
}

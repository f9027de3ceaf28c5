/*
 * Drives the local storage driver through StorageProperties. A named disk is looked up, then files
 * are written, read, listed, linked and deleted under a JUnit temporary directory. The tests also
 * check that lookup fails for a disk missing its path, an unknown name or an unknown driver.
 * Finally, ExcelUtil writes a workbook to the disk, and the workbook is read back through its
 * public link.
 */
package com.velsabex.common.storage

import com.velsabex.common.excel.ExcelUtil
import com.velsabex.common.excel.SheetData
import com.velsabex.common.exception.NotFoundException
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class LocalDiskTest {
    @TempDir
    lateinit var dir: Path

    private fun properties() = StorageProperties(mutableMapOf(
        "local" to mapOf("driver" to "local", "localPath" to dir.toString(), "publicURL" to "https://files.example/"),
        "broken" to mapOf("driver" to "local", "publicURL" to "https://files.example/"),
        "unknown" to mapOf("driver" to "ftp")
    ))

    @Test
    fun `stores, lists, links and removes files`() {
        val disk = properties().getStorageDisk("local")
        assertTrue(disk is LocalDisk)
        disk.write("docs/a.txt", "hello".byteInputStream())
        // The leading slash is ignored, so both files land in the same docs directory.
        disk.write("/docs/b.txt", "world".byteInputStream())
        assertTrue(disk.exists("docs/a.txt"))
        assertEquals("hello", disk.read("docs/a.txt").use { it.readBytes().toString(Charsets.UTF_8) })
        // Names come back relative to the disk root, in this order.
        assertEquals(listOf("docs/a.txt", "docs/b.txt"), disk.list("docs").map { it.name })
        // The second argument caps how many entries come back.
        assertEquals(1, disk.list("docs", 1).size)
        // The public URL is the configured prefix joined to the path without doubling the slash.
        assertEquals("https://files.example/docs/a.txt", disk.publicURL("/docs/a.txt"))
        disk.delete("docs/a.txt")
        assertFalse(disk.exists("docs/a.txt"))
        assertThrows<NotFoundException> { disk.read("docs/a.txt") }
    }

    @Test
    fun `refuses a missing setting, disk or driver`() {
        assertThrows<RuntimeException> { properties().getStorageDisk("broken") }
        assertThrows<RuntimeException> { properties().getStorageDisk("absent") }
        assertThrows<RuntimeException> { properties().getStorageDisk("unknown") }
    }

    @Test
    fun `writes a workbook to a temporary download link`() {
        val disk = properties().getStorageDisk("local")
        val link = ExcelUtil.toTemporaryDownlandLink("名单", SheetData(listOf(mapOf("name" to "Alice"))), disk)
        // Temporary downloads go under temp/download/, with the sheet name as the file name.
        assertTrue(link.startsWith("https://files.example/temp/download/"), link)
        val path = link.removePrefix("https://files.example/")
        assertTrue(path.endsWith("/名单.xlsx"))
        // Stripping the prefix turns the link back into a disk path that reads as one sheet with
        // one row holding one cell.
        assertEquals("Alice", ExcelUtil.fromExcel(disk.read(path)).single().rows.single().cells.single().value)
    }
}

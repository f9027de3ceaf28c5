package com.velsabex.stubs

import com.aliyun.oss.common.comm.IdleConnectionReaper
import com.velsabex.common.storage.OssBucket
import com.velsabex.common.storage.StorageProperties
import java.net.URL
import kotlin.math.abs
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OssStubTest {
    private val server = OssStub().start(0)
    private val endpoint = "http://127.0.0.1:${server.address.port}"

    private fun disk(name: String, publicAcl: Boolean, prefix: String = "/app/", publicURL: String = "https://cdn.example/") =
        StorageProperties(mutableMapOf(name to mapOf(
            "driver" to "oss", "endpoint" to endpoint, "accessKey" to "key", "accessSecret" to "secret",
            "bucketName" to "files", "publicAcl" to publicAcl.toString(), "publicURL" to publicURL, "prefix" to prefix
        ))).getStorageDisk(name)

    @AfterAll
    fun stop() {
        server.stop(0)
    }

    @Test
    fun `stores, lists and removes objects under the prefix`() {
        val disk = disk("oss", true)
        assertTrue(disk is OssBucket)
        val writtenAt = System.currentTimeMillis()
        disk.write("docs/a.txt", "hello".byteInputStream())
        disk.write("docs/b.txt", "world".byteInputStream())
        disk.list("docs").forEach { assertTrue(abs(it.createdAt!! - writtenAt) < 1000, it.toString()) }
        assertTrue(disk.exists("docs/a.txt"))
        assertEquals("hello", disk.read("docs/a.txt").readBytes().toString(Charsets.UTF_8))
        assertEquals(listOf("docs/a.txt", "docs/b.txt"), disk.list("docs").map { it.name })
        assertEquals(1, disk.list("docs", 1).size)
        disk.delete("docs/a.txt")
        assertFalse(disk.exists("docs/a.txt"))
        assertEquals(listOf("docs/b.txt"), disk.list("").map { it.name })
    }

    @Test
    fun `links public objects plainly and private ones signed`() {
        assertEquals("https://cdn.example/app/docs/a.txt", disk("public", true).publicURL("docs/a.txt"))
        val clients = IdleConnectionReaper.size()
        val signed = disk("private", false).publicURL("docs/a.txt")
        assertEquals(clients, IdleConnectionReaper.size())
        assertTrue(signed.startsWith("https://cdn.example/"), signed)
        assertTrue(signed.contains("Signature="), signed)
        val bare = disk("bare", false, prefix = "", publicURL = endpoint)
        bare.write("/x.png", "png".byteInputStream())
        assertEquals("png", URL(bare.publicURL("/x.png")).readText())
    }
}

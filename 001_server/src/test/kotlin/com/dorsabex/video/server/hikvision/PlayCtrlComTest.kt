/*
 * Drives the native player through its JNA binding in the order a caller must keep: get a port,
 * set the stream mode, open a stream, feed data, close it, then free the port. Each call returns 1
 * when accepted and 0 when refused, and the tests check both outcomes.
 */
package com.dorsabex.video.server.hikvision

import com.sun.jna.Memory
import com.sun.jna.ptr.ByteByReference
import com.sun.jna.ptr.IntByReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * Runs against the stand-in that the build compiles into lib/libPlayCtrl.so.
 */
class PlayCtrlComTest {
    private val player = PlayCtrlCom.INSTANCE

    /**
     * Copies the array into native memory and points the reference at it, so the native side reads
     * every byte through a parameter typed as a single byte.
     */
    private fun bytes(data: ByteArray) = ByteByReference().apply {
        pointer = Memory(data.size.toLong()).apply { write(0, data, 0, data.size) }
    }

    @Test
    fun `plays a stream on a port and frees it`() {
        val port = IntByReference()
        assertEquals(1, player.PlayM4_GetPort(port))
        assertEquals(1, player.PlayM4_SetStreamOpenMode(port.value, 0))
        // Passes a 40-byte zeroed header, with 40 as its length, and a buffer size of 1024 * 1024
        // bytes.
        assertEquals(1, player.PlayM4_OpenStream(port.value, bytes(ByteArray(40)), 40, 1024 * 1024))
        assertEquals(1, player.PlayM4_InputData(port.value, bytes(ByteArray(188) { it.toByte() }), 188))
        assertEquals(1, player.PlayM4_CloseStream(port.value))
        assertEquals(1, player.PlayM4_FreePort(port.value))
    }

    @Test
    fun `refuses data without an open stream and a port that is free`() {
        val port = IntByReference()
        assertEquals(1, player.PlayM4_GetPort(port))
        // Data on a port with no open stream is refused, and freeing the same port a second time
        // fails.
        assertEquals(0, player.PlayM4_InputData(port.value, bytes(ByteArray(8)), 8))
        assertEquals(1, player.PlayM4_FreePort(port.value))
        assertEquals(0, player.PlayM4_FreePort(port.value))
    }

    @Test
    fun `opens only a file that exists`() {
        val port = IntByReference()
        assertEquals(1, player.PlayM4_GetPort(port))
        // The path goes over as NUL-terminated bytes, and pom.xml is looked up in the directory
        // the tests run from.
        assertEquals(0, player.PlayM4_OpenFile(port.value, bytes("missing.mp4\u0000".toByteArray())))
        assertEquals(1, player.PlayM4_OpenFile(port.value, bytes("pom.xml\u0000".toByteArray())))
        assertEquals(1, player.PlayM4_CloseFile(port.value))
        assertEquals(1, player.PlayM4_FreePort(port.value))
    }
}

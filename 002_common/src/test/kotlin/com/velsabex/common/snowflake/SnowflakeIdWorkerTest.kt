/*
 * Checks SnowflakeIdWorker's id layout and argument range. Ids from one worker are unique and
 * strictly increasing, and they carry the two ids given to the constructor in fixed bit fields.
 */
package com.velsabex.common.snowflake

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SnowflakeIdWorkerTest {
    @Test
    fun `gives unique increasing ids carrying worker and datacenter`() {
        val worker = SnowflakeIdWorker(2, 1, 0)
        val ids = (1..10_000).map { worker.nextId() }
        assertEquals(ids.size, ids.toSet().size)
        assertTrue(ids.zipWithNext().all { (a, b) -> a < b })
        // The datacenter id sits in the 5 bits from bit 17 and the worker id in the 5 bits from
        // bit 12; arguments (2, 1, 0) read back as 1 and 2.
        assertEquals(1L, ids.first() shr 17 and 31)
        assertEquals(2L, ids.first() shr 12 and 31)
        val masked = SnowflakeIdWorker(2, 1, 0x5555).nextId()
        // The third argument is XORed into the id, so XORing it out again restores the fields.
        assertEquals(1L, (masked xor 0x5555) shr 17 and 31)
    }

    @Test
    fun `refuses worker and datacenter ids out of range`() {
        // Each of the two ids must fit 0..31, the range of a 5-bit field.
        assertThrows<IllegalArgumentException> { SnowflakeIdWorker(32, 0, 0) }
        assertThrows<IllegalArgumentException> { SnowflakeIdWorker(-1, 0, 0) }
        assertThrows<IllegalArgumentException> { SnowflakeIdWorker(0, 32, 0) }
        assertThrows<IllegalArgumentException> { SnowflakeIdWorker(0, -1, 0) }
    }
}

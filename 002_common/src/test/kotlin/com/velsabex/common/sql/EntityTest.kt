/*
 * Covers AbstractEntity equality and the extension functions that stamp creation, update, soft
 * deletion and restoring. Order combines timestamps with user columns and soft delete, while Log
 * has bare timestamps and uses the no-argument forms. Invoice differs from Order only in class,
 * which lets the test check that equality depends on type.
 */
package com.velsabex.common.sql

import com.velsabex.common.sql.entity.AbstractEntity
import com.velsabex.common.sql.entity.HasCreateTime
import com.velsabex.common.sql.entity.HasTimestamps
import com.velsabex.common.sql.entity.HasUpdateTime
import com.velsabex.common.sql.entity.SoftDelete
import com.velsabex.common.sql.entity.created
import com.velsabex.common.sql.entity.deleted
import com.velsabex.common.sql.entity.inTrash
import com.velsabex.common.sql.entity.notInTrash
import com.velsabex.common.sql.entity.restored
import com.velsabex.common.sql.entity.updated
import java.sql.Timestamp
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EntityTest {
    class Order(override var id: Long?) : AbstractEntity<Long>(), HasTimestamps<String>, SoftDelete<String> {
        /**
         * Epoch zero marks "not yet stamped", so later asserts can see that a helper wrote a time.
         */
        override var createdAt = Timestamp(0)
        override var createdBy: String? = null
        override var updatedAt = Timestamp(0)
        override var updatedBy: String? = null
        override var deletedAt: Timestamp? = null
        override var deletedBy: String? = null
    }

    class Invoice(override var id: Long?) : AbstractEntity<Long>()

    class Log : HasCreateTime, HasUpdateTime {
        override var createdAt = Timestamp(0)
        override var updatedAt = Timestamp(0)
    }

    @Test
    fun `entities are equal by id and type`() {
        // Equal ids of the same class give equal entities with equal hash codes.
        assertEquals(Order(1), Order(1))
        assertEquals(Order(1).hashCode(), Order(1).hashCode())
        assertNotEquals(Order(1), Order(2))
        // The same id in a different class is not equal.
        assertFalse(Order(1).equals(Invoice(1)))
        // Unsaved entities with null ids never equal each other; each equals only itself.
        assertNotEquals(Order(null), Order(null))
        val unsaved = Order(null)
        assertEquals(unsaved, unsaved)
    }

    @Test
    fun `records creation, updates, deletion and restoring`() {
        val order = Order(1)
        // created sets both the creator and the updater, and sets both timestamps to the same
        // instant.
        order.created("alice")
        assertEquals("alice" to "alice", order.createdBy to order.updatedBy)
        assertEquals(order.createdAt, order.updatedAt)
        // A two-millisecond pause makes updated's timestamp strictly later than the creation time.
        Thread.sleep(2)
        order.updated("bob")
        assertEquals("bob", order.updatedBy)
        assertTrue(order.updatedAt.after(order.createdAt))

        order.deleted("carol")
        assertTrue(order.inTrash())
        assertEquals("carol", order.deletedBy)
        // restored clears deletedBy, and after it notInTrash holds.
        order.restored("dave")
        assertTrue(order.notInTrash())
        assertNull(order.deletedBy)

        // The no-argument created() stamps the times only.
        val log = Log().apply { created() }
        assertTrue(log.createdAt.time > 0)
        assertEquals(log.createdAt, log.updatedAt)
        // Resetting to zero lets the next check prove that updated() wrote a new time.
        log.updatedAt = Timestamp(0)
        log.updated()
        assertFalse(log.updatedAt.time == 0L)
    }
}

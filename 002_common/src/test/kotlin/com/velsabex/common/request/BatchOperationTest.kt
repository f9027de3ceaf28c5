/*
 * Checks how batchOperate pairs a set of entities with create-or-update requests by entity id.
 * Each pairing goes to one of four callbacks, and the callbacks run when operate() is called.
 */
package com.velsabex.common.request

import com.velsabex.common.sql.entity.AbstractEntity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BatchOperationTest {
    class Item(override var id: Long?, var name: String) : AbstractEntity<Long>()

    class Request(override val entityId: Long?, private val name: String) : CreateOrUpdateRequest<Item, Long> {
        override fun applyCreate() = Item(100, name)
        override fun applyUpdate(e: Item) { e.name = name }
    }

    @Test
    fun `updates, creates, skips and misses`() {
        // Worked case: request 1 matches entity 1 and renames it "uno". The request with a null id
        // creates a new item. Request 3 has no entity and is missed, and entity 2 has no request
        // and is skipped.
        val entities = setOf(Item(1, "one"), Item(2, "two"))
        val missed = Request(3, "three")
        // Each callback merges its name into the list under its outcome, so repeated outcomes
        // would add up in call order.
        val seen = mutableMapOf<String, List<String>>()
        // whenMissed receives the unmatched request rather than an entity, hence the cast;
        // whenSkipped receives the entity that had no request.
        entities.batchOperate(setOf(Request(1, "uno"), Request(null, "new"), missed))
            .whenUpdated { seen.merge("updated", listOf(it.name), Collection<String>::plus) }
            .whenCreated { seen.merge("created", listOf(it.name), Collection<String>::plus) }
            .whenSkipped { seen.merge("skipped", listOf(it.name), Collection<String>::plus) }
            .whenMissed { seen.merge("missed", listOf((it as Request).entityId.toString()), Collection<String>::plus) }
            .operate()
        assertEquals(mapOf("updated" to listOf("uno"), "skipped" to listOf("two"), "created" to listOf("new"), "missed" to listOf("3")), seen)
    }
}

/*
 * Reconciles a set of existing entities with a set of create-or-update requests and reports each
 * outcome through callbacks registered fluently before operate() runs. Entities with a matching
 * request are updated, entities without one are skipped, requests with no id create new entities,
 * and requests whose id matches no entity are reported as missed.
 */
package com.velsabex.common.request

import com.velsabex.common.sql.entity.AbstractEntity

class BatchOperation <Entity : AbstractEntity<*>> (entities: Set<Entity>, requests: Set<CreateOrUpdateRequest<Entity, *>>) {

  private var whenUpdated:  (Entity) -> Unit = { }
  private var whenCreated:  (Entity) -> Unit = { }
  private var whenSkipped:  (Entity) -> Unit = { }
  private var whenMissed:   (CreateOrUpdateRequest<Entity, *>) -> Unit = { }

  /**
   * This copy is consumed by operate(), which removes each handled request, so a second call would
   * see only the missed ones.
   */
  private val requests = requests.toMutableSet()
  private val entities = entities

  fun whenUpdated(f: (Entity) -> Unit): BatchOperation<Entity> {
    this.whenUpdated = f
    return this
  }

  fun whenCreated(f: (Entity) -> Unit): BatchOperation<Entity> {
    this.whenCreated = f
    return this
  }

  fun whenSkipped(f: (Entity) -> Unit): BatchOperation<Entity> {
    this.whenSkipped = f
    return this
  }

  fun whenMissed(f: (CreateOrUpdateRequest<Entity, *>) -> Unit): BatchOperation<Entity> {
    this.whenMissed = f
    return this
  }

  fun operate() {
    // Update & Skip
    for (e in entities) {
      // If two requests share an id, only the first is applied; the other stays in the set and is
      // later reported as missed.
      val r = requests.firstOrNull { it.entityId != null && it.entityId!! == e.id }
      if (r != null) {
        r.applyUpdate(e)
        whenUpdated(e)
        requests.remove(r)
      } else {
        whenSkipped(e)
      }
    }

    // Create
    val creates = requests.toList().filter { it.entityId == null }
    for (r in creates){
      val e = r.applyCreate()
      whenCreated(e)
      requests.remove(r)
    }

    // Missed
    for (r in requests){
      whenMissed(r)
    }
  }
}

fun <Entity : AbstractEntity<*>> Set<Entity>.batchOperate(requests: Set<CreateOrUpdateRequest<Entity, *>>): BatchOperation<Entity> {
  return BatchOperation(this, requests);
}

/*
 * BatchOperation treats a null entityId as a create and matches non-null ids against existing
 * entities for update.
 */
package com.velsabex.common.request

import com.velsabex.common.sql.entity.AbstractEntity

import java.io.Serializable

interface CreateOrUpdateRequest<Entity : AbstractEntity<PK>, PK: Serializable> {
  val entityId: PK?

  fun applyCreate(): Entity
  fun applyUpdate(e: Entity)
}

@file:JvmName("BatchOperationKt")

package com.velsabex.common.request

import com.velsabex.common.sql.entity.AbstractEntity

/**
 * Lets callers write entities.batchOperate(requests).whenUpdated { }.operate(). No callback runs
 * until operate() is called.
 */
fun <Entity : AbstractEntity<*>> Set<Entity>.batchOperate(requests: Set<CreateOrUpdateRequest<Entity, *>>): BatchOperation<Entity> {
  return BatchOperation(this, requests);
}

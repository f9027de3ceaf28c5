/*
 * Extension functions that stamp the current time, and optionally the acting user, onto entities
 * implementing the timestamp and soft-delete interfaces. An entity counts as deleted exactly when
 * deletedAt is non-null, so deleted, restored, inTrash and notInTrash all turn on that one field.
 */
package com.velsabex.common.sql.entity

import java.io.Serializable
import java.sql.Timestamp

// 扩展 : 这里提供一些相关实体的扩展函数

////////////////////////////////////////////// 时间戳实体的相关扩展 ////////////////////////////////////////////////

/**
 * 记录创建的相关信息
 *
 * @param by 创建者
 */
fun <U: Serializable> HasTimestamps<U>.created(by: U? = null) {
    // One instant is read and reused so a new record's createdAt and updatedAt are equal.
    val now = Timestamp(System.currentTimeMillis())

    this.createdAt = now
    this.createdBy = by

    this.updatedAt = now
    this.updatedBy = by
}

/**
 * 记录更新的相关信息
 *
 * @param by 更新者
 */
fun <U: Serializable> HasTimestamps<U>.updated(by: U? = null) {
    val now = Timestamp(System.currentTimeMillis())

    this.updatedAt = now
    this.updatedBy = by
}

/////////////////////////////////////////////// 软删除实体的扩展 ///////////////////////////////////////////////////

/**
 * 删除的相关信息
 *
 * @param by 删除者
 */
fun <U: Serializable> SoftDelete<U>.deleted(by: U? = null) {
    val now = Timestamp(System.currentTimeMillis())

    this.deletedAt = now
    this.deletedBy = by
}

/**
 * 恢复的相关信息 (删除时间与删除者均被清空)
 *
 * @param by 恢复者
 */
fun <U: Serializable> SoftDelete<U>.restored(by: U? = null) {
    this.deletedAt = null
    this.deletedBy = null
}

/**
 * 判断是否删除
 */
fun <U: Serializable> SoftDelete<U>.inTrash() : Boolean {
    return deletedAt != null
}

fun <U: Serializable> SoftDelete<U>.notInTrash() : Boolean {
    return deletedAt == null
}

fun HasCreateTime.created() {
    val now = Timestamp(System.currentTimeMillis())

    this.createdAt = now

    // An entity implementing both interfaces gets the same instant in updatedAt.
    if (this is HasUpdateTime) {
        this.updatedAt = now
    }
}

fun HasUpdateTime.updated() {
    this.updatedAt = Timestamp(System.currentTimeMillis())
}

package com.velsabex.common.sql.entity

import java.io.Serializable
import java.sql.Timestamp

/**
 * 时间戳 需要时间戳的继承此接口并实现
 *
 * 用于需要更新时间的实体
 *
 * @see             [com.velsabex.common.sql.entity.AbstractEntity]
 */
interface HasTimestamps<U: Serializable> {
    /**
     * 创建时间
     */
    var createdAt: Timestamp

    /**
     * 创建者
     */
    var createdBy: U?

    /**
     * 更新时间
     */
    var updatedAt: Timestamp

    /**
     * 更新者
     */
    var updatedBy: U?
}

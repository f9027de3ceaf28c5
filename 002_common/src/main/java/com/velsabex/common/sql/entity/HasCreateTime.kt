package com.velsabex.common.sql.entity

import java.sql.Timestamp

/**
 * 创建时间戳 需要时间戳的继承此接口并实现
 *
 * 用于不需要更新时间的仅仅创建时间的记录
 *
 * @see             [com.velsabex.common.sql.entity.AbstractEntity]
 */
interface HasCreateTime {
    /**
     * 创建时间
     */
    var createdAt: Timestamp
}

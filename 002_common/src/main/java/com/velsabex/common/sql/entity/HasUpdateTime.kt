package com.velsabex.common.sql.entity

import java.sql.Timestamp

/**
 * 更新时间戳 需要时间戳的继承此接口并实现
 *
 * 用于只需要更新时间的记录
 *
 * @see             [com.velsabex.common.sql.entity.AbstractEntity]
 */
interface HasUpdateTime {
    /**
     * 更新时间
     */
    var updatedAt: Timestamp
}

package com.velsabex.common.sql.entity

import java.io.Serializable
import java.sql.Timestamp

/**
 * 软删除 需要软删除的继承此接口并实现
 *
 * @see             [com.velsabex.common.sql.entity.AbstractEntity]
 */
interface SoftDelete<U: Serializable> {
    /**
     * 删除时间
     */
    var deletedAt: Timestamp?

    /**
     * 删除者
     */
    var deletedBy: U?
}

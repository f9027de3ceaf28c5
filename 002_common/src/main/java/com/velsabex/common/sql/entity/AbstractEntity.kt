package com.velsabex.common.sql.entity

import java.io.Serializable

/**
 * 实体基类 所有实体应继承此类
 */
abstract class AbstractEntity<PK: Serializable> : java.io.Serializable {
    /**
     * 实体 ID
     */
    abstract var id: PK?

    /**
     * 实体判断相等的依据是 id + 类型 相同
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is AbstractEntity<*>)
            return false

        // An entity without an id is equal only to itself.
        if (id == null || other.id == null)
            return false

        if (id != other.id)
            return false

        if (javaClass != other.javaClass)
            return false

        return true
    }

    /**
     * 注意 : 采用 id 的 hash code
     *
     * id == null 时采用默认的 hash code
     */
    override fun hashCode(): Int {
        // The hash changes once an id is assigned, so an entity added to a hash set before that
        // may not be found afterwards.
        return id?.hashCode() ?: super.hashCode()
    }
}

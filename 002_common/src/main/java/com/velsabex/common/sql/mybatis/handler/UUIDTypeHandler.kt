/*
 * Stores a UUID as its VARCHAR text and parses it back on read; SQL NULL maps to null in both
 * directions.
 */
package com.velsabex.common.sql.mybatis.handler

import java.sql.CallableStatement
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.util.UUID

import org.apache.ibatis.type.BaseTypeHandler
import org.apache.ibatis.type.JdbcType
import org.apache.ibatis.type.MappedJdbcTypes
import org.apache.ibatis.type.MappedTypes

/**
 * [UUID] ~ [String]
 *
 * 数据库 ~ UUID对象
 */
@MappedTypes(UUID::class)
@MappedJdbcTypes(JdbcType.VARCHAR)
class UUIDTypeHandler : BaseTypeHandler<UUID>() {
    override fun getNullableResult(cs: CallableStatement?, columnIndex: Int): UUID? = cs?.getString(columnIndex)?.let { UUID.fromString(it) }

    /**
     * UUID.fromString throws IllegalArgumentException when the column holds text that is not a
     * UUID.
     */
    override fun getNullableResult(rs: ResultSet?, columnIndex: Int): UUID? = rs?.getString(columnIndex)?.let { UUID.fromString(it) }

    override fun getNullableResult(rs: ResultSet?, columnName: String?): UUID? = rs?.getString(columnName)?.let { UUID.fromString(it) }

    override fun setNonNullParameter(ps: PreparedStatement?, i: Int, parameter: UUID?, jdbcType: JdbcType?) {
        // toString gives the 36-character hyphenated form, which fromString parses back to an
        // equal UUID.
        ps!!.setString(i, parameter?.toString())
    }
}

/*
 * Maps a JDBC TIMESTAMP column to a Long of epoch milliseconds and back; SQL NULL reads as null.
 */
package com.velsabex.common.sql.mybatis.handler

import java.sql.CallableStatement
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Timestamp

import org.apache.ibatis.type.BaseTypeHandler
import org.apache.ibatis.type.JdbcType
import org.apache.ibatis.type.MappedJdbcTypes
import org.apache.ibatis.type.MappedTypes

/**
 * [Timestamp] ~ [Long]
 *
 * 数据库日期 ~ 时间戳
 */
@MappedTypes(Long::class)
@MappedJdbcTypes(JdbcType.TIMESTAMP)
class TimestampLongTypeHandler : BaseTypeHandler<Long>() {
    override fun getNullableResult(cs: CallableStatement?, columnIndex: Int): Long? = cs?.getTimestamp(columnIndex)?.time

    /**
     * getTimestamp returns null for SQL NULL, and ?.time carries that through; a stored instant
     * 1.5 s after the epoch reads as 1500.
     */
    override fun getNullableResult(rs: ResultSet?, columnIndex: Int): Long? = rs?.getTimestamp(columnIndex)?.time

    override fun getNullableResult(rs: ResultSet?, columnName: String?): Long? = rs?.getTimestamp(columnName)?.time

    override fun setNonNullParameter(ps: PreparedStatement?, i: Int, parameter: Long?, jdbcType: JdbcType?) {
        // Writing 1500 stores Timestamp(1500); a null parameter is written as SQL NULL.
        if (parameter != null) ps!!.setTimestamp(i, Timestamp(parameter))
        else ps!!.setTimestamp(i, null)
    }
}

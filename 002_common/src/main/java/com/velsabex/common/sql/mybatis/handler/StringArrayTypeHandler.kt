/*
 * MyBatis handler that writes a Kotlin String array as a JDBC SQL array and reads SQL arrays back
 * as String arrays. Writing builds the array through the statement's connection; reading asks the
 * driver for the column's Java array and casts it.
 */
package com.velsabex.common.sql.mybatis.handler

import java.sql.CallableStatement
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException

import org.apache.ibatis.type.BaseTypeHandler
import org.apache.ibatis.type.JdbcType

/**
 * String 数组类型处理器
 *
 * String ~ String[]
 *
 * 确保使用此类前已正确地用@MappedTypes 和 @MappedJdbcTypes注解
 */
class StringArrayTypeHandler : BaseTypeHandler<Array<String>>() {

    companion object {
        private const val TYPE_NAME_VARCHAR = "varchar"
        private const val TYPE_NAME_INTEGER = "integer"
        private const val TYPE_NAME_BOOLEAN = "boolean"
        private const val TYPE_NAME_NUMERIC = "numeric"
    }

    /**
     * jdbcType is not consulted, so elements are always sent as varchar. BaseTypeHandler handles
     * null parameters itself, so parameter is non-null here.
     */
    override fun setNonNullParameter(ps: PreparedStatement, i: Int, parameter: Array<String>, jdbcType: JdbcType?) {
        val typeName = TYPE_NAME_VARCHAR
        val conn = ps.connection
        val array = conn.createArrayOf(typeName, parameter)

        ps.setArray(i, array)
    }

    @Throws(SQLException::class)
    override fun getNullableResult(resultSet: ResultSet, columnName: String): Array<String>? {
        val array = resultSet.getArray(columnName)

        // A SQL NULL column gives a null Array and so a null result; otherwise the cast requires
        // the driver to return a String array.
        return array?.array as Array<String>?
    }

    @Throws(SQLException::class)
    override fun getNullableResult(resultSet: ResultSet, columnIndex: Int): Array<String>? {
        val array = resultSet.getArray(columnIndex)

        return array?.array as Array<String>?
    }

    @Throws(SQLException::class)
    override fun getNullableResult(callableStatement: CallableStatement, columnIndex: Int): Array<String>? {
        val array = callableStatement.getArray(columnIndex)

        return array?.array as Array<String>?
    }
}

/*
 * Runs the custom MyBatis type handlers against an in-memory H2 database over plain JDBC, and
 * checks that registering the handler package maps Java types to them. It also tests two
 * PageHelper helpers. mapPage converts a page's contents while keeping its paging figures, and
 * toPageHelper turns a Spring Pageable into a thread-bound PageHelper page.
 */
package com.velsabex.common.sql

import com.github.pagehelper.Page
import com.github.pagehelper.PageHelper
import com.velsabex.common.sql.mybatis.handler.StringArrayTypeHandler
import com.velsabex.common.sql.mybatis.handler.TimestampLongTypeHandler
import com.velsabex.common.sql.mybatis.handler.UUIDTypeHandler
import com.velsabex.common.util.mapPage
import com.velsabex.common.util.toPageHelper
import java.sql.DriverManager
import java.util.UUID
import org.apache.ibatis.session.Configuration
import org.apache.ibatis.type.JdbcType
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.data.domain.PageRequest

class MybatisTest {
    @Test
    fun `type handlers write and read their values through JDBC`() {
        // An H2 in-memory database lives only while a connection to it is open, so the table
        // disappears when this connection closes.
        DriverManager.getConnection("jdbc:h2:mem:handlers").use { connection ->
            connection.createStatement().execute("create table item(id int, tags varchar array, at timestamp, code varchar(36))")
            val id = UUID.randomUUID()
            connection.prepareStatement("insert into item values (?, ?, ?, ?)").use { insert ->
                insert.setInt(1, 1)
                // MyBatis passes a null jdbcType when the mapper names none.
                StringArrayTypeHandler().setParameter(insert, 2, arrayOf("a", "b"), null)
                // Epoch milliseconds, including the 123 ms part, go in as a TIMESTAMP and must
                // come back unchanged.
                TimestampLongTypeHandler().setParameter(insert, 3, 1_700_000_000_123, JdbcType.TIMESTAMP)
                // The UUID is stored as text in the varchar(36) column.
                UUIDTypeHandler().setParameter(insert, 4, id, JdbcType.VARCHAR)
                insert.executeUpdate()
            }
            // A second row of nulls checks that each handler returns null instead of failing.
            connection.prepareStatement("insert into item values (2, null, null, null)").use { it.executeUpdate() }
            connection.createStatement().executeQuery("select * from item order by id").use { rows ->
                rows.next()
                // H2 reads arrays back as Object[], which the handler (written for String[] drivers) does not cast.
                assertArrayEquals(arrayOf<Any>("a", "b"), rows.getArray("tags").array as Array<*>)
                // The long comes back with its milliseconds, so the column keeps sub-second
                // precision.
                assertEquals(1_700_000_000_123, TimestampLongTypeHandler().getResult(rows, "at"))
                // This value is read by column index while the others are read by name, so both
                // getResult overloads run.
                assertEquals(id, UUIDTypeHandler().getResult(rows, 4))
                rows.next()
                assertNull(StringArrayTypeHandler().getResult(rows, "tags"))
                assertNull(TimestampLongTypeHandler().getResult(rows, "at"))
                assertNull(UUIDTypeHandler().getResult(rows, "code"))
            }
        }
    }

    @Test
    fun `handlers registered by package serve the types they name`() {
        // Registering a package makes MyBatis scan it and register each handler found for the
        // types that handler declares.
        val registry = Configuration().typeHandlerRegistry.apply { register("com.velsabex.common.sql.mybatis.handler") }
        assertTrue(registry.getTypeHandler(UUID::class.java, JdbcType.VARCHAR) is UUIDTypeHandler)
        // Long::class.javaPrimitiveType is the primitive long class, the type looked up here for
        // the timestamp handler.
        assertTrue(registry.getTypeHandler(Long::class.javaPrimitiveType, JdbcType.TIMESTAMP) is TimestampLongTypeHandler)
    }

    @Test
    fun `maps a page keeping its paging figures`() {
        val page = Page<Int>(2, 10).apply {
            total = 25
            addAll(listOf(1, 2))
        }
        val mapped = page.mapPage { "#$it" }
        assertEquals(listOf("#1", "#2"), mapped.toList())
        // The pages value 3 is 25 rows over 10 per page, rounded up. startRow 10 is (2 − 1) × 10,
        // and endRow 20 is startRow plus one page.
        assertEquals("2 10 25 3 10 20", listOf(mapped.pageNum, mapped.pageSize, mapped.total, mapped.pages, mapped.startRow, mapped.endRow).joinToString(" "))
    }

    @Test
    fun `starts the PageHelper page after the Pageable one`() {
        try {
            // Pageable counts pages from 0 and PageHelper counts from 1, so page 0 becomes pageNum
            // 1.
            val page = PageRequest.of(0, 20).toPageHelper<Any>()
            assertEquals(1 to 20, page.pageNum to page.pageSize)
            // The page is also stored as PageHelper's thread-local page, which is why finally
            // clears it; otherwise the next query on this thread would be paged.
            assertEquals(page, PageHelper.getLocalPage<Any>())
        } finally {
            PageHelper.clearPage()
        }
    }
}

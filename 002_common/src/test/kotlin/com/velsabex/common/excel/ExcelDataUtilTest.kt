/*
 * Checks the annotation-driven mapping between objects and sheets. dataToSheet titles and orders
 * columns by ExcelColumn and formats dates by ExcelDateFormat. sheetToData fills objects from a
 * factory by matching cell keys to those titles. Most cases pass through a real workbook, so they
 * also cover what the workbook reader returns. Others feed hand-built cell values to check
 * conversions and refusals.
 */
package com.velsabex.common.excel

import com.velsabex.common.excel.data.ExcelColumn
import com.velsabex.common.excel.data.ExcelDataUtil
import com.velsabex.common.excel.data.ExcelDateFormat
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.util.Date
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ExcelDataUtilTest {
    /**
     * The untitled age column takes its property name, and ignored has no annotation, so it is
     * neither written nor read.
     */
    class Person {
        @ExcelColumn("姓名", 1) var name: String? = null
        @ExcelColumn(order = 2) var age: Int? = null
        @ExcelColumn("生日", 3) @ExcelDateFormat("yyyy-MM-dd HH:mm", "GMT+0") var birthday: Date? = null
        @ExcelColumn("登记", 4) @ExcelDateFormat("yyyy-MM-dd", "GMT-5") var registeredAt: Long? = null
        @ExcelColumn("余额", 5) var balance: BigDecimal? = null
        @ExcelColumn("分", 6) var score: Double = 0.0
        @ExcelColumn("重", 7) var weight: Float = 0f
        @ExcelColumn("会员", 8) var vip: Boolean? = null
        var ignored: String = "kept"
    }

    class Tagged {
        @ExcelColumn var tags: List<String>? = null
    }

    class Reading {
        @ExcelColumn var at: Date? = null
        @ExcelColumn var level: Double? = null
        @ExcelColumn var ratio: Float? = null
    }

    class Counted {
        @ExcelColumn var count: Int = 7
        @ExcelColumn var total: Long = 9
        @ExcelColumn var mean: Double = 1.5
        @ExcelColumn var share: Float = 0.5f
    }

    class Dated {
        @ExcelColumn @ExcelDateFormat var day: String = "today"
    }

    /**
     * The birthday of 1_700_000_040_000 ms is 2023-11-14 22:14:00 UTC, a whole minute, so the
     * minute pattern loses nothing; registeredAt is 2023-11-15 00:00 UTC, which is 19:00 on the
     * 14th at GMT-5.
     */
    private val alice = Person().apply {
        name = "Alice"
        age = 30
        birthday = Date(1_700_000_040_000)
        registeredAt = 1_700_006_400_000
        balance = BigDecimal("12.50")
        score = 4.5
        weight = 51.5f
        vip = true
    }

    /**
     * Through a workbook, as a user's export comes back as an import.
     */
    private fun roundTrip(sheet: SheetData): SheetData {
        val out = ByteArrayOutputStream()
        ExcelUtil.toExcel(sheet, out)
        return ExcelUtil.fromExcel(ByteArrayInputStream(out.toByteArray())).single()
    }

    @Test
    fun `turns objects into a sheet and back`() {
        val sheet = ExcelDataUtil.dataToSheet(listOf(alice))
        assertEquals(listOf("姓名", "age", "生日", "登记", "余额", "分", "重", "会员"), sheet.index.cells.map { it.value })
        assertEquals(listOf("Alice", 30, "2023-11-14 22:14", "2023-11-14", BigDecimal("12.50"), 4.5, 51.5f, true),
            sheet.rows.single().cells.map { it.value })

        val person = ExcelDataUtil.sheetToData(roundTrip(sheet)) { Person().apply { ignored = "fresh" } }.single()
        assertEquals("Alice", person.name)
        assertEquals(30, person.age)
        assertEquals(alice.birthday, person.birthday)
        // Only the day survives: "2023-11-14" read at GMT-5 is midnight there, 05:00 UTC, 19 hours
        // before the value written.
        assertEquals(1_699_938_000_000, person.registeredAt)
        assertEquals(BigDecimal("12.50"), person.balance)
        assertEquals(4.5, person.score)
        assertEquals(51.5f, person.weight)
        assertEquals(true, person.vip)
        // The factory's value stays, because sheetToData sets only annotated properties.
        assertEquals("fresh", person.ignored)
    }

    @Test
    fun `keeps a date with no format through a workbook and reads text into nullable decimals`() {
        // The 123 milliseconds must come back unchanged, so a Date without a format must not be
        // turned into pattern text on the way.
        val at = Date(1_700_000_000_123)
        val sheet = roundTrip(ExcelDataUtil.dataToSheet(listOf(Reading().apply { this.at = at })))
        assertEquals(at, ExcelDataUtil.sheetToData(sheet) { Reading() }.single().at)
        // Cells are keyed by column title, and the text "30" and "0.5" must fill nullable Double
        // and Float properties.
        val read = ExcelDataUtil.sheetToData(SheetData(listOf(mapOf("level" to "30", "ratio" to "0.5")))) { Reading() }.single()
        assertEquals(30.0, read.level)
        assertEquals(0.5f, read.ratio)
    }

    @Test
    fun `makes an empty sheet with the titles only`() {
        val sheet = ExcelDataUtil.emptySheet(Person())
        assertEquals(8, sheet.index.cells.size)
        assertTrue(sheet.rows.isEmpty())
    }

    @Test
    fun `reads numbers and flags of other cell types`() {
        // An age of 29.6 becomes 30, rounded rather than cut. True gives a score of 1.0, 0.0 gives
        // a false flag, false gives a zero decimal, and the text "2.5" gives a Float.
        val sheet = SheetData(listOf(mapOf("age" to 29.6, "分" to true, "会员" to 0.0, "余额" to false, "重" to "2.5")))
        val person = ExcelDataUtil.sheetToData(sheet) { Person() }.single()
        assertEquals(30, person.age)
        assertEquals(1.0, person.score)
        assertEquals(false, person.vip)
        assertEquals(BigDecimal.ZERO, person.balance)
        assertEquals(2.5f, person.weight)
        // Blank or unparseable text leaves each default as the factory set it, rather than zero.
        val counted = ExcelDataUtil.sheetToData(SheetData(listOf(mapOf("count" to "", "total" to "n/a", "mean" to " ", "share" to "x")))) { Counted() }.single()
        assertEquals(listOf<Any>(7, 9L, 1.5, 0.5f), listOf(counted.count, counted.total, counted.mean, counted.share))
    }

    @Test
    fun `refuses types it cannot convert`() {
        val sheet = SheetData(listOf(mapOf("tags" to "a,b")))
        // A List property has no conversion, and a date format on a String property is refused
        // when writing.
        assertThrows<RuntimeException> { ExcelDataUtil.sheetToData(sheet) { Tagged() } }
        assertThrows<RuntimeException> { ExcelDataUtil.dataToSheet(listOf(Dated())) }
    }
}

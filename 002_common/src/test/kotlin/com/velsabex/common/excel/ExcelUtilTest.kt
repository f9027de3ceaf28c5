/*
 * Checks ExcelUtil's workbook input and output. toExcel writes a SheetData with its titles in the
 * first row. fromExcel reads each sheet back as a SheetData of maps keyed by title. The response
 * helpers wrap the same bytes as a download. Cells written by toExcel come back as text, while
 * date-formatted cells become epoch millis and boolean and formula results keep their type.
 */
package com.velsabex.common.excel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import org.apache.poi.ss.usermodel.DataValidationConstraint
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.mock.web.MockHttpServletResponse

class ExcelUtilTest {
    /**
     * Writes the sheet into memory and returns the bytes, ready to be read back.
     */
    private fun bytes(sheet: SheetData) = ByteArrayOutputStream().also { ExcelUtil.toExcel(sheet, it) }.toByteArray()

    @Test
    fun `writes a sheet and reads it back`() {
        val sheet = SheetData(listOf(mapOf("name" to "Alice", "age" to 30, "score" to 4.5, "vip" to true, "note" to null)))
        sheet.name = "people"
        val read = ExcelUtil.fromExcel(ByteArrayInputStream(bytes(sheet))).single()
        assertEquals("people", read.name)
        // Numbers and flags come back as text, a null cell as null, and the sheet name is kept.
        assertEquals(listOf(mapOf("name" to "Alice", "age" to "30", "score" to "4.5", "vip" to "true", "note" to null)),
            read.iterator().asSequence().toList())
    }

    @Test
    fun `reads date-formatted, boolean and formula cells as typed values`() {
        val date = Date(1_700_000_000_000)
        val out = ByteArrayOutputStream()
        // Built with POI directly, to set a date format and formulas cell by cell.
        XSSFWorkbook().use { workbook ->
            val style = workbook.createCellStyle().apply { dataFormat = workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss") }
            val sheet = workbook.createSheet()
            sheet.createRow(0).apply { listOf("at", "vip", "code", "sum", "big").forEachIndexed { i, title -> createCell(i).setCellValue(title) } }
            sheet.createRow(1).apply {
                createCell(0).apply { setCellValue(date); cellStyle = style }
                createCell(1).setCellValue(true)
                createCell(2).cellFormula = "\"A\"&\"B\""
                createCell(3).cellFormula = "1+1"
                createCell(4).cellFormula = "2>1"
            }
            // evaluateAll stores each formula's result in the file, and those stored results are
            // what the reader gets back.
            workbook.creationHelper.createFormulaEvaluator().evaluateAll()
            workbook.write(out)
        }
        val rows = ExcelUtil.fromExcel(ByteArrayInputStream(out.toByteArray())).single().iterator().asSequence().toList()
        // The string formula gives "AB", 1+1 gives the text "2" as plain numbers do, and 2>1 stays
        // a Boolean.
        assertEquals(listOf(mapOf("at" to date.time, "vip" to true, "code" to "AB", "sum" to "2", "big" to true)), rows)
    }

    @Test
    fun `writes calendars as dates and carries the caller's styles`() {
        // The styles are made in a separate workbook, to show that toExcel carries them into the
        // one it writes.
        val own = XSSFWorkbook()
        val bold = own.createCellStyle().apply { setFont(own.createFont().apply { bold = true }) }
        val at = Calendar.getInstance().apply { timeInMillis = 1_700_000_000_000 }
        val sheet = SheetData(listOf(mapOf("at" to at, "name" to "Alice")))
        sheet.rows.single().apply { style = bold; cells[1].style = bold }
        val written = bytes(sheet)
        // A Calendar cell reads back as its epoch millis, just like a date.
        assertEquals(listOf(mapOf("at" to at.timeInMillis, "name" to "Alice")),
            ExcelUtil.fromExcel(ByteArrayInputStream(written)).single().iterator().asSequence().toList())
        XSSFWorkbook(ByteArrayInputStream(written)).use { workbook ->
            val row = workbook.getSheetAt(0).getRow(1)
            assertTrue(row.rowStyle.font.bold)
            assertTrue(row.getCell(1).cellStyle.font.bold)
        }
    }

    @Test
    fun `gives a drop-down list to a column`() {
        // level is the second column, so the list constraint covers column index 1, and its items
        // go down column 0 of a second, hidden sheet.
        val sheet = SheetData(listOf(mapOf("name" to "Alice", "level" to "gold"))).setExplicitList("level", arrayOf("gold", "silver"))
        XSSFWorkbook(ByteArrayInputStream(bytes(sheet))).use { workbook ->
            val validation = workbook.getSheetAt(0).dataValidations.single()
            assertEquals(DataValidationConstraint.ValidationType.LIST, validation.validationConstraint.validationType)
            assertEquals(1, validation.regions.cellRangeAddresses.single().firstColumn)
            val items = workbook.getSheetAt(1)
            assertTrue(workbook.isSheetHidden(1))
            assertEquals(listOf("gold", "silver"), (0..1).map { items.getRow(it).getCell(0).stringCellValue })
        }
    }

    @Test
    fun `sends a workbook as a download`() {
        val sheet = SheetData(listOf(mapOf("name" to "Alice")))
        val entity = ExcelUtil.toResponseEntity("名单", sheet)
        // The header is form-data, and the filename gets .xlsx appended and is URL-encoded as
        // UTF-8.
        assertEquals("form-data; name=\"attachment\"; filename=\"${URLEncoder.encode("名单.xlsx", "UTF-8")}\"",
            entity.headers.getFirst("Content-Disposition"))
        assertEquals("no-cache, no-store, must-revalidate", entity.headers.cacheControl)
        assertEquals("Alice", ExcelUtil.fromExcel(ByteArrayInputStream(entity.body)).single().rows.single().cells.single().value)
        val latin = ExcelUtil.toResponseEntity("名单", sheet, urlEncodeFilename = false)
        // Without encoding, the header carries the name's UTF-8 bytes read back as ISO-8859-1
        // characters.
        assertEquals(String("名单.xlsx".toByteArray(), Charsets.ISO_8859_1), latin.headers.contentDisposition.filename)

        val response = MockHttpServletResponse()
        ExcelUtil.toHttpResponse("list", sheet, response)
        // The servlet variant writes a plain attachment header with the octet-stream type.
        assertEquals("attachment;filename=list.xlsx", response.getHeader("Content-Disposition"))
        assertEquals("application/octet-stream", response.contentType)
        assertEquals("Alice", ExcelUtil.fromExcel(ByteArrayInputStream(response.contentAsByteArray)).single().rows.single().cells.single().value)
    }
}

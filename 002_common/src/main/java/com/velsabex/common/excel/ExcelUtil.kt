/*
 * Converts between SheetData and .xlsx workbooks with Apache POI. Every write path funnels through
 * toExcel. Each SheetData becomes one sheet: the index row goes first and also carries column
 * widths and drop-down lists, and the data rows follow it. The finished bytes go to a stream, a
 * Spring ResponseEntity, a servlet response, or a storage disk that hands back a public URL.
 * Within one toExcel call, a date style and a cache of copied caller styles are shared by all
 * sheets. fromExcel reverses the mapping: the first row of each sheet becomes the index and later
 * rows become data, with values reduced to strings, booleans, epoch milliseconds or null.
 */
package com.velsabex.common.excel

import com.velsabex.common.storage.StorageDisk
import com.velsabex.common.util.code
import com.velsabex.common.util.urlencode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.IdentityHashMap
import java.util.UUID
import javax.servlet.http.HttpServletResponse
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.DateUtil
import org.apache.poi.ss.usermodel.RichTextString
import org.apache.poi.ss.util.CellRangeAddressList
import org.apache.poi.xssf.usermodel.XSSFCellStyle
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper
import org.apache.poi.xssf.usermodel.XSSFRow
import org.apache.poi.xssf.usermodel.XSSFSheet
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity

object ExcelUtil {
    /**
     * The trailing slash turns the date into directory levels, with the UUID segment appended
     * after it. Made on each use, since a SimpleDateFormat must not be shared between threads.
     */
    private val df get() = SimpleDateFormat("yyyy/MM/dd/")
    /**
     * Up to nine fraction digits with trailing zeros dropped, so 42.0 formats as "42" and 1.25 as
     * "1.25". Made on each use, as df is.
     */
    private val decimalFormat get() = DecimalFormat("#.#########")

    /**
     * Builds the whole workbook in memory, then stores it under temp/download/ in year/month/day
     * directories plus one more directory named by a 32-character dash-free UUID, so exports with
     * the same filename land in different directories; returns the disk's public URL for that
     * path.
     */
    fun toTemporaryDownlandLink(filename: String, sheet: SheetData, disk: StorageDisk): String {
        val outputStream = ByteArrayOutputStream()
        val path = "temp/download/${df.format(Date())}${UUID.randomUUID().toString().replace("-","")}/$filename.xlsx"
        toExcel(sheet, outputStream)
        disk.write(path, ByteArrayInputStream(outputStream.toByteArray()))
        return disk.publicURL(path)
    }

    fun toResponseEntity(filename: String, sheet: SheetData, urlEncodeFilename: Boolean=true): ResponseEntity<ByteArray> {
        val headers = HttpHeaders()
        // These three headers tell browsers and proxies not to cache the download, covering
        // HTTP/1.1 caches, HTTP/1.0 caches and expiry-based caching.
        headers.add("Cache-Control", "no-cache, no-store, must-revalidate")
        headers.add("Pragma", "no-cache")
        headers.add("Expires", "0")
        // By default the name, with .xlsx appended, is URL-encoded; passing false sends it through
        // code with ISO-8859-1 instead.
        val attachmentName = if(urlEncodeFilename) "$filename.xlsx".urlencode() else "$filename.xlsx".code(Charsets.ISO_8859_1)
        headers.setContentDispositionFormData("attachment", attachmentName)

        val outputStream = ByteArrayOutputStream()
        toExcel(sheet, outputStream)

        return ResponseEntity
            .ok()
            .headers(headers)
            .contentType(MediaType.parseMediaType("application/vnd.ms-excel;charset=utf-8"))
            .body(outputStream.toByteArray())
    }

    fun toHttpResponse(filename: String, sheet: SheetData, response: HttpServletResponse, urlEncodeFilename: Boolean=true) {
        // Headers are set before any workbook bytes are written to the response.
        try {
            response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate")
            response.setHeader("Pragma", "no-cache")
            response.setHeader("Expires", "0")
            val attachmentName = if(urlEncodeFilename) "$filename.xlsx".urlencode() else "$filename.xlsx".code(Charsets.ISO_8859_1)
            response.setHeader("Content-Disposition", "attachment;filename=$attachmentName")
            response.contentType = "application/octet-stream"
            // Writes the workbook straight into the servlet output stream, without first
            // collecting the bytes as toResponseEntity does.
            toExcel(sheet, response.outputStream)
        } catch (e: Exception) {
            // The response is marked as a server error before rethrowing, and the exception still
            // propagates to the caller.
            response.status = HttpStatus.INTERNAL_SERVER_ERROR.value()
            throw e
        }
    }

    fun toExcel(sheet: SheetData, outputStream: OutputStream) {
        toExcel(listOf(sheet), outputStream)
    }

    /**
     * Builds a fresh workbook per call, with one sheet per SheetData in list order, then writes it
     * to outputStream and closes the workbook even on failure; outputStream itself is left open
     * for the caller.
     */
    fun toExcel(sheets: List<SheetData>, outputStream: OutputStream) {
        val wk = XSSFWorkbook()
        try {
            // A style belongs to the workbook that made it, so the date style is made here once
            // and each caller's style is copied in once.
            val dateStyle = wk.createCellStyle().apply { dataFormat = wk.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss") }
            // Keyed by object identity, so a style object reused across rows, cells or sheets is
            // cloned once, while two distinct but equal style objects each get their own copy.
            val styleCopies = IdentityHashMap<XSSFCellStyle, XSSFCellStyle>()
            val copy = { style: XSSFCellStyle -> styleCopies.getOrPut(style) { wk.createCellStyle().apply { cloneStyleFrom(style) } } }
            sheets.forEach {
                // A null name leaves the sheet name to POI's default.
                val sheet = (it.name?.let(wk::createSheet) ?: wk.createSheet())
                fillSheet(wk, sheet, it, dateStyle, copy)
            }
            wk.write(outputStream)
        } finally {
            wk.close()
        }
    }

    private fun fillSheet(workbook: XSSFWorkbook, sheet: XSSFSheet, sheetData: SheetData,
                          dateStyle: XSSFCellStyle, copy: (XSSFCellStyle) -> XSSFCellStyle) {
        // Row 0 holds the index row and data row i lands at sheet row i + 1.
        val row = sheet.createRow(0)
        fillRow(row, sheetData.index, dateStyle, copy)
        // Column settings come only from the index row's cells: width goes to setColumnWidth
        // unchanged, in POI's units of 1/256 of a character, and an explicit list adds a drop-down
        // to that column.
        sheetData.index.cells.forEachIndexed { index, cell ->
            cell.width?.let { sheet.setColumnWidth(index, it) }
            cell.explicitList?.let { explicitConstraint(workbook, sheet, it, index) }
        }
        sheetData.rows.forEachIndexed { index, rowData ->
            val newRow = sheet.createRow(index + 1)
            fillRow(newRow, rowData, dateStyle, copy)
        }
    }


    /**
     * 设置单元格约束
     */
    private fun explicitConstraint(sheet: XSSFSheet, menuItems: Array<String>, column: Int) {
        val addressList = CellRangeAddressList(1, (1 shl 16) - 1, column, column)
        val helper = XSSFDataValidationHelper(sheet)
        val dvConstraint = helper.createExplicitListConstraint(menuItems)
        val dataValidation = helper.createValidation(dvConstraint, addressList)
        sheet.addValidationData(dataValidation)
    }

    /**
     * 设置单元格约束
     */
    private fun explicitConstraint(workbook: XSSFWorkbook, sheet: XSSFSheet, menuItems: Array<String>, column: Int) {
        // Sheet names are limited to 31 characters: the dash-free UUID has 32 hex digits,
        // substring(1, 31) keeps 30 of them, and the leading letter makes 31.
        val hiddenSheetName = "a" + UUID.randomUUID().toString().replace("-", "").substring(1, 31)
        // A second UUID names the range, so each list column gets its own name.
        val formulaId = "form${UUID.randomUUID().toString().replace("-", "")}"
        // The list values are written to a hidden sheet, and the validation refers to them by
        // name.
        val hiddenSheet = workbook.createSheet(hiddenSheetName)
        workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true)
        for (i in 0 until menuItems.size) {
            val row = hiddenSheet.createRow(i)
            // the named range below refers to column A of the hidden sheet
            val cell = row.createCell(0)
            cell.setCellValue(menuItems[i])
        }
        val namedCell = workbook.createName()
        namedCell.nameName = formulaId
        // For three items this yields the hidden sheet name followed by !A$1:A$3, covering exactly
        // the cells written above.
        namedCell.setRefersToFormula("$hiddenSheetName!A$1:A$${menuItems.size}")
        val dvHelper = XSSFDataValidationHelper(sheet)
        val dvConstraint = dvHelper.createFormulaListConstraint(formulaId)
        // Covers rows 0 through 65535 ((1 shl 16) - 1) of the column, so the header cell gets the
        // drop-down as well.
        val addressList = CellRangeAddressList(0, (1 shl 16) - 1, column, column)
        val validation = dvHelper.createValidation(dvConstraint, addressList)
        sheet.addValidationData(validation)
    }

    private fun fillRow(row: XSSFRow, data: SheetData.Row,
                        dateStyle: XSSFCellStyle, copy: (XSSFCellStyle) -> XSSFCellStyle) {
        data.style?.let(copy)?.let(row::setRowStyle)
        data.cells.forEachIndexed { index, cell ->
            val c = row.createCell(index)
            // A caller's style decides the format; without one, dates get the date style.
            (cell.style?.let(copy) ?: dateStyle.takeIf { cell.value is Date || cell.value is Calendar })?.let(c::setCellStyle)
            // Int, Long and UUID are written as text, so such columns hold strings in Excel, while
            // Float is widened to Double and stored as a number; null is cast to String? only to
            // pick an overload, and any other type falls back to toString.
            when (val value = cell.value) {
                null -> c.setCellValue(null as String?)
                is String -> c.setCellValue(value)
                is RichTextString -> c.setCellValue(value)
                is Date -> c.setCellValue(value)
                is Calendar -> c.setCellValue(value)
                is Double -> c.setCellValue(value)
                is Int, is Long, is UUID -> c.setCellValue(value.toString())
                is Float -> c.setCellValue(value.toDouble())
                else -> c.setCellValue(value.toString())
            }
        }
    }

    fun fromExcel(inputStream: InputStream): List<SheetData> {
        var wb: XSSFWorkbook? = null
        try {
            wb = XSSFWorkbook(inputStream)
            val sheets = ArrayList<SheetData>()
            wb.sheetIterator().forEach { sheet ->
                val sheetData = SheetData(sheet.sheetName)
                (0..sheet.lastRowNum).forEach e@ { y ->
                    val row = sheet.getRow(y) ?: return@e
                    // Rows absent from the sheet were skipped above, so later rows move up in
                    // rows; if row 0 is absent, index is left as SheetData was constructed.
                    val rowData = SheetData.Row()
                    (0 until row.lastCellNum).forEach { x ->
                        val cell = row.getCell(x)
                        // lastCellNum is one past the last cell and negative for a row with no
                        // cells, giving no columns; a missing cell has a null type, falls to else
                        // and becomes null, so column positions stay aligned.
                        val cellValue = when (cell?.cellTypeEnum) {
                            CellType.BLANK -> null
                            CellType.STRING -> cell.stringCellValue
                            // Date-formatted numbers come back as epoch milliseconds (a Long);
                            // other numbers come back as text from decimalFormat.
                            CellType.NUMERIC -> if (DateUtil.isCellDateFormatted(cell)) cell.dateCellValue.time else decimalFormat.format(cell.numericCellValue)
                            // Uses the formula's cached result, read as a cell of that type would be.
                            CellType.FORMULA -> when (cell.cachedFormulaResultType) {
                                CellType.STRING -> cell.stringCellValue
                                CellType.BOOLEAN -> cell.booleanCellValue
                                // Any other cached type, numeric included and even when
                                // date-formatted, reaches else and comes back as formatted text,
                                // not milliseconds.
                                CellType.ERROR -> cell.errorCellValue.toString()
                                else -> decimalFormat.format(cell.numericCellValue)
                            }
                            CellType.BOOLEAN -> cell.booleanCellValue
                            CellType.ERROR -> cell.errorCellValue.toString()
                            else -> null
                        }
                        rowData.cells.add(SheetData.Cell(cellValue))
                    }
                    // The sheet's first row becomes the index, mirroring fillSheet, which writes
                    // the index at row 0.
                    if (y == 0) {
                        sheetData.index = rowData
                    } else {
                        sheetData.rows.add(rowData)
                    }
                }
                sheets.add(sheetData)
            }
            return sheets
        } finally {
            // The workbook and the caller's stream are closed here, even on failure.
            wb?.close()
            inputStream.close()
        }
    }
}

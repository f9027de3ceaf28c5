/*
 * Holds one worksheet in memory as a header row (index), data rows, and cells carrying value,
 * style, width and an optional string array. The list-of-maps constructor fills the header and
 * rows from the maps, and iterator turns each row back into a map keyed by header text.
 * setExplicitList and appendRow return the same instance, so calls can be chained.
 */
package com.velsabex.common.excel

import org.apache.poi.xssf.usermodel.XSSFCellStyle

class SheetData(
    var name: String? = null,
    var index: Row = Row(),
    var rows: MutableList<Row> = mutableListOf()
) {

    // 将list<map<String,Any>> 转为 SheetData
    constructor(mapList: List<Map<String, Any?>>) : this() {
        if (mapList.isNotEmpty()) {
            mapList.forEachIndexed { i, map ->
                if (i == 0) {
                    // Keys are read only from the first map, so later maps must yield values in
                    // the same order: {a=1,b=2},{a=3,b=4} gives header [a,b] and rows [1,2],[3,4].
                    index = Row(map.keys.toList())
                }
                rows.add(Row(map.values.toList()))
            }
        }
    }

    class Row(
        var cells: MutableList<Cell> = mutableListOf(),
        var style: XSSFCellStyle? = null,
    ) {

        constructor(values: List<Any?>) : this(cells = values.map { Cell(it) }.toMutableList())

    }

    class Cell(
        var value: Any? = null,
        var style: XSSFCellStyle? = null,
        var width: Int? = null,
        var explicitList: Array<String>? = null,
    )


    fun setExplicitList(name: String, explicitList: Array<String>?): SheetData {
        index.cells.firstOrNull {
            it.value == name
        }?.let {
            it.explicitList = explicitList
        }
        return this
    }

    fun appendRow(values: List<String>): SheetData {
        rows.add(Row(values))
        return this
    }

    // 遍历表格数据，按行输出 Map<String, Any?>
    fun iterator(): ListIterator<Map<String, Any?>> {
        val maps = mutableListOf<Map<String, Any?>>()

        for (row in rows) {
            val map = mutableMapOf<String, Any?>()
            // Header values must be String or null, or the cast fails. Null headers are skipped,
            // and a row shorter than the header maps the missing columns to null.
            index.cells.forEachIndexed { i, cell ->
                (cell.value as String?)?.let {
                    map[it] = row.cells.getOrNull(i)?.value
                }
            }

            maps.add(map)
        }
        return maps.listIterator()
    }

}

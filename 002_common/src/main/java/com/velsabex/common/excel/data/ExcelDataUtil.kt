/*
 * Converts between lists of objects and SheetData rows by reflection, using ExcelColumn
 * annotations to pick properties and name columns. dataToSheet reads each annotated property,
 * formats it as a date string when ExcelDateFormat is present, and stores one ordered map per
 * object keyed by column title. sheetToData goes the other way: it builds an object per row with
 * the factory, finds the cell for each annotated mutable property by the same title rule, and
 * converts the cell value to the property's type before calling its setter. emptySheet reuses
 * dataToSheet on a single template.
 */
package com.velsabex.common.excel.data

import com.velsabex.common.excel.SheetData
import com.velsabex.common.util.format
import com.velsabex.common.util.toDatetime
import java.math.BigDecimal
import java.util.Date
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaMethod
import kotlin.reflect.jvm.javaType

object ExcelDataUtil {
    /**
     * 空表
     */
    fun <T : Any> emptySheet(template: T): SheetData = dataToSheet(listOf(template)).run {
        // Only the index of the sheet built from the template is kept; the row built from the
        // template's values is discarded.
        SheetData(index = this.index)
    }

    /**
     * 将数据转换为SheetData
     */
    fun <T : Any> dataToSheet(payload: List<T>): SheetData = SheetData(payload.map { t ->
        val line = mutableListOf<Column>()
        // A linked map keeps insertion order, so the columns follow the sort by order below.
        val map = linkedMapOf<String, Any?>()
        t.javaClass.kotlin.memberProperties.forEach { property ->
            val annotation =
                    property.findAnnotation<ExcelColumn>() ?: property.getter.findAnnotation<ExcelColumn>() ?: return@forEach
            // A blank title falls back to the property name; sheetToData uses the same rule, so
            // its lookups match the keys written here.
            val title = if (annotation.title.isNotBlank()) annotation.title else property.name
            val order = annotation.order
            val dateFormat =
                    property.findAnnotation<ExcelDateFormat>()
                            ?: property.getter.findAnnotation<ExcelDateFormat>()
            val raw = property.get(t)
            // 仅在标注了日期格式时转换为日期字符串
            val value = if (dateFormat == null) raw else when (raw) {
                null -> null
                is Date -> raw.format(dateFormat.pattern, dateFormat.timezone)
                is Long -> Date(raw).format(dateFormat.pattern, dateFormat.timezone)
                is Int -> Date(raw * 1000L).format(dateFormat.pattern, dateFormat.timezone)
                else -> throw RuntimeException("无法将${t.javaClass.name}类型的对象转换为Date类型")
            }
            line.add(Column(title, value, order))
        }

        // sortedBy is stable, so columns with equal order keep the memberProperties order; if two
        // titles are the same, the later value replaces the earlier one but keeps the first one's
        // position in the map.
        line.sortedBy { it.order }.forEach {
            map[it.title] = it.value
        }
        map
    })

    /**
     * 将sheetData转换为 T的对象值
     */
    fun <T : Any> sheetToData(sheetData: SheetData, factory:()->T): List<T> {
        val result = mutableListOf<T>()
        // Each row yields exactly one new object from the factory, in row order.
        sheetData.iterator().forEach {
            val t = factory()
            t.javaClass.kotlin.memberProperties.forEach { property ->
                if (property !is KMutableProperty<*>) {
                    return@forEach
                }
                val setMethod = property.setter.javaMethod

                // Unlike dataToSheet, the fallback here looks for the annotation on the setter
                // rather than the getter.
                val excelColumnAnnotation = property.findAnnotation<ExcelColumn>()
                        ?: property.setter.findAnnotation<ExcelColumn>()
                        ?: return@forEach

                val title = if (excelColumnAnnotation.title.isNotBlank()) {
                    excelColumnAnnotation.title
                } else {
                    property.name
                }

                val origin = it[title]
                // The backing field's class is preferred; without a backing field, the class is
                // loaded by the name of the property's return type.
                val fieldType = property.javaField?.type ?: Class.forName(property.returnType.javaType.typeName)
                // A primitive property cannot take null, so text that is no number leaves it as the
                // factory set it.
                val setNumber = { value: Any? -> if (value != null || !fieldType.isPrimitive) setMethod?.invoke(t, value) }

                // A missing or null cell leaves the value the factory gave the property.
                if(origin == null){
                    return@forEach
                }else if(fieldType == origin.javaClass){
                    setMethod?.invoke(t, origin)
                }else {
                    // For the date conversion, the format is looked up on the property first and
                    // then on its getter.
                    val excelDateFormat = property.findAnnotation<ExcelDateFormat>()
                            ?: property.getter.findAnnotation<ExcelDateFormat>()

                    // Inside each branch, a cell type that is not listed sets nothing; for
                    // example, a Long cell for an Int property leaves that property unchanged.
                    when (fieldType) {

                        ///String
                        String::class.java -> setMethod?.invoke(t, origin.toString())

                        ///number
                        Int::class.javaPrimitiveType, Int::class.javaObjectType -> when (origin) {
                            is String -> setNumber(origin.trim().toDoubleOrNull()?.roundToInt())
                            is Double -> setMethod?.invoke(t, origin.roundToInt())
                            is Boolean -> setMethod?.invoke(t, if (origin) 1 else 0)
                            is Int -> setMethod?.invoke(t, origin)
                        }

                        ///number
                        Long::class.javaPrimitiveType, Long::class.javaObjectType -> when (origin) {
                            is String -> {
                                // With a date format, the text is parsed as a date in that pattern
                                // and time zone and stored as epoch milliseconds.
                                if (excelDateFormat != null) {
                                    val pattern = excelDateFormat.pattern
                                    val timeZone = excelDateFormat.timezone
                                    setMethod?.invoke(
                                        t,
                                        origin.trim().toDatetime(pattern, timeZone).toDate().time
                                    )
                                } else {
                                    // The text is parsed as a Double and rounded, so "2.0" gives 2
                                    // and unparsable text gives null, or nothing for a primitive.
                                    setNumber(origin.trim().toDoubleOrNull()?.roundToLong())
                                }
                            }

                            is Double -> setMethod?.invoke(t, origin.roundToLong())
                            is Boolean -> setMethod?.invoke(t, if (origin) 1L else 0L)
                            is Long -> setMethod?.invoke(t, origin)
                        }

                        ///number
                        Double::class.javaPrimitiveType, Double::class.javaObjectType -> when (origin) {
                            is String -> {
                                // Text such as "3.5" gives 3.5, while text that is not a number
                                // gives null, or leaves a primitive property unchanged.
                                setNumber(origin.trim().toDoubleOrNull())
                            }

                            is Boolean -> {
                                setMethod?.invoke(t, if (origin) 1.0 else 0.0)
                            }

                            is Long -> {
                                setMethod?.invoke(t, origin.toDouble())
                            }

                            is BigDecimal -> {
                                // BigDecimal is narrowed to double, so digits beyond double
                                // precision are dropped.
                                setMethod?.invoke(t, origin.toDouble())
                            }

                            is Float -> {
                                setMethod?.invoke(t, origin.toDouble())
                            }

                            is Double -> {
                                setMethod?.invoke(t, origin)
                            }
                        }
                        ///number
                        Float::class.javaPrimitiveType, Float::class.javaObjectType -> when (origin) {
                            is String -> setNumber(origin.trim().toFloatOrNull())
                            is Boolean -> setMethod?.invoke(t, if (origin) 1f else 0f)
                            is Long -> setMethod?.invoke(t, origin.toFloat())
                            is BigDecimal -> setMethod?.invoke(t, origin.toFloat())
                            is Float -> setMethod?.invoke(t, origin)
                            is Double -> setMethod?.invoke(t, origin.toFloat())
                        }
                        ///number
                        BigDecimal::class.java -> when (origin) {
                            is String -> setMethod?.invoke(t, origin.trim().toBigDecimalOrNull())
                            is Boolean -> setMethod?.invoke(t, if (origin) BigDecimal.ONE else BigDecimal.ZERO)
                            is Long -> setMethod?.invoke(t, BigDecimal.valueOf(origin))
                            is BigDecimal -> setMethod?.invoke(t, origin)
                            is Float -> setMethod?.invoke(t, origin.toString().toBigDecimal())
                            is Double -> setMethod?.invoke(t, origin.toString().toBigDecimal())
                        }
                        ///date
                        Date::class.java -> when (origin) {
                            is String -> setMethod?.invoke(
                                t,
                                (excelDateFormat?.pattern ?: "yyyy-MM-dd HH:mm:ss").let { pattern ->
                                    origin.trim().toDatetime(pattern, excelDateFormat?.timezone ?: "GMT+8").toDate()
                                }
                            )

                            is Double -> setMethod?.invoke(t, Date(origin.roundToLong()))
                            is Boolean -> setMethod?.invoke(t, null) // 布尔值无法转换为日期，置空
                            is Long -> setMethod?.invoke(t, Date(origin))
                        }
                        ///bool
                        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> when (origin) {
                            is String -> setMethod?.invoke(t, origin.trim().toBoolean())
                            is Double -> setMethod?.invoke(t, 0.0 != origin)
                            is Boolean -> setMethod?.invoke(t, origin)
                        }

                        else -> {
                            // Any other target type throws, which stops the whole conversion and
                            // returns no partial list.
                            throw RuntimeException("无法解析的excel目标类型 ${fieldType.name}")
                        }
                    }
                }
            }
            // The object is added even when none of its properties were set from the row.
            result.add(t)
        }
        return result
    }

    /**
     * Holds one property's title, value and sort order until dataToSheet orders the columns.
     */
    class Column(val title: String, val value: Any?, val order: Int)
}

package com.velsabex.common.excel.data

/**
 * Date text of a column, in this pattern and zone: written from Date, Long (epoch millis) or Int
 * (epoch seconds) properties, read back into Date and Long ones.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ExcelDateFormat(val pattern: String = "yyyy-MM-dd HH:mm:ss", val timezone: String = "GMT+8")

package com.velsabex.common.excel.data

/**
 * Marks a property as a sheet column; a blank title means the property name, and columns are
 * sorted by order.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ExcelColumn(val title: String = "", val order: Int = 0)

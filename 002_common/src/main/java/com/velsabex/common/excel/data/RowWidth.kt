/*
 * Runtime-retained class or file annotation holding a width, default 200.
 */
package com.velsabex.common.excel.data

@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
@Retention(AnnotationRetention.RUNTIME)
annotation class RowWidth(val width: Int = 200)

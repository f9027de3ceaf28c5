@file:JvmName("ApplicationContextResolverKt")

package com.velsabex.common.ioc

import kotlin.reflect.KClass

/**
 * Throws NullPointerException if called before the Spring context is set.
 */
fun <T : Any> Class<T>.getApplicationBean(): T = ApplicationContextResolver.applicationContext!!.getBean(this)
fun <T : Any> KClass<T>.getApplicationBean(): T = ApplicationContextResolver.applicationContext!!.getBean(this.java)

/*
 * Lets code outside Spring injection fetch beans. Spring hands this component the context, which
 * is kept in a static field that the two getApplicationBean extensions read.
 */
package com.velsabex.common.ioc

import kotlin.reflect.KClass
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.stereotype.Component

@Component
class ApplicationContextResolver: ApplicationContextAware {
    override fun setApplicationContext(applicationContext: ApplicationContext) {
        context = applicationContext
    }

    companion object {
        private var context :ApplicationContext ?= null
        val applicationContext
        get() = context
    }
}

/**
 * Throws NullPointerException if called before Spring has set the context.
 */
fun <T : Any> Class<T>.getApplicationBean(): T = ApplicationContextResolver.applicationContext!!.getBean(this)
fun <T : Any> KClass<T>.getApplicationBean(): T = ApplicationContextResolver.applicationContext!!.getBean(this.java)

/*
 * Lets each event publish itself through the Spring context that ApplicationContextResolver holds.
 */
package com.velsabex.common.event

import com.velsabex.common.ioc.ApplicationContextResolver
import org.springframework.context.ApplicationEvent

abstract class Event(source: Any) : ApplicationEvent(source) {
    fun publish() {
        ApplicationContextResolver.applicationContext!!.publishEvent(this)
    }
}

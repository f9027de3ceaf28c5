/*
 * Builds the one Bugsnag client bean from the bound bugsnag properties and the build version, so
 * reporters get a client that sends reports asynchronously and skips the listed exception classes.
 */
package com.velsabex.common.exception.bugsnag

import com.bugsnag.Bugsnag
import com.bugsnag.delivery.AsyncHttpDelivery
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class BugsnagClient (
        private val bugsnagProperties : BugsnagProperties
){
    /**
     * Has no default, so the context fails to start if info.build.version cannot be resolved.
     */
    @Value("\${info.build.version}")
    private lateinit var version : String


    @Bean
    fun getBugsnag() : Bugsnag{
        val bugsnag  = Bugsnag(bugsnagProperties.apiKey,bugsnagProperties.enabled)
        bugsnag.setAppVersion(version)
        bugsnag.setIgnoreClasses(*bugsnagProperties.ignoreClasses)
        bugsnag.setDelivery(AsyncHttpDelivery())
        return bugsnag
    }
}

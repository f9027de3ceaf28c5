/*
 * Binds the bugsnag.* configuration keys. If none are set, the key is null, no classes are ignored
 * and reporting stays disabled.
 */
package com.velsabex.common.exception.bugsnag

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.stereotype.Component

@Component
@ConfigurationProperties(prefix = "bugsnag")
class BugsnagProperties (
        var apiKey              : String?        =    null,
        var ignoreClasses       : Array<String>  =    arrayOf(),
        var enabled             : Boolean        =    false
)

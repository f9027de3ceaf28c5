/*
 * Holds the notify service endpoint and client credentials, all mutable and defaulted.
 */
package com.velsabex.common.notify

open class Config(
        var address: String = "notify.service.example",
        var port: Int = 6565,
        var ssl: Boolean =  true,
        var clientId: String = "",
        var clientSecret: String = ""
)

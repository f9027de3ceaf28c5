package com.velsabex.common.jwt

/**
 * Default lifetime is 60 * 24 * 30 = 43200 minutes, thirty days.
 */
data class JwtConfig(
    var secret: String = "secret",
    var expiresInMinutes: Long = 60L * 24 * 30,
    var refreshExpiresInMinutes: Long? = null
)

package com.velsabex.common.jwt

/**
 * Default lifetime is 60 * 24 * 30 = 43200 minutes, thirty days. The secret, a base64 key, has
 * no default: each deployment signs with its own.
 */
data class JwtConfig(
    var secret: String,
    var expiresInMinutes: Long = 60L * 24 * 30,
    var refreshExpiresInMinutes: Long? = null
)

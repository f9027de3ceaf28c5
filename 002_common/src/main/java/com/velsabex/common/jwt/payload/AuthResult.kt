/*
 * Bundles what login, auth and refresh return: the user, scopes, session id, access token, an
 * optional refresh token and the session payload.
 */
package com.velsabex.common.jwt.payload

import com.velsabex.common.jwt.JwtHelper
import com.velsabex.common.jwt.entity.JwtAuthorizable
import java.util.Date

data class AuthResult<User: JwtAuthorizable>(val user: User,
                                             val scope: List<String>?,
                                             val sessionId: String,
                                             val accessToken: JwtHelper.JwtToken?,
                                             val refreshToken: RefreshToken?,
                                             val sessionPayload: String?){
    /**
     * Pairs a refresh token string with the time after which refresh rejects it.
     */
    data class RefreshToken(val token: String, val expiresAt: Date)
}

/*
 * Storage for token sessions. login takes a blank session from newSession, fills it and saves it,
 * and later calls look it up by session id.
 */
package com.velsabex.common.jwt.repository

import com.velsabex.common.jwt.entity.JwtAuthorizable
import com.velsabex.common.jwt.entity.TokenSession
import java.util.Optional

interface TokenRepository{
    fun save(session: TokenSession)

    fun revoke(session: TokenSession)

    fun sessions(user: JwtAuthorizable): Set<TokenSession>

    fun findBySessionId(sessionId: String): Optional<TokenSession>

    fun newSession(): TokenSession
}

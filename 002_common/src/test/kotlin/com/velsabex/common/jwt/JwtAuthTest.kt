/*
 * Exercises the JWT layer at two levels: JwtHelper alone, issuing and parsing signed tokens, and
 * an AbstractJwtAuthService wired to an in-memory TokenRepository. The service tests run login,
 * then auth, refresh and logout, and check that each step reads or rewrites the stored session. As
 * a result a token only works while its session exists, is unexpired and is not logged out. JUnit
 * Jupiter makes a new test instance per method by default, so each test starts with an empty
 * repository map.
 */
package com.velsabex.common.jwt

import com.velsabex.common.exception.BadRequestException
import com.velsabex.common.exception.UnauthorizedException
import com.velsabex.common.jwt.entity.JwtAuthorizable
import com.velsabex.common.jwt.entity.TokenSession
import com.velsabex.common.jwt.repository.TokenRepository
import com.velsabex.common.jwt.service.AbstractJwtAuthService
import com.velsabex.common.util.base64encode
import java.util.Date
import java.util.Optional
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JwtAuthTest {
    data class User(override val jwtUserName: String, override val jwtUserType: String) : JwtAuthorizable

    /**
     * Mutable holder that the service fills through newSession(); its lateinit fields throw if
     * they are read before the service sets them.
     */
    class Session : TokenSession {
        override lateinit var sessionId: String
        override lateinit var userId: String
        override lateinit var userType: String
        override lateinit var jti: String
        override lateinit var ip: String
        override var payload: String? = null
        override lateinit var loginAt: Date
        override var logoutAt: Date? = null
        override lateinit var expiresAt: Date
        override lateinit var lastActivity: Date
        override var refreshToken: String? = null
        override var refreshTokenExpiresAt: Date? = null
    }

    /**
     * The caller's side: sessions kept in memory.
     */
    class Repository : TokenRepository {
        val sessions = mutableMapOf<String, TokenSession>()
        override fun save(session: TokenSession) { sessions[session.sessionId] = session }
        /**
         * Revoking only stores the same object again, so later lookups see whatever the service
         * changed on the session before this call.
         */
        override fun revoke(session: TokenSession) { sessions[session.sessionId] = session }
        /**
         * Matches sessions to a user by comparing the stored userId with jwtUserName only; the
         * user type plays no part.
         */
        override fun sessions(user: JwtAuthorizable) = sessions.values.filter { it.userId == user.jwtUserName }.toSet()
        override fun findBySessionId(sessionId: String) = Optional.ofNullable(sessions[sessionId])
        override fun newSession(): TokenSession = Session()
    }

    /**
     * The phrase is longer than the 64-byte minimum key size for HS512, and it is passed to
     * JwtConfig base64-encoded.
     */
    private val secret = "jwt-test-secret-of-the-library-that-is-long-enough-for-hs512".base64encode()
    private val repository = Repository()
    /**
     * Anonymous service over the test's repository; findUser builds a User straight from the id
     * and type, so any id resolves to a user.
     */
    private val service = object : AbstractJwtAuthService(JwtConfig(secret, 60, 120)) {
        override val tokenRepo = repository
        override fun findUser(id: String, type: String) = User(id, type)
    }

    @Test
    fun `issues a token and parses its claims`() {
        val helper = JwtHelper(JwtConfig(secret))
        val token = helper.issue("alice", "admin", listOf("read"), issuer = "test")
        val content = helper.parse(token.token)
        // A JWT stores expiry in whole seconds, so the parsed value drops the milliseconds: 1 700
        // 000 000 123 comes back as 1 700 000 000 000. issuedAt is taken from the parsed content
        // itself, so only the other fields are really compared.
        assertEquals(JwtHelper.TokenContent(token.jti, "admin", listOf("read"), "alice", token.jti,
            content.issuedAt, "test", token.expiresAt.time / 1000 * 1000), content)
        // A helper built on a different secret fails the signature check, so parsing throws.
        assertThrows<RuntimeException> { JwtHelper(JwtConfig("b3RoZXItc2VjcmV0")).parse(token.token) }
    }

    @Test
    fun `logs in, authenticates, refreshes once and logs out`() {
        val login = service.login(User("alice", "admin"), listOf("read"), ip = "203.0.113.5", payload = "p")
        val auth = service.auth(login.accessToken!!.token)
        assertEquals(User("alice", "admin"), auth.user)
        assertEquals("p", auth.sessionPayload)

        val refreshed = service.refresh(login.accessToken!!.token, login.refreshToken!!.token)
        assertEquals(login.sessionId, refreshed.sessionId)
        // Refresh keeps the session but rotates the refresh token.
        assertNotEquals(login.refreshToken!!.token, refreshed.refreshToken!!.token)
        // The first refresh token is now spent, so presenting it again, even with the new access
        // token, is a bad request.
        assertThrows<BadRequestException> { service.refresh(refreshed.accessToken!!.token, login.refreshToken!!.token) }

        service.logout(refreshed.accessToken!!.token)
        assertThrows<UnauthorizedException> { service.auth(refreshed.accessToken!!.token) }
        // Logout ends the whole session, so the access token from before the refresh is refused as
        // well as the latest one.
        assertThrows<UnauthorizedException> { service.auth(login.accessToken!!.token) }
    }

    @Test
    fun `moves the session's expiry to the refreshed token's`() {
        val login = service.login(User("carol", "user"))
        // After a refresh, the stored session's expiry and jti follow the new access token rather
        // than the login token.
        val refreshed = service.refresh(login.accessToken!!.token, login.refreshToken!!.token, expires = 180)
        val session = repository.sessions[login.sessionId]!!
        assertEquals(refreshed.accessToken!!.expiresAt.time, session.expiresAt.time)
        assertEquals(refreshed.accessToken!!.jti, session.jti)
    }

    @Test
    fun `refuses expired tokens and sessions, foreign tokens and stale refresh tokens`() {
        // With expires = 0 the access token is already at its expiry, so auth refuses it at once.
        val expired = service.login(User("bob", "user"), expires = 0)
        assertThrows<UnauthorizedException> { service.auth(expired.accessToken!!.token) }

        val session = service.login(User("bob", "user"))
        // Only the stored session's expiry is moved into the past, and that alone makes auth
        // refuse a token whose own expiry is still ahead.
        repository.sessions[session.sessionId]!!.expiresAt = Date(System.currentTimeMillis() - 1000)
        assertThrows<UnauthorizedException> { service.auth(session.accessToken!!.token) }

        // This token carries the right signature but no login created a session for it, so auth
        // refuses it.
        val foreign = JwtHelper(JwtConfig(secret)).issue("mallory", "user")
        assertThrows<UnauthorizedException> { service.auth(foreign.token) }

        // A negative refresh lifetime makes the refresh token stale from the start, and refresh
        // reports it as a bad request rather than as unauthorized.
        val stale = service.login(User("bob", "user"), refreshExpires = -1)
        assertThrows<BadRequestException> { service.refresh(stale.accessToken!!.token, stale.refreshToken!!.token) }
        // With no refresh lifetime, login issues no refresh token at all.
        assertNull(service.login(User("bob", "user"), refreshExpires = null).refreshToken)
    }
}

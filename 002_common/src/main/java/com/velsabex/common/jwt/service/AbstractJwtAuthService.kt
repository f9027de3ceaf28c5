/*
 * Issues, checks, renews and ends JWT logins, keeping one stored session per login so that a token
 * is honoured only while its session allows it. login issues an access token, fills a fresh
 * session from tokenRepo and saves it. auth parses a token, then checks the session it names for
 * logout, expiry and a matching user before the subclass's findUser supplies the user. refresh and
 * logout both run auth first, so they act only on tokens that auth accepts. refresh rotates the
 * session's token id, expiry and refresh token in place, and logout stamps a logout time and
 * passes the session to revoke.
 */
package com.velsabex.common.jwt.service

import com.velsabex.common.exception.BadRequestException
import com.velsabex.common.exception.UnauthorizedException
import com.velsabex.common.jwt.JwtConfig
import com.velsabex.common.jwt.JwtHelper
import com.velsabex.common.jwt.entity.JwtAuthorizable
import com.velsabex.common.jwt.payload.AuthResult
import com.velsabex.common.jwt.repository.TokenRepository
import com.velsabex.common.util.later
import com.velsabex.common.util.toRandomString
import java.sql.Timestamp
import java.util.Date
import java.util.concurrent.TimeUnit

abstract class AbstractJwtAuthService(jwtConfig: JwtConfig){
    protected val jwtHelper= JwtHelper(jwtConfig)
    protected abstract val tokenRepo: TokenRepository
    /**
     * The alphabet for refresh tokens: lower- and upper-case letters, digits, '-' and '=', which
     * makes 64 characters.
     */
    private val refreshTokenChars= "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-=".toCharArray()

    /**
     * Subclasses resolve the user here; auth calls this with the name and type taken from the
     * parsed token.
     */
    abstract fun findUser(id:String, type: String): JwtAuthorizable

    fun <User: JwtAuthorizable> login(user: User,
                                      scope: List<String>? = null,
                                      ip: String = "",
                                      expires: Long? = null,
                                      refreshExpires: Long? = this.jwtHelper.refreshExpiresInMinutes,
                                      timeUnit: TimeUnit = TimeUnit.MINUTES,
                                      payload: String? = null,
                                      sessionId: String? = null): AuthResult<User>{
        // One timestamp serves as both loginAt and lastActivity, so the two are equal on a new
        // session.
        val start= Timestamp(System.currentTimeMillis())
        val accessToken= this.jwtHelper.issue(user.jwtUserName, user.jwtUserType, scope, sessionId, expires = expires, timeUnit = timeUnit)
        val session= tokenRepo.newSession().apply {
            // Without an explicit sessionId, the session is keyed by the access token's jti.
            this.sessionId= sessionId ?: accessToken.jti
            this.userId= user.jwtUserName
            this.userType= user.jwtUserType
            this.jti= accessToken.jti
            this.ip= ip
            this.loginAt= start
            this.expiresAt= Timestamp(accessToken.expiresAt.time)
            this.payload= payload
            this.lastActivity= start
            // Passing null for refreshExpires creates a session with no refresh token, and refresh
            // then always fails for it. Both expires and refreshExpires are read in timeUnit.
            if(refreshExpires != null){
                this.refreshToken= refreshTokenChars.toRandomString(64)
                this.refreshTokenExpiresAt= refreshExpires.later(timeUnit).toDate()
            }
        }

        tokenRepo.save(session)

        return AuthResult(
                user,
                scope,
                session.sessionId,
                accessToken,
                session.refreshToken?.let { AuthResult.RefreshToken(it, session.refreshTokenExpiresAt!!) },
                payload
        )
    }

    fun auth(token: String): AuthResult<JwtAuthorizable>{
        val jwtLoad= try{
            jwtHelper.parse(token)
        }catch (e: Throwable){
            // Any failure from parse, whatever its type, becomes a single UnauthorizedException.
            throw UnauthorizedException("token解析失败")
        }

        val session= tokenRepo.findBySessionId(jwtLoad.sessionId).orElseThrow{UnauthorizedException("token已经失效")}

        if(session.logoutAt != null) throw UnauthorizedException("您已经退出登陆")

        // Session expiry is checked separately from the token's own claim, because refresh moves
        // it forward.
        if(session.expiresAt.time < System.currentTimeMillis()) throw UnauthorizedException("登陆信息已经过期")

        // This rejects a token whose session id points at a session belonging to a different user
        // or user type.
        if(session.userId != jwtLoad.userName || session.userType != jwtLoad.userType) throw UnauthorizedException("token凭据有误")

        return AuthResult(
                findUser(jwtLoad.userName, jwtLoad.userType),
                jwtLoad.scope,
                jwtLoad.sessionId,
                JwtHelper.JwtToken(jwtLoad.jti, token, Date(jwtLoad.expiresAt)),
                null,
                session.payload
        )
    }

    fun refresh(token: String,
                refreshToken: String,
                expires: Long = this.jwtHelper.expiresInMinutes,
                refreshExpires: Long? = jwtHelper.refreshExpiresInMinutes,
                timeUnit: TimeUnit = TimeUnit.MINUTES): AuthResult<JwtAuthorizable>{
        val authResult= auth(token)

        // The session is loaded again because auth's result does not carry the refresh fields.
        val session= tokenRepo.findBySessionId(authResult.sessionId).orElseThrow{BadRequestException("没有找到session")}

        // A null refresh expiry passes this check, but a null stored refresh token still fails the
        // comparison below.
        if(session.refreshTokenExpiresAt?.run{time < System.currentTimeMillis()} == true) throw BadRequestException("refresh_token已过期")

        if(session.refreshToken != refreshToken) throw BadRequestException("refresh_token错误")

        val newToken= this.jwtHelper.issue(
                authResult.user.jwtUserName,
                authResult.user.jwtUserType,
                authResult.scope,
                session.sessionId,
                expires = expires,
                timeUnit = timeUnit
        )

        session.apply {
            // auth checks the session's expiry, so it follows the new token's, as in login.
            this.jti= newToken.jti
            this.expiresAt= Timestamp(newToken.expiresAt.time)
            // Clearing first makes each refresh token single-use: with refreshExpires null, the
            // old token is not left valid.
            this.refreshToken= null
            this.refreshTokenExpiresAt= null

            if(refreshExpires != null){
                this.refreshToken= refreshTokenChars.toRandomString(64)
                this.refreshTokenExpiresAt= refreshExpires.later(timeUnit).toDate()
            }
        }

        tokenRepo.save(session)

        return AuthResult(
                authResult.user,
                authResult.scope,
                session.sessionId,
                newToken,
                session.refreshToken?.let { AuthResult.RefreshToken(it, session.refreshTokenExpiresAt!!) },
                session.payload
        )
    }

    fun logout(token: String): AuthResult<JwtAuthorizable>{
        val authResult= auth(token)

        // orElse(null) skips, rather than fails on, a session that is gone by now.
        tokenRepo.findBySessionId(authResult.sessionId).orElse(null)?.run{
            // logoutAt is set before revoke, so the store receives the logout time that auth
            // rejects.
            this.logoutAt= Timestamp(System.currentTimeMillis())

            tokenRepo.revoke(this)
        }

        return authResult
    }
}
